/*
 * Maps several hundred names to distinct int constants, one public static final int per name, so
 * other code can use a name such as ic_back where an int id is expected instead of writing the
 * number. The class holds no state beyond these constants and has no methods, so there is no call
 * order to keep. Every value is a compile-time constant, which Java copies into each class that
 * reads it, so editing a number here changes nothing in already-built callers until they are
 * rebuilt too. Values rise from 2131165184 on the first line to 2131166842 on the last, and each
 * line's value is larger than the one above it.
 */
package com.sellarel.service;

/**
 * Declared final so it cannot be subclassed. It declares no constructor, so Java supplies a public
 * no-argument one, but an instance carries nothing because every member is static. The fields are
 * constant expressions, so they can serve as case labels in a switch over an id, and because each
 * value is unique such a switch never meets duplicate labels.
 */
public final class R$drawable {
    /**
     * The first block runs without gaps from 2131165184 here to 2131165200 at
     * abc_control_background_material: 17 names on 17 consecutive values. After that block the
     * sequence starts skipping numbers.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165184;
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
     * The value jumps from 2131165200 to 2131165202 here, so adjacent names do not always differ
     * by one. Code must not derive one constant from another by adding an offset and must refer to
     * each constant by its name.
     */
    public static final int abc_edit_text_material = 2131165202;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165206;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165208;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131165209;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165211;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165212;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131165213;
    /**
     * abc_ic_star_black_16dp and abc_ic_star_black_36dp take 2131165215 and 2131165216, while the
     * two half variants take 2131165218 and 2131165219. Offsets between related names are
     * therefore not uniform.
     */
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
     * Another skip: abc_text_cursor_material ends at 2131165254 and this line starts at
     * 2131165261, a step of 7 between neighbours.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 2131165261;
    public static final int abc_textfield_default_mtrl_alpha = 2131165262;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131165263;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131165264;
    public static final int abc_textfield_search_material = 2131165265;
    /**
     * The abc_ prefixed names end on the line above. From here the names no longer share that
     * prefix, and the values keep climbing, starting at 2131165278.
     */
    public static final int addrecord_pic = 2131165278;
    public static final int arrow_down = 2131165283;
    public static final int arrow_right = 2131165284;
    public static final int arrow_up = 2131165285;
    public static final int avatar_unsynchroed = 2131165292;
    /**
     * bt_result and bt_result_click take 2131165353 and 2131165354. The line before holds
     * 2131165292, so the values step by 61 here.
     */
    public static final int bt_result = 2131165353;
    public static final int bt_result_click = 2131165354;
    public static final int btn_conserve = 2131165357;
    public static final int btn_fangda = 2131165359;
    public static final int btn_payment = 2131165367;
    public static final int btn_suoxiao = 2131165370;
    public static final int cartoon = 2131165381;
    public static final int celinag_jindu_one = 2131165391;
    public static final int celinag_jindu_two = 2131165392;
    public static final int celinag_jindu_wancheng = 2131165393;
    public static final int check_item_select = 2131165396;
    public static final int common_ic_cancle = 2131165412;
    public static final int common_ic_delect = 2131165413;
    public static final int common_ic_tips = 2131165414;
    public static final int consult_ic_add = 2131165415;
    public static final int consult_icon_add = 2131165416;
    public static final int date_border = 2131165441;
    public static final int default_ptr_flip = 2131165442;
    public static final int default_ptr_rotate = 2131165443;
    public static final int design_fab_background = 2131165444;
    public static final int design_snackbar_background = 2131165445;
    public static final int detectionhistory_ic_normal = 2131165457;
    public static final int dhzx_add = 2131165463;
    public static final int dialog_bg_arrow_up = 2131165464;
    public static final int doc_findfood_search = 2131165466;
    public static final int empty_fuwuxiangmu = 2131165479;
    public static final int empty_yys = 2131165480;
    public static final int error = 2131165482;
    public static final int face_content_radio_btn_selector = 2131165484;
    public static final int face_time_content_shape = 2131165485;
    public static final int face_time_title_shape = 2131165486;
    public static final int facialservice_ic_circle_default = 2131165487;
    public static final int facialservice_ic_circle_selected = 2131165488;
    public static final int facialservice_ic_time = 2131165489;
    public static final int fuwuxiaoxi_empty = 2131165503;
    public static final int fw_dhzx = 2131165504;
    /**
     * A wide step occurs here: fw_dhzx holds 2131165504 and home holds 2131165620, 116 apart. A
     * name's position in this list gives no way to compute its exact number.
     */
    public static final int home = 2131165620;
    public static final int home_checklist_icon_dustbin = 2131165634;
    public static final int home_dianjihou = 2131165635;
    /**
     * The home_message_ic_ names from here to home_message_ic_yujing take eleven consecutive
     * values, 2131165684 through 2131165694.
     */
    public static final int home_message_ic_broadcast = 2131165684;
    public static final int home_message_ic_consult = 2131165685;
    public static final int home_message_ic_dialogue = 2131165686;
    public static final int home_message_ic_facialservice = 2131165687;
    public static final int home_message_ic_monthly = 2131165688;
    public static final int home_message_ic_question = 2131165689;
    public static final int home_message_ic_recipes = 2131165690;
    public static final int home_message_ic_system = 2131165691;
    public static final int home_message_ic_tieshi = 2131165692;
    public static final int home_message_ic_weekly = 2131165693;
    public static final int home_message_ic_yujing = 2131165694;
    public static final int home_shop = 2131165706;
    public static final int home_shop_normal = 2131165707;
    public static final int huiyuan_ic_buy = 2131165728;
    /**
     * Some pairs are adjacent, such as ic_back and ic_back_press at 2131165731 and 2131165732.
     * Others are not: ic_share (2131165781) and ic_share_press (2131165783) are two apart. A
     * pressed variant therefore cannot be found by adding one to its base id.
     */
    public static final int ic_back = 2131165731;
    public static final int ic_back_press = 2131165732;
    public static final int ic_checked = 2131165744;
    public static final int ic_launcher = 2131165761;
    public static final int ic_richpush_actionbar_back = 2131165776;
    public static final int ic_richpush_actionbar_divider = 2131165777;
    public static final int ic_search = 2131165780;
    public static final int ic_share = 2131165781;
    public static final int ic_share_press = 2131165783;
    public static final int icon_hot = 2131165843;
    public static final int img_flowers = 2131165877;
    public static final int indicator_arrow = 2131165878;
    public static final int indicator_bg_bottom = 2131165879;
    public static final int indicator_bg_top = 2131165880;
    public static final int introduction_bg_square = 2131165887;
    public static final int jiange_pic = 2131165938;
    public static final int line_divider = 2131165952;
    public static final int loading_bg = 2131165954;
    public static final int mc_backarrow = 2131165971;
    public static final int mc_backarrow_pressed = 2131165972;
    public static final int mcv_action_next = 2131165977;
    public static final int mcv_action_previous = 2131165978;
    /**
     * The five me_coupon_ names take 2131165983 through 2131165987 with no gaps.
     */
    public static final int me_coupon_bg_unuse = 2131165983;
    public static final int me_coupon_bg_use = 2131165984;
    public static final int me_coupon_ic_none = 2131165985;
    public static final int me_coupon_ic_stamp_overdue = 2131165986;
    public static final int me_coupon_ic_stamp_used = 2131165987;
    public static final int measure_btn_disabled = 2131165997;
    public static final int measure_btn_highlight = 2131165998;
    public static final int measure_btn_press = 2131165999;
    /**
     * From message_alert to message_weekly, 32 names hold the consecutive values 2131166004
     * through 2131166035.
     */
    public static final int message_alert = 2131166004;
    public static final int message_btn_doing = 2131166005;
    public static final int message_btn_doing_bg = 2131166006;
    public static final int message_btn_done = 2131166007;
    public static final int message_btn_done_bg = 2131166008;
    public static final int message_consult = 2131166009;
    public static final int message_doc_tip = 2131166010;
    public static final int message_ic = 2131166011;
    public static final int message_ic_alert = 2131166012;
    public static final int message_ic_arrow_default = 2131166013;
    public static final int message_ic_arrow_pressed = 2131166014;
    public static final int message_ic_broadcast = 2131166015;
    public static final int message_ic_call = 2131166016;
    public static final int message_ic_camera = 2131166017;
    public static final int message_ic_consult = 2131166018;
    public static final int message_ic_dialogue = 2131166019;
    public static final int message_ic_eat = 2131166020;
    public static final int message_ic_enjoin = 2131166021;
    public static final int message_ic_face = 2131166022;
    public static final int message_ic_facialservice = 2131166023;
    public static final int message_ic_facialservice_1 = 2131166024;
    public static final int message_ic_grouping = 2131166025;
    public static final int message_ic_huifang = 2131166026;
    public static final int message_ic_instant_consult = 2131166027;
    public static final int message_ic_monthly = 2131166028;
    public static final int message_ic_more = 2131166029;
    public static final int message_ic_warning = 2131166030;
    public static final int message_ic_weekly = 2131166031;
    public static final int message_ic_yuyue_doing = 2131166032;
    public static final int message_ic_yuyue_done = 2131166033;
    public static final int message_selected_bg = 2131166034;
    public static final int message_weekly = 2131166035;
    public static final int msg_rendot = 2131166068;
    public static final int nav_ic_cancel = 2131166081;
    public static final int nav_ic_teamintroduction = 2131166082;
    public static final int notification_template_icon_bg = 2131166091;
    /**
     * The numberpicker_ block runs from 2131166095 here to 2131166132 at numberpicker_up_selected,
     * 38 names on 38 consecutive values. The down group has 17 names and the up group 16, because
     * numberpicker_up_disabled_holo_dark is followed directly by
     * numberpicker_up_focused_holo_dark. A down name therefore cannot be turned into its up
     * counterpart by adding a fixed amount.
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
    public static final int patient_complement = 2131166133;
    public static final int plan_icon_option_default = 2131166141;
    public static final int plan_icon_option_selected = 2131166142;
    public static final int pop_arrow_down = 2131166156;
    public static final int pop_win_down = 2131166160;
    public static final int public_ic_back = 2131166169;
    public static final int putongqun = 2131166174;
    public static final int quanzi = 2131166184;
    public static final int quanzi_dianjihou = 2131166185;
    /**
     * The rect_ names span 2131166189 to 2131166195 with no gaps. rect_msg_state_close,
     * rect_msg_state_ing and rect_msg_state_ok take the first three values of that span.
     */
    public static final int rect_msg_state_close = 2131166189;
    public static final int rect_msg_state_ing = 2131166190;
    public static final int rect_msg_state_ok = 2131166191;
    public static final int rect_round_blue = 2131166192;
    public static final int rect_round_gray = 2131166193;
    public static final int rect_round_yellow = 2131166194;
    public static final int rect_service_white = 2131166195;
    public static final int red_dot = 2131166196;
    public static final int richpush_btn_selector = 2131166201;
    public static final int selector_add_groups = 2131166245;
    public static final int selector_arrow = 2131166247;
    public static final int selector_backarrow = 2131166254;
    public static final int selector_bloodglucose_month_select_bg = 2131166259;
    public static final int selector_button_choice = 2131166263;
    public static final int selector_check_bg = 2131166289;
    public static final int selector_choice_item = 2131166292;
    public static final int selector_comment_text_background = 2131166296;
    public static final int selector_consult_comment_like_drawable = 2131166299;
    public static final int selector_edit_bg = 2131166325;
    public static final int selector_horizal_block_radio_bg = 2131166345;
    public static final int selector_message_arrow = 2131166359;
    public static final int selector_pop_bg = 2131166380;
    public static final int selector_press_effect = 2131166389;
    public static final int selector_press_white_grey_effect = 2131166396;
    public static final int selector_press_white_grey_effect_border = 2131166397;
    public static final int selector_public_ic_back = 2131166398;
    public static final int selector_subscribe_msg_state = 2131166413;
    public static final int selector_tabpage_indicator_pink = 2131166435;
    /**
     * The service_ names from service_bg_gonggao to service_unread_dot use 16 consecutive values,
     * 2131166465 to 2131166480.
     */
    public static final int service_bg_gonggao = 2131166465;
    public static final int service_common_ic_flower = 2131166466;
    public static final int service_common_ic_pic = 2131166467;
    public static final int service_consult_ic_addpicture = 2131166468;
    public static final int service_consult_ic_camera = 2131166469;
    public static final int service_delete = 2131166470;
    public static final int service_ic_check = 2131166471;
    public static final int service_ic_checkbox = 2131166472;
    public static final int service_ic_evaluate_def = 2131166473;
    public static final int service_ic_evaluate_done = 2131166474;
    public static final int service_ic_flower_def = 2131166475;
    public static final int service_ic_zan_def = 2131166476;
    public static final int service_ic_zan_done = 2131166477;
    public static final int service_introduction_btn_attention = 2131166478;
    public static final int service_pic_free = 2131166479;
    public static final int service_unread_dot = 2131166480;
    public static final int settingview_arrow = 2131166501;
    public static final int shape = 2131166524;
    public static final int shape_btn_bg_write = 2131166525;
    public static final int shape_consult_send_flower_count_bg = 2131166526;
    public static final int shape_corners_bg_buy = 2131166531;
    public static final int shape_corners_bg_notbuy = 2131166532;
    public static final int shape_dialog_normal = 2131166536;
    public static final int shape_follow = 2131166542;
    public static final int shape_grey = 2131166546;
    public static final int shape_patient_comment_edit_bg = 2131166569;
    public static final int shuju = 2131166596;
    public static final int shuju_dianjihou = 2131166597;
    public static final int side_nav_bar = 2131166598;
    public static final int side_qa_color = 2131166599;
    public static final int subscribe_msg_alert_state_ed_shape = 2131166609;
    public static final int subscribe_msg_alert_state_ing_shape = 2131166610;
    public static final int team_ic_data = 2131166631;
    public static final int team_ic_feature = 2131166632;
    public static final int team_ic_free = 2131166633;
    public static final int team_ic_price = 2131166634;
    public static final int team_ic_rongyu = 2131166635;
    public static final int title_bg = 2131166659;
    public static final int translucent = 2131166681;
    /**
     * The vpi__ names, written with a double underscore, take twelve consecutive values from
     * 2131166741 to 2131166752. They must be referenced with both underscores exactly as declared.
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
    public static final int wheel_bg = 2131166813;
    public static final int wheel_val = 2131166814;
    public static final int wode = 2131166816;
    public static final int wode_dianjihou = 2131166817;
    public static final int wufu = 2131166818;
    public static final int wufu_pressed = 2131166819;
    /**
     * The closing zhifu_ and zixun_ names hold 2131166833 through 2131166842, ten consecutive
     * values that end the list. A range check such as id >= 2131165184 && id <= 2131166842 would
     * accept every constant here but also the skipped numbers between them. Membership in this
     * class must therefore be tested against the names, not the bounds.
     */
    public static final int zhifu_btn_chosen = 2131166833;
    public static final int zhifu_btn_notchosen = 2131166834;
    public static final int zhifu_ic_mcloud = 2131166835;
    public static final int zhifu_ic_mcloudd = 2131166836;
    public static final int zhifu_ic_weixin = 2131166837;
    public static final int zhifu_ic_zhifubao = 2131166838;
    public static final int zhifu_success = 2131166839;
    public static final int zixun_btn_chosen = 2131166840;
    public static final int zixun_btn_notchosen = 2131166841;
    public static final int zixun_ic_comment = 2131166842;
}
