/*
 * Stand-in for the data-binding runtime's adapters (android.databinding.adapters, not served by
 * Maven Central): the CompoundButton setter the generated bindings call.
 */
package android.databinding.adapters;

import android.widget.CompoundButton;

public class CompoundButtonBindingAdapter {

    /** Checks or unchecks the button, and leaves it (and its listener) alone when already so. */
    public static void setChecked(CompoundButton view, boolean checked) {
        if (view.isChecked() != checked) {
            view.setChecked(checked);
        }
    }
}
