/*
 * Holds a single constant integer ID for one resource identifier.
 */
package android.support.v7.recyclerview;

public final class R$id {
    public static final int item_touch_helper_previous_elevation = 0x7f080256;
}
