/*
 * Stand-in for the data-binding runtime (android.databinding library, not served by Maven
 * Central): unboxing that reads null as the type's default, as bindings need for unset values.
 */
package android.databinding;

public class DynamicUtil {
    public static int safeUnbox(Integer boxed) {
        return boxed == null ? 0 : boxed;
    }

    public static boolean safeUnbox(Boolean boxed) {
        return boxed == null ? false : boxed;
    }
}
