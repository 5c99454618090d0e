/*
 * Maps drawable resource names to the integer IDs that Android resource lookups take, as one flat
 * table of public static final int constants with no methods or state. Callers pass a field such
 * as home or ic_launcher to an API that resolves a drawable. The number must equal the ID that the
 * app's packaged resource table records for that name, or the lookup fails or returns a different
 * image. Names run in alphabetical order and the values rise with them, but they are not
 * consecutive, so no code may compute one ID from another. Each initializer is a constant
 * expression, so javac copies the values into every class that reads them, and a changed value
 * reaches those classes only when they are recompiled.
 */
package com.sellarel.old_framework;

/**
 * The class is final and holds only constants, so there is nothing to override or store. The
 * dollar sign is part of its source name, so Java code refers to it as R$drawable, not through a
 * nested R class.
 */
public final class R$drawable
{
  /**
   * Each ID follows the Android package, type and entry layout. 2131165184 is 0x7F070000: 0x7F is
   * the package byte, 0x07 is the type byte shared by every field here, and the low 16 bits give
   * entry 0. Every later field's entry is its value minus 2131165184.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131165184;
  /**
   * Entries 1 through 16 follow without gaps, from this field down to
   * abc_control_background_material at 2131165200.
   */
  public static final int abc_action_bar_item_background_material = 2131165185;
  public static final int abc_btn_borderless_material = 2131165186;
  public static final int abc_btn_check_material = 2131165187;
  public static final int abc_btn_check_to_on_mtrl_000 = 2131165188;
  public static final int abc_btn_check_to_on_mtrl_015 = 2131165189;
  public static final int abc_btn_colored_material = 2131165190;
  public static final int abc_btn_default_mtrl_shape = 2131165191;
  public static final int abc_btn_radio_material = 2131165192;
  public static final int abc_btn_radio_to_on_mtrl_000 = 2131165193;
  public static final int abc_btn_radio_to_on_mtrl_015 = 2131165194;
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165195;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165196;
  public static final int abc_cab_background_internal_bg = 2131165197;
  public static final int abc_cab_background_top_material = 2131165198;
  public static final int abc_cab_background_top_mtrl_alpha = 2131165199;
  public static final int abc_control_background_material = 2131165200;
  /**
   * Entry 17 (2131165201) has no field here, so code that walks IDs by counting upward would reach
   * a number with no name in this class.
   */
  public static final int abc_edit_text_material = 2131165202;
  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165206;
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165208;
  public static final int abc_ic_menu_cut_mtrl_alpha = 2131165209;
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165211;
  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165212;
  public static final int abc_ic_menu_share_mtrl_alpha = 2131165213;
  public static final int abc_ic_star_black_16dp = 2131165215;
  public static final int abc_ic_star_black_36dp = 2131165216;
  public static final int abc_ic_star_half_black_16dp = 2131165218;
  public static final int abc_ic_star_half_black_36dp = 2131165219;
  public static final int abc_item_background_holo_dark = 2131165222;
  public static final int abc_item_background_holo_light = 2131165223;
  public static final int abc_list_divider_mtrl_alpha = 2131165224;
  public static final int abc_list_focused_holo = 2131165225;
  public static final int abc_list_longpressed_holo = 2131165226;
  public static final int abc_list_pressed_holo_dark = 2131165227;
  public static final int abc_list_pressed_holo_light = 2131165228;
  public static final int abc_list_selector_background_transition_holo_dark = 2131165229;
  public static final int abc_list_selector_background_transition_holo_light = 2131165230;
  public static final int abc_list_selector_disabled_holo_dark = 2131165231;
  public static final int abc_list_selector_disabled_holo_light = 2131165232;
  public static final int abc_list_selector_holo_dark = 2131165233;
  public static final int abc_list_selector_holo_light = 2131165234;
  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165235;
  public static final int abc_popup_background_mtrl_mult = 2131165236;
  public static final int abc_ratingbar_indicator_material = 2131165237;
  public static final int abc_ratingbar_small_material = 2131165239;
  public static final int abc_scrubber_control_off_mtrl_alpha = 2131165240;
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165241;
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165242;
  public static final int abc_scrubber_primary_mtrl_alpha = 2131165243;
  public static final int abc_scrubber_track_mtrl_alpha = 2131165244;
  public static final int abc_seekbar_thumb_material = 2131165245;
  public static final int abc_seekbar_track_material = 2131165247;
  public static final int abc_spinner_mtrl_am_alpha = 2131165248;
  public static final int abc_spinner_textfield_background_material = 2131165249;
  public static final int abc_switch_thumb_material = 2131165250;
  public static final int abc_switch_track_mtrl_alpha = 2131165251;
  public static final int abc_tab_indicator_material = 2131165252;
  public static final int abc_tab_indicator_mtrl_alpha = 2131165253;
  public static final int abc_text_cursor_material = 2131165254;
  /**
   * Six entries, 2131165255 through 2131165260, are skipped between the text cursor field and this
   * one.
   */
  public static final int abc_textfield_activated_mtrl_alpha = 2131165261;
  public static final int abc_textfield_default_mtrl_alpha = 2131165262;
  public static final int abc_textfield_search_activated_mtrl_alpha = 2131165263;
  public static final int abc_textfield_search_default_mtrl_alpha = 2131165264;
  public static final int abc_textfield_search_material = 2131165265;
  /**
   * The abc_ block ends at entry 81 (2131165265), and arrow_down resumes at entry 99. The 17
   * entries in between have no field.
   */
  public static final int arrow_down = 2131165283;
  public static final int arrow_up = 2131165285;
  public static final int avatar_unsynchroed = 2131165292;
  public static final int btn_conserve = 2131165357;
  public static final int btn_fangda = 2131165359;
  public static final int btn_payment = 2131165367;
  public static final int btn_suoxiao = 2131165370;
  public static final int celinag_jindu_one = 2131165391;
  public static final int celinag_jindu_two = 2131165392;
  public static final int celinag_jindu_wancheng = 2131165393;
  public static final int date_border = 2131165441;
  public static final int default_ptr_flip = 2131165442;
  public static final int default_ptr_rotate = 2131165443;
  public static final int design_fab_background = 2131165444;
  public static final int design_snackbar_background = 2131165445;
  public static final int detectionhistory_ic_normal = 2131165457;
  public static final int dialog_bg_arrow_up = 2131165464;
  /**
   * home is entry 436 (2131165620 minus 2131165184, hex 0x1B4). The field name has to stay spelled
   * exactly as the resource is named, including case, for both to refer to the same drawable.
   */
  public static final int home = 2131165620;
  public static final int home_dianjihou = 2131165635;
  public static final int home_shop = 2131165706;
  public static final int home_shop_normal = 2131165707;
  public static final int ic_back = 2131165731;
  public static final int ic_back_press = 2131165732;
  public static final int ic_checked = 2131165744;
  /**
   * ic_launcher is entry 577 (0x241). As a compile-time constant it can serve as a case label in a
   * switch over drawable IDs. That would stop compiling if the field lost final or its literal
   * initializer.
   */
  public static final int ic_launcher = 2131165761;
  public static final int ic_richpush_actionbar_back = 2131165776;
  public static final int ic_richpush_actionbar_divider = 2131165777;
  public static final int ic_search = 2131165780;
  public static final int ic_share = 2131165781;
  public static final int ic_share_press = 2131165783;
  public static final int indicator_arrow = 2131165878;
  public static final int indicator_bg_bottom = 2131165879;
  public static final int indicator_bg_top = 2131165880;
  public static final int loading_bg = 2131165954;
  public static final int mc_backarrow = 2131165971;
  public static final int mc_backarrow_pressed = 2131165972;
  public static final int mcv_action_next = 2131165977;
  public static final int mcv_action_previous = 2131165978;
  public static final int measure_btn_disabled = 2131165997;
  public static final int measure_btn_highlight = 2131165998;
  public static final int measure_btn_press = 2131165999;
  public static final int msg_rendot = 2131166068;
  public static final int notification_template_icon_bg = 2131166091;
  /**
   * The numberpicker fields form the longest unbroken run: 38 IDs from 2131166095 (entry 911,
   * 0x38F) through 2131166132 on numberpicker_up_selected. The run covers the down, input and up
   * groups in that order.
   */
  public static final int numberpicker_down_btn = 2131166095;
  public static final int numberpicker_down_btn_holo_dark = 2131166096;
  public static final int numberpicker_down_btn_holo_light = 2131166097;
  public static final int numberpicker_down_disabled = 2131166098;
  public static final int numberpicker_down_disabled_focused = 2131166099;
  public static final int numberpicker_down_disabled_focused_holo_dark = 2131166100;
  public static final int numberpicker_down_disabled_focused_holo_light = 2131166101;
  public static final int numberpicker_down_disabled_holo_dark = 2131166102;
  public static final int numberpicker_down_disabled_holo_light = 2131166103;
  public static final int numberpicker_down_focused_holo_dark = 2131166104;
  public static final int numberpicker_down_focused_holo_light = 2131166105;
  public static final int numberpicker_down_normal = 2131166106;
  public static final int numberpicker_down_normal_holo_dark = 2131166107;
  public static final int numberpicker_down_normal_holo_light = 2131166108;
  public static final int numberpicker_down_pressed = 2131166109;
  public static final int numberpicker_down_pressed_holo = 2131166110;
  public static final int numberpicker_down_selected = 2131166111;
  public static final int numberpicker_input = 2131166112;
  public static final int numberpicker_input_disabled = 2131166113;
  public static final int numberpicker_input_normal = 2131166114;
  public static final int numberpicker_input_pressed = 2131166115;
  public static final int numberpicker_input_selected = 2131166116;
  public static final int numberpicker_up_btn = 2131166117;
  public static final int numberpicker_up_btn_holo_dark = 2131166118;
  public static final int numberpicker_up_btn_holo_light = 2131166119;
  public static final int numberpicker_up_disabled = 2131166120;
  public static final int numberpicker_up_disabled_focused = 2131166121;
  public static final int numberpicker_up_disabled_focused_holo_dark = 2131166122;
  public static final int numberpicker_up_disabled_focused_holo_light = 2131166123;
  public static final int numberpicker_up_disabled_holo_dark = 2131166124;
  /**
   * The up group has no disabled_holo_light field, while the down group does (2131166103). As a
   * result the down group holds 17 names and the up group 16, so code that builds an up name from
   * a down name must handle that one missing match.
   */
  public static final int numberpicker_up_focused_holo_dark = 2131166125;
  public static final int numberpicker_up_focused_holo_light = 2131166126;
  public static final int numberpicker_up_normal = 2131166127;
  public static final int numberpicker_up_normal_holo_dark = 2131166128;
  public static final int numberpicker_up_normal_holo_light = 2131166129;
  public static final int numberpicker_up_pressed = 2131166130;
  public static final int numberpicker_up_pressed_holo = 2131166131;
  public static final int numberpicker_up_selected = 2131166132;
  public static final int plan_icon_option_default = 2131166141;
  public static final int plan_icon_option_selected = 2131166142;
  public static final int pop_arrow_down = 2131166156;
  public static final int public_ic_back = 2131166169;
  public static final int putongqun = 2131166174;
  public static final int quanzi = 2131166184;
  public static final int quanzi_dianjihou = 2131166185;
  public static final int rect_service_white = 2131166195;
  public static final int red_dot = 2131166196;
  public static final int richpush_btn_selector = 2131166201;
  public static final int selector_arrow = 2131166247;
  public static final int selector_backarrow = 2131166254;
  public static final int selector_bloodglucose_month_select_bg = 2131166259;
  public static final int selector_button_choice = 2131166263;
  public static final int selector_check_bg = 2131166289;
  public static final int selector_choice_item = 2131166292;
  public static final int selector_horizal_block_radio_bg = 2131166345;
  public static final int selector_pop_bg = 2131166380;
  public static final int selector_press_effect = 2131166389;
  public static final int selector_public_ic_back = 2131166398;
  public static final int selector_tabpage_indicator_pink = 2131166435;
  public static final int service_ic_check = 2131166471;
  public static final int settingview_arrow = 2131166501;
  /**
   * Every field is a plain int, so the compiler cannot tell a drawable ID from any other number.
   * Passing this where another resource type or an unrelated int is expected compiles without
   * complaint.
   */
  public static final int shape = 2131166524;
  public static final int shape_dialog_normal = 2131166536;
  public static final int shape_grey = 2131166546;
  public static final int shuju = 2131166596;
  public static final int shuju_dianjihou = 2131166597;
  public static final int side_nav_bar = 2131166598;
  public static final int side_qa_color = 2131166599;
  public static final int title_bg = 2131166659;
  public static final int translucent = 2131166681;
  /**
   * The vpi__ names keep their double underscore as part of the resource name. Renaming the field
   * without renaming the resource breaks the match between the two.
   */
  public static final int vpi__tab_indicator = 2131166741;
  public static final int vpi__tab_indicator_record = 2131166742;
  public static final int vpi__tab_indicator_record_pink = 2131166743;
  public static final int vpi__tab_record_selected_holo = 2131166744;
  public static final int vpi__tab_record_selected_holo_pink = 2131166745;
  public static final int vpi__tab_record_unselected_holo = 2131166746;
  public static final int vpi__tab_selected_focused_holo = 2131166747;
  public static final int vpi__tab_selected_holo = 2131166748;
  public static final int vpi__tab_selected_pressed_holo = 2131166749;
  public static final int vpi__tab_unselected_focused_holo = 2131166750;
  public static final int vpi__tab_unselected_holo = 2131166751;
  public static final int vpi__tab_unselected_pressed_holo = 2131166752;
  /**
   * After vpi__tab_unselected_pressed_holo at 2131166752, the 60 entries from 2131166753 through
   * 2131166812 have no field before wheel_bg.
   */
  public static final int wheel_bg = 2131166813;
  public static final int wheel_val = 2131166814;
  public static final int wode = 2131166816;
  public static final int wode_dianjihou = 2131166817;
  public static final int wufu = 2131166818;
  public static final int wufu_pressed = 2131166819;
  public static final int zhifu_btn_chosen = 2131166833;
  public static final int zhifu_btn_notchosen = 2131166834;
  public static final int zhifu_ic_mcloud = 2131166835;
  public static final int zhifu_ic_mcloudd = 2131166836;
  public static final int zhifu_ic_weixin = 2131166837;
  public static final int zhifu_ic_zhifubao = 2131166838;
  /**
   * This is the last and highest ID, entry 1655 (0x7F070677). A new field must keep its value
   * inside the 0x7F07 range and equal to what the resource table assigns, since nothing in this
   * class checks either condition.
   */
  public static final int zhifu_success = 2131166839;
}
