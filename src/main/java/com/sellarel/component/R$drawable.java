/*
 * Maps drawable resource names to int identifiers that callers pass to Android resource lookups
 * such as getDrawable or setImageResource. Most fields are compile-time constants set where they
 * are declared. The rest are blank finals that the static initializer at the end of the class
 * fills in. No field changes after initialization, and callers need no call order: the JVM runs
 * the static block once, on the first access that initializes the class, before any blank final
 * can be read.
 */
package com.sellarel.component;

/**
 * The class is final and has no instance members, so it serves only as a holder of static
 * constants and is never instantiated.
 */
public final class R$drawable
{
  /**
   * Values rise with the alphabetical order of the names, starting here at 2131165184. Gaps such
   * as the jump from 2131165200 to 2131165202 below leave some numbers in the sequence without a
   * field in this class.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131165184;
  public static final int abc_action_bar_item_background_material = 2131165185;
  public static final int abc_btn_borderless_material = 2131165186;
  public static final int abc_btn_check_material = 2131165187;
  /**
   * A field initialized with a literal is a compile-time constant, so Java copies its value into
   * each class that reads it when that class is compiled. Changing a value here does not reach
   * those callers until they are recompiled as well.
   */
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
  public static final int abc_textfield_activated_mtrl_alpha = 2131165261;
  public static final int abc_textfield_default_mtrl_alpha = 2131165262;
  public static final int abc_textfield_search_activated_mtrl_alpha = 2131165263;
  public static final int abc_textfield_search_default_mtrl_alpha = 2131165264;
  public static final int abc_textfield_search_material = 2131165265;
  public static final int arrow_down = 2131165283;
  public static final int arrow_up = 2131165285;
  /**
   * This is a blank final with no initializer, and the static block below assigns it 2131165359.
   * Unlike the literal constants, reads of it are not inlined: callers load it at run time, which
   * first triggers class initialization.
   */
  public static final int btn_fangda;
  public static final int btn_suoxiao;
  /**
   * celinag_jindu_one and celinag_jindu_two receive 2131165391 and 2131165392 in the static block,
   * just before celinag_jindu_wancheng at 2131165393, so they keep the same ascending order as the
   * inline fields.
   */
  public static final int celinag_jindu_one;
  public static final int celinag_jindu_two;
  public static final int celinag_jindu_wancheng = 2131165393;
  /**
   * date_border and the two default_ptr fields get 2131165441, 2131165442 and 2131165443, filling
   * the numbers just below design_fab_background at 2131165444.
   */
  public static final int date_border;
  public static final int default_ptr_flip;
  public static final int default_ptr_rotate;
  public static final int design_fab_background = 2131165444;
  public static final int design_snackbar_background = 2131165445;
  public static final int detectionhistory_ic_normal = 2131165457;
  public static final int dialog_bg_arrow_up = 2131165464;
  public static final int ic_checked = 2131165744;
  public static final int ic_launcher = 2131165761;
  public static final int ic_search = 2131165780;
  /**
   * The three indicator fields are declared in the order arrow, bottom, top and get 2131165878,
   * 2131165879 and 2131165880 in that order, even though the static block writes top before
   * bottom.
   */
  public static final int indicator_arrow;
  public static final int indicator_bg_bottom;
  public static final int indicator_bg_top;
  public static final int mcv_action_next;
  public static final int mcv_action_previous;
  /**
   * The measure_btn group takes the consecutive values 2131165997 to 2131165999 in alphabetical
   * order.
   */
  public static final int measure_btn_disabled = 2131165997;
  public static final int measure_btn_highlight = 2131165998;
  public static final int measure_btn_press = 2131165999;
  /**
   * msg_rendot gets 2131166068 in the static block, which places it between measure_btn_press
   * (2131165999) and notification_template_icon_bg (2131166091).
   */
  public static final int msg_rendot;
  public static final int notification_template_icon_bg = 2131166091;
  /**
   * From here to numberpicker_up_selected each field is one more than the previous, running
   * without a gap from 2131166095 to 2131166132.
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
  public static final int numberpicker_up_focused_holo_dark = 2131166125;
  public static final int numberpicker_up_focused_holo_light = 2131166126;
  public static final int numberpicker_up_normal = 2131166127;
  public static final int numberpicker_up_normal_holo_dark = 2131166128;
  public static final int numberpicker_up_normal_holo_light = 2131166129;
  public static final int numberpicker_up_pressed = 2131166130;
  public static final int numberpicker_up_pressed_holo = 2131166131;
  public static final int numberpicker_up_selected = 2131166132;
  public static final int pop_arrow_down = 2131166156;
  /**
   * rect_service_white is assigned 2131166195 in the static block, one below red_dot at
   * 2131166196.
   */
  public static final int rect_service_white;
  public static final int red_dot = 2131166196;
  public static final int selector_arrow = 2131166247;
  /**
   * selector_bloodglucose_month_select_bg (2131166259) and selector_horizal_block_radio_bg
   * (2131166345) both fall between selector_arrow at 2131166247 and selector_pop_bg at 2131166380.
   */
  public static final int selector_bloodglucose_month_select_bg;
  public static final int selector_horizal_block_radio_bg;
  public static final int selector_pop_bg = 2131166380;
  public static final int selector_tabpage_indicator_pink = 2131166435;
  public static final int service_ic_check;
  public static final int shape = 2131166524;
  public static final int shape_grey = 2131166546;
  public static final int translucent = 2131166681;
  /**
   * vpi__tab_indicator (2131166741) and vpi__tab_indicator_record_pink (2131166743) sit on either
   * side of vpi__tab_indicator_record at 2131166742. The blank finals and literals in this group
   * therefore form one unbroken run through 2131166752.
   */
  public static final int vpi__tab_indicator;
  public static final int vpi__tab_indicator_record = 2131166742;
  public static final int vpi__tab_indicator_record_pink;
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
   * wheel_bg and wheel_val get the two largest values in the class, 2131166813 and 2131166814.
   */
  public static final int wheel_bg;
  public static final int wheel_val;

  /**
   * This block runs once, during class initialization, before any blank final above can be
   * observed. Each blank final must be assigned exactly once here: a missing or repeated
   * assignment is rejected at compile time.
   */
  static
  {
    // The statements here do not follow declaration order, and the order does not matter: each
    // line stores an independent literal and none reads another field.
    rect_service_white = 2131166195;
    indicator_arrow = 2131165878;
    indicator_bg_top = 2131165880;
    indicator_bg_bottom = 2131165879;
    default_ptr_rotate = 2131165443;
    default_ptr_flip = 2131165442;
    celinag_jindu_one = 2131165391;
    celinag_jindu_two = 2131165392;
    date_border = 2131165441;
    mcv_action_previous = 2131165978;
    mcv_action_next = 2131165977;
    // btn_fangda and btn_suoxiao get 2131165359 and 2131165370, which places them between arrow_up
    // (2131165285) and celinag_jindu_one (2131165391) in the ascending order.
    btn_fangda = 2131165359;
    btn_suoxiao = 2131165370;
    service_ic_check = 2131166471;
    msg_rendot = 2131166068;
    wheel_bg = 2131166813;
    wheel_val = 2131166814;
    vpi__tab_indicator = 2131166741;
    vpi__tab_indicator_record_pink = 2131166743;
    selector_horizal_block_radio_bg = 2131166345;
    // After this last statement the class is fully initialized, and all 21 blank finals declared
    // above hold their values.
    selector_bloodglucose_month_select_bg = 2131166259;
  }
}
