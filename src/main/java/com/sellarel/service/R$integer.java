/*
 * Holds thirteen int constants of the same kind as the drawable constants, in a separate numeric
 * range that starts at 2131296256.
 */
package com.sellarel.service;

public final class R$integer {
    public static final int abc_config_activityDefaultDur = 2131296256;
    public static final int abc_config_activityShortDur = 2131296257;
    public static final int bottom_sheet_slide_duration = 2131296258;
    public static final int cancel_button_image_alpha = 2131296259;
    public static final int default_circle_indicator_fill_alpha = 2131296260;
    public static final int default_circle_indicator_orientation = 2131296261;
    public static final int default_circle_indicator_page_alpha = 2131296262;
    public static final int default_title_indicator_footer_indicator_style = 2131296263;
    public static final int default_title_indicator_line_position = 2131296264;
    public static final int default_underline_indicator_fade_delay = 2131296265;
    public static final int default_underline_indicator_fade_length = 2131296266;
    public static final int design_snackbar_text_max_lines = 2131296267;
    /**
     * The twelve values above run consecutively up to 2131296267, and this one jumps to
     * 2131296289.
     */
    public static final int status_bar_notification_info_maxnum = 2131296289;
}
