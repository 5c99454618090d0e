/*
 * Maps each layout name to a fixed int ID, held as public static final compile-time constants.
 * Names appear in character order, and their values rise strictly along that order, so a new entry
 * must go where both orderings still hold. There are no methods or state: callers read the fields
 * directly, and Java copies each value into every class that references it at compile time.
 */
package com.sellarel.profile;

/**
 * The class is final, so it cannot be subclassed, but it declares no constructor, so Java supplies
 * a public no-argument one; only the static fields carry meaning.
 */
public final class R$layout {
    /**
     * Each initializer is a literal, so changing a number here does not reach classes already
     * compiled against the old value; they must be recompiled together with this one.
     */
    public static final int abc_action_bar_title_item = 2131361792;
    public static final int abc_action_bar_up_container = 2131361793;
    public static final int abc_action_bar_view_list_nav_layout = 2131361794;
    public static final int abc_action_menu_item_layout = 2131361795;
    public static final int abc_action_menu_layout = 2131361796;
    public static final int abc_action_mode_bar = 2131361797;
    public static final int abc_action_mode_close_item_material = 2131361798;
    public static final int abc_activity_chooser_view = 2131361799;
    public static final int abc_activity_chooser_view_list_item = 2131361800;
    public static final int abc_alert_dialog_button_bar_material = 2131361801;
    public static final int abc_alert_dialog_material = 2131361802;
    /**
     * This value is two above the previous one, so 2131361803 is skipped. The IDs are not
     * contiguous, and an ID cannot be found by adding an offset to a neighbouring field.
     */
    public static final int abc_dialog_title_material = 2131361804;
    public static final int abc_expanded_menu_layout = 2131361805;
    public static final int abc_list_menu_item_checkbox = 2131361806;
    public static final int abc_list_menu_item_icon = 2131361807;
    public static final int abc_list_menu_item_layout = 2131361808;
    public static final int abc_list_menu_item_radio = 2131361809;
    /**
     * Here 2131361809 jumps to 2131361811, another skipped value; lookups by field name stay
     * valid, while arithmetic on IDs would land on an unlisted number.
     */
    public static final int abc_popup_menu_item_layout = 2131361811;
    public static final int abc_screen_content_include = 2131361812;
    public static final int abc_screen_simple = 2131361813;
    public static final int abc_screen_simple_overlay_action_mode = 2131361814;
    public static final int abc_screen_toolbar = 2131361815;
    public static final int abc_search_dropdown_item_icons_2line = 2131361816;
    public static final int abc_search_view = 2131361817;
    public static final int abc_select_dialog_material = 2131361818;
    /**
     * From 2131361818 to 2131361857 the values jump by 39, the largest run of unlisted numbers so
     * far in the file.
     */
    public static final int activity_gesture_image = 2131361857;
    public static final int activity_recharge_datail_item = 2131361900;
    public static final int activity_recharge_detail = 2131361901;
    public static final int activity_service_pay = 2131361923;
    public static final int datepick_content = 2131361993;
    public static final int datepicker_dialog = 2131361994;
    public static final int design_bottom_sheet_dialog = 2131361995;
    public static final int design_layout_snackbar = 2131361996;
    public static final int design_layout_snackbar_include = 2131361997;
    public static final int design_layout_tab_icon = 2131361998;
    public static final int design_layout_tab_text = 2131361999;
    public static final int design_menu_item_action_area = 2131362000;
    public static final int design_navigation_item = 2131362001;
    public static final int design_navigation_item_header = 2131362002;
    public static final int design_navigation_item_separator = 2131362003;
    public static final int design_navigation_item_subheader = 2131362004;
    public static final int design_navigation_menu = 2131362005;
    public static final int design_navigation_menu_item = 2131362006;
    public static final int dialog_error_normal = 2131362018;
    public static final int dialog_number_picker = 2131362023;
    public static final int dialog_number_picker_backport = 2131362024;
    public static final int dialog_number_three_picker = 2131362025;
    public static final int dialog_number_three_picker_backport = 2131362026;
    public static final int dialog_number_two_picker = 2131362027;
    public static final int dialog_number_two_picker_backport = 2131362028;
    /**
     * The step from 2131362028 to 2131362267 skips 238 values, so the number of fields here says
     * nothing about the span of the range.
     */
    public static final int item_pop_menu = 2131362267;
    public static final int layout_normal_binding_tool_bar = 2131362291;
    public static final int layout_progress_recyclerview = 2131362293;
    public static final int layout_tab = 2131362297;
    public static final int notification_media_action = 2131362396;
    public static final int notification_media_cancel_action = 2131362397;
    public static final int notification_template_big_media = 2131362398;
    public static final int notification_template_big_media_narrow = 2131362400;
    public static final int notification_template_media = 2131362405;
    public static final int notification_template_part_chronometer = 2131362407;
    public static final int notification_template_part_time = 2131362408;
    public static final int number_picker = 2131362409;
    public static final int pay_confirm_dialog = 2131362410;
    public static final int pref_number_picker = 2131362416;
    /**
     * The profile_ entries run from 2131362418 to 2131362426 with no gaps, nine consecutive IDs;
     * an inserted name would need a value that keeps the ascending order.
     */
    public static final int profile_activity_main = 2131362418;
    public static final int profile_fragment_content = 2131362419;
    public static final int profile_item_date = 2131362420;
    public static final int profile_list_item_check_box = 2131362421;
    public static final int profile_list_item_checktags = 2131362422;
    public static final int profile_list_item_fake = 2131362423;
    public static final int profile_list_item_num = 2131362424;
    public static final int profile_list_item_numpicker = 2131362425;
    public static final int profile_list_item_text = 2131362426;
    public static final int progress_dialog_loading = 2131362427;
    public static final int pull_to_refresh_header_horizontal = 2131362429;
    public static final int pull_to_refresh_header_vertical = 2131362430;
    public static final int searchview = 2131362437;
    public static final int select_dialog_item_material = 2131362438;
    public static final int select_dialog_multichoice_material = 2131362439;
    public static final int select_dialog_singlechoice_material = 2131362440;
    public static final int support_simple_spinner_dropdown_item = 2131362461;
    public static final int tagview_item = 2131362462;
    public static final int time_picker_dialog = 2131362464;
    public static final int tool_bar_normal = 2131362468;
    public static final int tool_bar_normal_2 = 2131362469;
    /**
     * This is the last and highest value; a name sorting after wheel_view_dialog would need a
     * value above 2131362487 to keep the ascending order.
     */
    public static final int wheel_view_dialog = 2131362487;
}
