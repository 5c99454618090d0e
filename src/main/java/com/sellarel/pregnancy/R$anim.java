/*
 * Holds fixed integer identifiers for animation entries, one static final constant per name, so
 * other code can refer to an entry by a field instead of a raw number. The class has only these
 * fields, with no methods, no mutable state and no required call order.
 */
package com.sellarel.pregnancy;

/**
 * Every field is static final with a constant initializer, so the Java compiler copies each value
 * into the classes that read it; changing a number here does not reach already-compiled callers
 * until they are rebuilt as well.
 */
public final class R$anim {
    /**
     * Values start at 0x7f010000 and rise by exactly one per field, in alphabetical order of the
     * names, so inserting a name in the middle shifts every later number; for example fade_in is
     * 0x7f010012, eighteen steps after abc_fade_in.
     */
    public static final int abc_fade_in = 0x7f010000;
    public static final int abc_fade_out = 0x7f010001;
    public static final int abc_grow_fade_in_from_bottom = 0x7f010002;
    public static final int abc_popup_enter = 0x7f010003;
    public static final int abc_popup_exit = 0x7f010004;
    public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;
    public static final int abc_slide_in_bottom = 0x7f010006;
    public static final int abc_slide_in_top = 0x7f010007;
    public static final int abc_slide_out_bottom = 0x7f010008;
    public static final int abc_slide_out_top = 0x7f010009;
    public static final int anim_rotate_loading = 0x7f01000a;
    public static final int ble_conn = 0x7f01000b;
    public static final int design_bottom_sheet_slide_in = 0x7f01000c;
    public static final int design_bottom_sheet_slide_out = 0x7f01000d;
    public static final int design_fab_in = 0x7f01000e;
    public static final int design_fab_out = 0x7f01000f;
    public static final int design_snackbar_in = 0x7f010010;
    public static final int design_snackbar_out = 0x7f010011;
    public static final int fade_in = 0x7f010012;
    public static final int fade_out = 0x7f010013;
    public static final int guideview_pic_base_body_temperature_connecting = 0x7f010014;
    public static final int guideview_pic_bloodsugar_bloodcollectingsamples = 0x7f010015;
    public static final int guideview_pic_bloodsugar_bloodsugarmeasure = 0x7f010016;
    public static final int guideview_pic_bloodsugar_dipstick_insertedandremove = 0x7f010017;
    public static final int guideview_pic_bloodsugar_insertedandremove = 0x7f010018;
    public static final int head_in = 0x7f010019;
    public static final int head_out = 0x7f01001a;
    public static final int heart_scale_action = 0x7f01001b;
    public static final int hold = 0x7f01001c;
    public static final int open_device_alpha = 0x7f01001d;
    public static final int push_bottom_in = 0x7f01001e;
    public static final int push_bottom_out = 0x7f01001f;
    public static final int push_top_in = 0x7f010020;
    public static final int push_top_in2 = 0x7f010021;
    public static final int push_top_out = 0x7f010022;
    public static final int push_top_out2 = 0x7f010023;
    public static final int rotate_loading = 0x7f010024;
    public static final int slide_in_from_bottom = 0x7f010025;
    public static final int slide_in_from_top = 0x7f010026;
    public static final int slide_out_to_bottom = 0x7f010027;
    public static final int slide_out_to_top = 0x7f010028;
    public static final int temperature_scale_action = 0x7f010029;
    public static final int umeng_fb_slide_in_from_left = 0x7f01002a;
    public static final int umeng_fb_slide_in_from_right = 0x7f01002b;
    public static final int umeng_fb_slide_out_from_left = 0x7f01002c;
    public static final int umeng_fb_slide_out_from_right = 0x7f01002d;
    public static final int zoom_in = 0x7f01002e;
    /**
     * zoom_out is the 48th and last field and closes the run at 0x7f01002f, so a further entry
     * appended at the end would take 0x7f010030.
     */
    public static final int zoom_out = 0x7f01002f;
}
