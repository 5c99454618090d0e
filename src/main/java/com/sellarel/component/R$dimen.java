/*
 * Maps dimension resource names to int IDs from 2131099648 to 2131100847, each larger than the one
 * declared before it. The class is a constant table with no state or methods. A dimension is read
 * by passing an ID to Android's Resources, which converts the stored dp, sp or px value into
 * pixels for the current display. Every field is a compile-time constant that javac copies into
 * referencing classes, so a renumbered entry only reaches callers once they are rebuilt. The IDs
 * start 65536 above the first color ID, 2131034112.
 */
package com.sellarel.component;

/**
 * A final class of static constants only: there is nothing to initialise and no method to call
 * first.
 */
public final class R$dimen {
    /**
     * Because these fields are plain ints, passing one straight to a method that expects a pixel
     * size still compiles. The result is a size of about two billion pixels, such as 2131099648,
     * instead of the dimension. Resolve the ID through Resources first.
     */
    public static final int abc_action_bar_content_inset_material = 2131099648;
    /**
     * The IDs skip 2131099649 here, so a neighbour's ID must never be computed by adding an offset
     * to this one.
     */
    public static final int abc_action_bar_default_height_material = 2131099650;
    public static final int abc_action_bar_default_padding_end_material = 2131099651;
    public static final int abc_action_bar_default_padding_start_material = 2131099652;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131099654;
    public static final int abc_action_bar_overflow_padding_end_material = 2131099655;
    public static final int abc_action_bar_overflow_padding_start_material = 2131099656;
    public static final int abc_action_bar_progress_bar_size = 2131099657;
    public static final int abc_action_bar_stacked_max_height = 2131099658;
    public static final int abc_action_bar_stacked_tab_max_width = 2131099659;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131099660;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131099661;
    public static final int abc_action_button_min_height_material = 2131099662;
    public static final int abc_action_button_min_width_material = 2131099663;
    public static final int abc_action_button_min_width_overflow_material = 2131099664;
    public static final int abc_alert_dialog_button_bar_height = 2131099665;
    public static final int abc_button_inset_horizontal_material = 2131099666;
    public static final int abc_button_inset_vertical_material = 2131099667;
    public static final int abc_button_padding_horizontal_material = 2131099668;
    public static final int abc_button_padding_vertical_material = 2131099669;
    /**
     * The dialog entries below skip 2131099679 and 2131099680 after the fixed width pair. The
     * major/minor names still appear in character order, with height before width.
     */
    public static final int abc_config_prefDialogWidth = 2131099671;
    public static final int abc_control_corner_material = 2131099672;
    public static final int abc_control_inset_material = 2131099673;
    public static final int abc_control_padding_material = 2131099674;
    public static final int abc_dialog_fixed_height_major = 2131099675;
    public static final int abc_dialog_fixed_height_minor = 2131099676;
    public static final int abc_dialog_fixed_width_major = 2131099677;
    public static final int abc_dialog_fixed_width_minor = 2131099678;
    public static final int abc_dialog_min_width_major = 2131099681;
    public static final int abc_dialog_min_width_minor = 2131099682;
    public static final int abc_dialog_padding_material = 2131099683;
    public static final int abc_dialog_padding_top_material = 2131099684;
    /**
     * The dark and light entries in this table are adjacent, the light ID one higher, as with
     * 2131099686 and 2131099687 here.
     */
    public static final int abc_disabled_alpha_material_dark = 2131099686;
    public static final int abc_disabled_alpha_material_light = 2131099687;
    public static final int abc_dropdownitem_icon_width = 2131099688;
    public static final int abc_dropdownitem_text_padding_left = 2131099689;
    public static final int abc_dropdownitem_text_padding_right = 2131099690;
    public static final int abc_edit_text_inset_bottom_material = 2131099691;
    public static final int abc_edit_text_inset_horizontal_material = 2131099692;
    public static final int abc_edit_text_inset_top_material = 2131099693;
    /**
     * Resources.getDimension returns a float in pixels, the unit View.setElevation and
     * View.setTranslationZ expect. So the resolved value can be used directly as an elevation.
     */
    public static final int abc_floating_window_z = 2131099694;
    public static final int abc_list_item_padding_horizontal_material = 2131099695;
    public static final int abc_panel_menu_list_width = 2131099696;
    public static final int abc_search_view_preferred_width = 2131099699;
    public static final int abc_seekbar_track_background_height_material = 2131099700;
    public static final int abc_seekbar_track_progress_height_material = 2131099701;
    public static final int abc_select_dialog_padding_start_material = 2131099702;
    public static final int abc_switch_padding = 2131099703;
    /**
     * Text sizes resolve to pixels, already scaled for density and, for sp values, font scale.
     * TextView.setTextSize(float) reads its argument as sp, which would scale it a second time.
     * Pass TypedValue.COMPLEX_UNIT_PX with the value from getDimension instead.
     */
    public static final int abc_text_size_body_1_material = 2131099704;
    public static final int abc_text_size_body_2_material = 2131099705;
    public static final int abc_text_size_button_material = 2131099706;
    public static final int abc_text_size_caption_material = 2131099707;
    /**
     * Display sizes 1 to 4 take the consecutive IDs 2131099708 to 2131099711, so the digit in the
     * name and the ID rise together.
     */
    public static final int abc_text_size_display_1_material = 2131099708;
    public static final int abc_text_size_display_2_material = 2131099709;
    public static final int abc_text_size_display_3_material = 2131099710;
    public static final int abc_text_size_display_4_material = 2131099711;
    public static final int abc_text_size_headline_material = 2131099712;
    public static final int abc_text_size_large_material = 2131099713;
    public static final int abc_text_size_medium_material = 2131099714;
    public static final int abc_text_size_menu_material = 2131099716;
    public static final int abc_text_size_small_material = 2131099717;
    public static final int abc_text_size_subhead_material = 2131099718;
    public static final int abc_text_size_subtitle_material_toolbar = 2131099719;
    public static final int abc_text_size_title_material = 2131099720;
    public static final int abc_text_size_title_material_toolbar = 2131099721;
    /**
     * After abc_text_size_title_material_toolbar (2131099721), the next ID is 2131099825. None of
     * the IDs between them belongs to a field in this class.
     */
    public static final int cardview_compat_inset_shadow = 2131099825;
    public static final int cardview_default_elevation = 2131099826;
    public static final int cardview_default_radius = 2131099827;
    /**
     * Seventeen chart entries hold the unbroken run 2131099828 to 2131099844, ordered by name.
     * Their positions, such as chart_margin_bottom before chart_margin_left, reflect character
     * order rather than screen layout.
     */
    public static final int chart_fetal_label_text_size = 2131099828;
    public static final int chart_fetal_point_size = 2131099829;
    public static final int chart_heart_top_space = 2131099830;
    public static final int chart_labels_text_size = 2131099831;
    public static final int chart_line_width = 2131099832;
    public static final int chart_margin_bottom = 2131099833;
    public static final int chart_margin_left = 2131099834;
    public static final int chart_margin_right = 2131099835;
    public static final int chart_margin_top = 2131099836;
    public static final int chart_month_point_size = 2131099837;
    public static final int chart_movement_label_stroke_width = 2131099838;
    public static final int chart_movement_top_space = 2131099839;
    public static final int chart_movement_xscale_length = 2131099840;
    public static final int chart_point_select_buffer = 2131099841;
    public static final int chart_point_size = 2131099842;
    public static final int chart_select_point_size = 2131099843;
    public static final int chart_size = 2131099844;
    /**
     * Thin strokes show how the three pixel readers differ. A 0.4dp value at density 2.0 is 0.8px.
     * getDimension returns 0.8, getDimensionPixelOffset truncates it to 0, and
     * getDimensionPixelSize rounds it to 1, because it keeps any non-zero size at least one pixel.
     */
    public static final int dash_width = 2131099864;
    /**
     * The circle indicator entries skip 2131099911 between stroke_width and the line indicator
     * group, and skip 2131099915 before the title group.
     */
    public static final int default_circle_indicator_radius = 2131099909;
    public static final int default_circle_indicator_stroke_width = 2131099910;
    public static final int default_line_indicator_gap_width = 2131099912;
    public static final int default_line_indicator_line_width = 2131099913;
    public static final int default_line_indicator_stroke_width = 2131099914;
    public static final int default_title_indicator_clip_padding = 2131099916;
    public static final int default_title_indicator_footer_indicator_height = 2131099917;
    public static final int default_title_indicator_footer_indicator_underline_padding = 2131099918;
    public static final int default_title_indicator_footer_line_height = 2131099919;
    public static final int default_title_indicator_footer_padding = 2131099920;
    public static final int default_title_indicator_text_size = 2131099921;
    public static final int default_title_indicator_title_padding = 2131099922;
    public static final int default_title_indicator_top_padding = 2131099923;
    /**
     * The design entries run without a gap from 2131099924 to 2131099952, 29 IDs covering the app
     * bar, bottom sheet, fab, navigation, snackbar and tab sizes.
     */
    public static final int design_appbar_elevation = 2131099924;
    public static final int design_bottom_sheet_modal_elevation = 2131099925;
    public static final int design_bottom_sheet_modal_peek_height = 2131099926;
    public static final int design_fab_border_width = 2131099927;
    public static final int design_fab_elevation = 2131099928;
    public static final int design_fab_image_size = 2131099929;
    public static final int design_fab_size_mini = 2131099930;
    public static final int design_fab_size_normal = 2131099931;
    public static final int design_fab_translation_z_pressed = 2131099932;
    public static final int design_navigation_elevation = 2131099933;
    public static final int design_navigation_icon_padding = 2131099934;
    public static final int design_navigation_icon_size = 2131099935;
    public static final int design_navigation_max_width = 2131099936;
    public static final int design_navigation_padding_bottom = 2131099937;
    public static final int design_navigation_separator_vertical_padding = 2131099938;
    public static final int design_snackbar_action_inline_max_width = 2131099939;
    public static final int design_snackbar_background_corner_radius = 2131099940;
    public static final int design_snackbar_elevation = 2131099941;
    public static final int design_snackbar_extra_spacing_horizontal = 2131099942;
    public static final int design_snackbar_max_width = 2131099943;
    public static final int design_snackbar_min_width = 2131099944;
    public static final int design_snackbar_padding_horizontal = 2131099945;
    public static final int design_snackbar_padding_vertical = 2131099946;
    /**
     * _2lines sorts after the plain padding_vertical name, so its ID 2131099947 is exactly one
     * higher than 2131099946.
     */
    public static final int design_snackbar_padding_vertical_2lines = 2131099947;
    public static final int design_snackbar_text_size = 2131099948;
    public static final int design_tab_max_width = 2131099949;
    public static final int design_tab_scrollable_min_width = 2131099950;
    public static final int design_tab_text_size = 2131099951;
    public static final int design_tab_text_size_2line = 2131099952;
    /**
     * Only the name marks this pair's kind. The resource type fixes which Resources getter can
     * read it, and that type cannot be told from the ID alone.
     */
    public static final int disabled_alpha_material_dark = 2131099959;
    public static final int disabled_alpha_material_light = 2131099960;
    /**
     * Seven drop_down_list IDs run consecutively from 2131100018 to 2131100024: the footer entries
     * first, then the header entries.
     */
    public static final int drop_down_list_footer_button_height = 2131100018;
    public static final int drop_down_list_footer_button_margin_left = 2131100019;
    public static final int drop_down_list_footer_progress_bar_height = 2131100020;
    public static final int drop_down_list_header_padding_bottom = 2131100021;
    public static final int drop_down_list_header_padding_top = 2131100022;
    public static final int drop_down_list_header_progress_bar_height = 2131100023;
    public static final int drop_down_list_header_release_min_distance = 2131100024;
    /**
     * Stands alone between 2131100024 and the header_footer pair at 2131100233. The gaps on both
     * sides are large, and no field here fills them.
     */
    public static final int font_fhr_measure_result_vlaue = 2131100081;
    public static final int header_footer_left_right_padding = 2131100233;
    public static final int header_footer_top_bottom_padding = 2131100234;
    public static final int highlight_alpha_material_colored = 2131100235;
    public static final int highlight_alpha_material_dark = 2131100236;
    public static final int highlight_alpha_material_light = 2131100237;
    /**
     * The three histogram IDs are adjacent, from 2131100242 to 2131100244.
     */
    public static final int histogram_axis_size = 2131100242;
    public static final int histogram_label_text_size = 2131100243;
    public static final int histogram_width = 2131100244;
    /**
     * The home entries are widely spaced: 2131100254, 2131100257, 2131100275 and 2131100358. Most
     * IDs in that range belong to no field in this class.
     */
    public static final int home_avator_margin_left = 2131100254;
    public static final int home_data_size = 2131100257;
    public static final int home_moudle_font_size = 2131100275;
    public static final int home_tab_padding_vertical = 2131100358;
    public static final int indicator_corner_radius = 2131100365;
    public static final int indicator_internal_padding = 2131100366;
    public static final int indicator_right_padding = 2131100368;
    /**
     * The three item_touch_helper IDs, 2131100380 to 2131100382, sit together. Velocity and
     * per-frame scroll limits are read through Resources like any other dimension, as pixel
     * values.
     */
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131100380;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131100381;
    public static final int item_touch_helper_swipe_escape_velocity = 2131100382;
    /**
     * The off/on pair is adjacent, 2131100385 and 2131100386. off gets the lower ID because f
     * sorts before n.
     */
    public static final int line_width_off = 2131100385;
    public static final int line_width_on = 2131100386;
    /**
     * The notification icon height and width are one apart. notification_subtext_size at
     * 2131100493 follows after a gap of six.
     */
    public static final int notification_large_icon_height = 2131100485;
    public static final int notification_large_icon_width = 2131100486;
    public static final int notification_subtext_size = 2131100493;
    /**
     * The four sample entries run consecutively from 2131100663 to 2131100666.
     */
    public static final int sample_height = 2131100663;
    public static final int sample_margin_horizal = 2131100664;
    public static final int sample_margin_vertical = 2131100665;
    public static final int sample_tip_height = 2131100666;
    public static final int stat_max_value_size = 2131100786;
    /**
     * The trend entries skip 2131100838 and 2131100842, so the run is not a block of ten. The IDs
     * still rise with the names: padding comes before padding_et, and left_margin before
     * line_width.
     */
    public static final int trend_axis_title_textSize = 2131100836;
    public static final int trend_label_padding = 2131100837;
    public static final int trend_label_padding_et = 2131100839;
    public static final int trend_label_textSize = 2131100840;
    public static final int trend_left_margin = 2131100841;
    public static final int trend_line_width = 2131100843;
    public static final int trend_point_size = 2131100844;
    public static final int trend_selected_buffer = 2131100845;
    public static final int trend_selected_point_size = 2131100846;
    /**
     * Highest dimension ID, 2131100847. It is the last value in this table.
     */
    public static final int trend_title_textSize = 2131100847;
}
