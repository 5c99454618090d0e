/*
 * Maps layout names to fixed int identifiers so that code can refer to a layout by a named
 * constant instead of a bare number. The class holds only constants and no methods or shared
 * mutable state, so there is no call order to follow. Each value is looked up by name and handed
 * to whatever API accepts a layout identifier.
 */
package com.sellarel.old_framework;

/**
 * Declared final and holds only static members, so it is used purely as a namespace and is never
 * subclassed or needed as an instance.
 */
public final class R$layout {
    /**
     * Each field is a static final int set to a literal, which makes it a compile-time constant;
     * classes that read it copy the value in when they are compiled, so changing a number here
     * only reaches them once they are rebuilt too.
     */
    public static final int abc_action_bar_title_item=0x7f0a0000;
    public static final int abc_action_bar_up_container=0x7f0a0001;
    public static final int abc_action_bar_view_list_nav_layout=0x7f0a0002;
    public static final int abc_action_menu_item_layout=0x7f0a0003;
    public static final int abc_action_menu_layout=0x7f0a0004;
    public static final int abc_action_mode_bar=0x7f0a0005;
    public static final int abc_action_mode_close_item_material=0x7f0a0006;
    public static final int abc_activity_chooser_view=0x7f0a0007;
    public static final int abc_activity_chooser_view_list_item=0x7f0a0008;
    public static final int abc_alert_dialog_button_bar_material=0x7f0a0009;
    public static final int abc_alert_dialog_material=0x7f0a000a;
    /**
     * The values rise but skip numbers, for example 0x7f0a000a is followed by 0x7f0a000c. Code
     * must not step through layouts by adding one to an identifier or treat the range as dense.
     */
    public static final int abc_dialog_title_material=0x7f0a000c;
    public static final int abc_expanded_menu_layout=0x7f0a000d;
    public static final int abc_list_menu_item_checkbox=0x7f0a000e;
    public static final int abc_list_menu_item_icon=0x7f0a000f;
    public static final int abc_list_menu_item_layout=0x7f0a0010;
    public static final int abc_list_menu_item_radio=0x7f0a0011;
    public static final int abc_popup_menu_item_layout=0x7f0a0013;
    public static final int abc_screen_content_include=0x7f0a0014;
    public static final int abc_screen_simple=0x7f0a0015;
    public static final int abc_screen_simple_overlay_action_mode=0x7f0a0016;
    public static final int abc_screen_toolbar=0x7f0a0017;
    public static final int abc_search_dropdown_item_icons_2line=0x7f0a0018;
    public static final int abc_search_view=0x7f0a0019;
    public static final int abc_select_dialog_material=0x7f0a001a;
    /**
     * Activity layouts; the name activity_recharge_datail_item is used exactly as spelled, and a
     * lookup by a corrected spelling would find no such field.
     */
    public static final int activity_gesture_image=0x7f0a0041;
    public static final int activity_recharge_datail_item=0x7f0a006c;
    public static final int activity_recharge_detail=0x7f0a006d;
    public static final int activity_service_pay=0x7f0a0083;
    /**
     * Dialog layouts; the picker entries come in pairs such as dialog_number_picker and
     * dialog_number_picker_backport, each with its own distinct identifier, so choosing one of a
     * pair means passing a different constant.
     */
    public static final int datepicker_dialog=0x7f0a00ca;
    public static final int design_bottom_sheet_dialog=0x7f0a00cb;
    public static final int design_layout_snackbar=0x7f0a00cc;
    public static final int design_layout_snackbar_include=0x7f0a00cd;
    public static final int design_layout_tab_icon=0x7f0a00ce;
    public static final int design_layout_tab_text=0x7f0a00cf;
    public static final int design_menu_item_action_area=0x7f0a00d0;
    public static final int design_navigation_item=0x7f0a00d1;
    public static final int design_navigation_item_header=0x7f0a00d2;
    public static final int design_navigation_item_separator=0x7f0a00d3;
    public static final int design_navigation_item_subheader=0x7f0a00d4;
    public static final int design_navigation_menu=0x7f0a00d5;
    public static final int design_navigation_menu_item=0x7f0a00d6;
    public static final int dialog_error_normal=0x7f0a00e2;
    public static final int dialog_number_picker=0x7f0a00e7;
    public static final int dialog_number_picker_backport=0x7f0a00e8;
    public static final int dialog_number_three_picker=0x7f0a00e9;
    public static final int dialog_number_three_picker_backport=0x7f0a00ea;
    public static final int dialog_number_two_picker=0x7f0a00eb;
    public static final int dialog_number_two_picker_backport=0x7f0a00ec;
    public static final int item_pop_menu=0x7f0a01db;
    public static final int layout_normal_binding_tool_bar=0x7f0a01f3;
    public static final int layout_progress_recyclerview=0x7f0a01f5;
    public static final int layout_tab=0x7f0a01f9;
    /**
     * Notification layouts; like all entries here they are plain ints, so the compiler cannot tell
     * them apart from ints of other kinds and a swapped constant still type-checks.
     */
    public static final int notification_media_action=0x7f0a025c;
    public static final int notification_media_cancel_action=0x7f0a025d;
    public static final int notification_template_big_media=0x7f0a025e;
    public static final int notification_template_big_media_narrow=0x7f0a0260;
    public static final int notification_template_media=0x7f0a0265;
    public static final int notification_template_part_chronometer=0x7f0a0267;
    public static final int notification_template_part_time=0x7f0a0268;
    /**
     * number_picker and pref_number_picker are separate identifiers with different values, so one
     * cannot stand in for the other.
     */
    public static final int number_picker=0x7f0a0269;
    public static final int pay_confirm_dialog=0x7f0a026a;
    public static final int pref_number_picker=0x7f0a0270;
    public static final int progress_dialog_loading=0x7f0a027b;
    public static final int pull_to_refresh_header_horizontal=0x7f0a027d;
    public static final int pull_to_refresh_header_vertical=0x7f0a027e;
    public static final int searchview=0x7f0a0285;
    public static final int select_dialog_item_material=0x7f0a0286;
    public static final int select_dialog_multichoice_material=0x7f0a0287;
    public static final int select_dialog_singlechoice_material=0x7f0a0288;
    public static final int support_simple_spinner_dropdown_item=0x7f0a029d;
    public static final int tagview_item=0x7f0a029e;
    public static final int time_picker_dialog=0x7f0a02a0;
    public static final int tool_bar_normal=0x7f0a02a4;
    public static final int tool_bar_normal_2=0x7f0a02a5;
    /**
     * The last and highest value in the class; any new entry must take a value that no other field
     * here already uses.
     */
    public static final int wheel_view_dialog=0x7f0a02b7;
}
