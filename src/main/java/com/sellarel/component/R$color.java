/*
 * Maps color resource names to fixed int IDs, declared in strictly increasing order from
 * 2131034112 to 2131034441, with gaps between some neighbours. Android resolves such an ID to a
 * color or color state list through calls such as Resources.getColor, ContextCompat.getColor or
 * Resources.getColorStateList. The class holds no state and has no methods, only constants. Every
 * field is a constant expression, so javac inlines the number at each use. Editing a value here
 * therefore leaves already-built callers holding the old ID until they are recompiled.
 */
package com.sellarel.component;

/**
 * Final and made only of static constants, so it cannot be subclassed, and its values are read
 * straight off the class without creating an instance.
 */
public final class R$color {
    /**
     * The block starts at 2131034112, exactly 65536 above the first boolean ID 2130968576. Every
     * color ID lies above the largest boolean ID, 2130968585, so no color ID can equal a boolean
     * ID.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131034112;
    public static final int abc_background_cache_hint_selector_material_light = 2131034113;
    /**
     * IDs are not contiguous: this entry is 2131034116, the block start plus 4, and no field in
     * this class takes 2131034114 or 2131034115. A field's ID therefore cannot be derived from its
     * position in the list.
     */
    public static final int abc_color_highlight_material = 2131034116;
    public static final int abc_input_method_navigation_guard = 2131034119;
    /**
     * For every pair of names ending in _dark and _light, the light ID is exactly one above the
     * dark ID. Here that is 2131034120 and 2131034121, and the same holds for the pair below
     * (2131034122 and 2131034123).
     */
    public static final int abc_primary_text_disable_only_material_dark = 2131034120;
    public static final int abc_primary_text_disable_only_material_light = 2131034121;
    public static final int abc_primary_text_material_dark = 2131034122;
    public static final int abc_primary_text_material_light = 2131034123;
    /**
     * Four consecutive IDs, 2131034124 to 2131034127, share this prefix. The base name comes first
     * because the IDs rise in character order of the names.
     */
    public static final int abc_search_url_text = 2131034124;
    public static final int abc_search_url_text_normal = 2131034125;
    public static final int abc_search_url_text_pressed = 2131034126;
    public static final int abc_search_url_text_selected = 2131034127;
    public static final int abc_secondary_text_material_dark = 2131034128;
    public static final int abc_secondary_text_material_light = 2131034129;
    /**
     * The jump from 2131034129 to 2131034138 leaves eight values unused by any field here, another
     * reason not to compute IDs by offset.
     */
    public static final int accent_material_dark = 2131034138;
    public static final int accent_material_light = 2131034139;
    public static final int background_floating_material_dark = 2131034149;
    public static final int background_floating_material_light = 2131034150;
    public static final int background_material_dark = 2131034151;
    public static final int background_material_light = 2131034152;
    public static final int bright_foreground_disabled_material_dark = 2131034162;
    public static final int bright_foreground_disabled_material_light = 2131034163;
    public static final int bright_foreground_inverse_material_dark = 2131034164;
    public static final int bright_foreground_inverse_material_light = 2131034165;
    public static final int bright_foreground_material_dark = 2131034166;
    public static final int bright_foreground_material_light = 2131034167;
    public static final int button_material_dark = 2131034168;
    public static final int button_material_light = 2131034169;
    /**
     * The cardview pair breaks the suffix pattern, since dark and light appear in the middle of
     * the names. Their IDs, 2131034170 and 2131034171, are still adjacent.
     */
    public static final int cardview_dark_background = 2131034170;
    public static final int cardview_light_background = 2131034171;
    public static final int cardview_shadow_end_color = 2131034172;
    public static final int cardview_shadow_start_color = 2131034173;
    /**
     * These three camelCase names take the consecutive IDs 2131034184 to 2131034186. Java field
     * names are case-sensitive, so a reference must match this spelling exactly.
     */
    public static final int colorAccent = 2131034184;
    public static final int colorPrimary = 2131034185;
    public static final int colorPrimaryDark = 2131034186;
    /**
     * Sorts after colorPrimaryDark because the character P comes before the underscore. That is
     * why its ID, 2131034206, is larger than theirs, even though the names look alike.
     */
    public static final int color_f26c8d = 2131034206;
    /**
     * The indicator color entries run consecutively from 2131034229 to 2131034237, with the
     * circle, line, title and underline groups placed in name order.
     */
    public static final int default_circle_indicator_fill_color = 2131034229;
    public static final int default_circle_indicator_page_color = 2131034230;
    public static final int default_circle_indicator_stroke_color = 2131034231;
    public static final int default_line_indicator_selected_color = 2131034232;
    public static final int default_line_indicator_unselected_color = 2131034233;
    public static final int default_title_indicator_footer_color = 2131034234;
    public static final int default_title_indicator_selected_color = 2131034235;
    public static final int default_title_indicator_text_color = 2131034236;
    public static final int default_underline_indicator_selected_color = 2131034237;
    /**
     * Seven fab shadow and stroke IDs follow one after another from 2131034238. Within them, end
     * comes before mid and start, and inner before outer, which is character order again.
     */
    public static final int design_fab_shadow_end_color = 2131034238;
    public static final int design_fab_shadow_mid_color = 2131034239;
    public static final int design_fab_shadow_start_color = 2131034240;
    public static final int design_fab_stroke_end_inner_color = 2131034241;
    public static final int design_fab_stroke_end_outer_color = 2131034242;
    public static final int design_fab_stroke_top_inner_color = 2131034243;
    public static final int design_fab_stroke_top_outer_color = 2131034244;
    /**
     * Snackbar and text-input error colors continue the run without a gap, from 2131034245 to
     * 2131034247.
     */
    public static final int design_snackbar_background_color = 2131034245;
    public static final int design_textinput_error_color_dark = 2131034246;
    public static final int design_textinput_error_color_light = 2131034247;
    public static final int dim_foreground_disabled_material_dark = 2131034249;
    public static final int dim_foreground_disabled_material_light = 2131034250;
    public static final int dim_foreground_material_dark = 2131034251;
    public static final int dim_foreground_material_light = 2131034252;
    public static final int drop_down_list_footer_font_color = 2131034258;
    public static final int drop_down_list_header_font_color = 2131034259;
    public static final int drop_down_list_header_second_font_color = 2131034260;
    public static final int foreground_material_dark = 2131034290;
    public static final int foreground_material_light = 2131034291;
    public static final int highlighted_text_material_dark = 2131034298;
    public static final int highlighted_text_material_light = 2131034299;
    /**
     * IDs rise in character order of the names, not in numeric order of their suffixes. For
     * example, material_grey_50 (2131034331) falls between material_grey_300 (2131034330) and
     * material_grey_600 (2131034332).
     */
    public static final int material_blue_grey_800 = 2131034324;
    public static final int material_blue_grey_900 = 2131034325;
    public static final int material_blue_grey_950 = 2131034326;
    public static final int material_deep_teal_200 = 2131034327;
    public static final int material_deep_teal_500 = 2131034328;
    public static final int material_grey_100 = 2131034329;
    public static final int material_grey_300 = 2131034330;
    public static final int material_grey_50 = 2131034331;
    public static final int material_grey_600 = 2131034332;
    public static final int material_grey_800 = 2131034333;
    public static final int material_grey_850 = 2131034334;
    public static final int material_grey_900 = 2131034335;
    /**
     * The mcv pair keeps the dark-then-light rule: 2131034336 for dark and 2131034337 for light.
     */
    public static final int mcv_text_date_dark = 2131034336;
    public static final int mcv_text_date_light = 2131034337;
    /**
     * The primary_* entries run consecutively from 2131034354 to 2131034361. Each dark variant is
     * directly followed by its light partner.
     */
    public static final int primary_dark_material_dark = 2131034354;
    public static final int primary_dark_material_light = 2131034355;
    public static final int primary_material_dark = 2131034356;
    public static final int primary_material_light = 2131034357;
    public static final int primary_text_default_material_dark = 2131034358;
    public static final int primary_text_default_material_light = 2131034359;
    public static final int primary_text_disabled_material_dark = 2131034360;
    public static final int primary_text_disabled_material_light = 2131034361;
    public static final int ripple_material_dark = 2131034368;
    public static final int ripple_material_light = 2131034369;
    public static final int secondary_text_default_material_dark = 2131034373;
    public static final int secondary_text_default_material_light = 2131034374;
    public static final int secondary_text_disabled_material_dark = 2131034375;
    public static final int secondary_text_disabled_material_light = 2131034376;
    /**
     * Sorts after the secondary_text entries because sel comes after sec. Its ID, 2131034392, sits
     * above 2131034376 as expected.
     */
    public static final int selector_qa_text_blackandwhite = 2131034392;
    /**
     * The two tab page indicator IDs are adjacent, 2131034396 and 2131034397. The shorter name
     * gets the lower ID.
     */
    public static final int selector_tabpage_indicator = 2131034396;
    public static final int selector_tabpage_indicator_event = 2131034397;
    /**
     * The six switch_thumb IDs run from 2131034411 to 2131034416, grouped in dark/light pairs in
     * name order: disabled, then material, then normal.
     */
    public static final int switch_thumb_disabled_material_dark = 2131034411;
    public static final int switch_thumb_disabled_material_light = 2131034412;
    public static final int switch_thumb_material_dark = 2131034413;
    public static final int switch_thumb_material_light = 2131034414;
    public static final int switch_thumb_normal_material_dark = 2131034415;
    public static final int switch_thumb_normal_material_light = 2131034416;
    /**
     * The vpi__ entries run consecutively from 2131034433 to the end of this table, again pairing
     * each dark ID with a light ID one higher.
     */
    public static final int vpi__background_holo_dark = 2131034433;
    public static final int vpi__background_holo_light = 2131034434;
    public static final int vpi__bright_foreground_disabled_holo_dark = 2131034435;
    public static final int vpi__bright_foreground_disabled_holo_light = 2131034436;
    public static final int vpi__bright_foreground_holo_dark = 2131034437;
    public static final int vpi__bright_foreground_holo_light = 2131034438;
    public static final int vpi__bright_foreground_inverse_holo_dark = 2131034439;
    public static final int vpi__bright_foreground_inverse_holo_light = 2131034440;
    /**
     * This is the highest color ID, 2131034441. The dimen table starts at 2131099648, so no color
     * ID can equal a dimen ID.
     */
    public static final int vpi__dark_theme = 2131034441;
}
