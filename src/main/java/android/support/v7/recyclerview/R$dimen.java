/*
 * Holds constant integer resource IDs for three dimension resources; each field's value identifies
 * one resource.
 */
package android.support.v7.recyclerview;

public final class R$dimen {
    public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f0602dc;
    public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f0602dd;
    public static final int item_touch_helper_swipe_escape_velocity = 0x7f0602de;
}
