/*
 * Gives symbolic names to fixed int values so other code can use each entry as a compile-time
 * constant instead of a bare literal. The class holds only public static final int fields with
 * constant initializers. It has no methods and no mutable state, so there is no call order to
 * respect and reading a field has no side effects. Declarations run in ASCII order of their names,
 * and the values rise strictly in that same order, which keeps every value distinct. Because these
 * are compile-time constants, javac copies each value into every class that uses it, so a changed
 * number here reaches those classes only after they are recompiled.
 */
package com.sellarel.old_framework;

/**
 * Marked final, so no subclass can add or shadow fields. Java still supplies a default constructor
 * because none is declared, but an instance carries no state and every member is reached
 * statically.
 */
public final class R$string
{
  /**
   * Lowest value in the class, 2131558401. Through CODE_WEIGHT_EMPTY the values rise by exactly
   * one per line, so the CODE_ names fill 2131558401 to 2131558413 with no holes.
   */
  public static final int CODE_INVALID_DATA = 2131558401;
  public static final int CODE_INVALID_DATE = 2131558402;
  public static final int CODE_INVALID_PARAM = 2131558403;
  public static final int CODE_INVALID_PRICE = 2131558404;
  public static final int CODE_INVALID_SIGN_DATA = 2131558405;
  public static final int CODE_NAME_ILLEGAL = 2131558406;
  public static final int CODE_NAME_IS_TOO_LONG = 2131558407;
  public static final int CODE_NOT_COMPLETE = 2131558408;
  public static final int CODE_NUMBER_NOT_RANGE = 2131558409;
  public static final int CODE_PET_NAME_NOT_NULL = 2131558410;
  public static final int CODE_PLEASUE_INPUT_BABY_NAME = 2131558411;
  public static final int CODE_TRADE_FINISHED = 2131558412;
  public static final int CODE_WEIGHT_EMPTY = 2131558413;
  /**
   * The values jump here from 2131558413 to 2131558454. The 40 values from 2131558414 through
   * 2131558453 belong to no name in this class, so matching one of those numbers against these
   * fields finds nothing.
   */
  public static final int CONTACT_CODE_12304 = 2131558454;
  /**
   * The digits at the end of a name are not the field's value. CONTACT_CODE_40000 holds
   * 2131558455, while SHARE_CODE_40000, with the same digits, holds 2131558672.
   */
  public static final int CONTACT_CODE_40000 = 2131558455;
  public static final int CONTACT_CODE_40600 = 2131558456;
  public static final int CONTACT_CODE_40700 = 2131558457;
  public static final int CONTACT_CODE_40701 = 2131558458;
  public static final int CONTACT_CODE_40702 = 2131558459;
  public static final int CONTACT_CODE_40703 = 2131558460;
  public static final int CONTACT_CODE_40704 = 2131558461;
  public static final int CONTACT_CODE_40705 = 2131558462;
  public static final int CONTACT_CODE_40706 = 2131558463;
  public static final int CONTACT_CODE_40707 = 2131558464;
  public static final int CONTACT_CODE_40900 = 2131558465;
  public static final int CONTACT_CODE_41000 = 2131558466;
  public static final int CONTACT_CODE_41001 = 2131558467;
  public static final int CONTACT_CODE_41002 = 2131558468;
  public static final int CONTACT_CODE_41003 = 2131558469;
  public static final int CONTACT_CODE_41004 = 2131558470;
  public static final int CONTACT_CODE_41005 = 2131558471;
  public static final int CONTACT_CODE_41100 = 2131558472;
  public static final int CONTACT_CODE_41101 = 2131558473;
  public static final int CONTACT_CODE_41200 = 2131558474;
  public static final int CONTACT_CODE_41201 = 2131558475;
  public static final int CONTACT_CODE_42901 = 2131558476;
  public static final int CONTACT_CODE_42902 = 2131558477;
  public static final int CONTACT_CODE_43800 = 2131558478;
  public static final int CONTACT_CODE_43801 = 2131558479;
  public static final int CONTACT_CODE_43802 = 2131558480;
  public static final int CONTACT_CODE_43803 = 2131558481;
  public static final int CONTACT_CODE_43804 = 2131558482;
  public static final int CONTACT_CODE_43805 = 2131558483;
  public static final int CONTACT_CODE_44600 = 2131558484;
  public static final int CONTACT_CODE_44601 = 2131558485;
  public static final int CONTACT_CODE_44700 = 2131558486;
  public static final int CONTACT_CODE_44701 = 2131558487;
  /**
   * Within a prefix, word-named entries come after digit-named ones because digits sort before
   * capital letters in ASCII. The values keep rising across that boundary, from 2131558487 to
   * 2131558488.
   */
  public static final int CONTACT_CODE_ACCOUNT_EMPTY = 2131558488;
  public static final int CONTACT_CODE_ACCOUNT_ILLAGE = 2131558489;
  public static final int CONTACT_CODE_CONTACT_LIMIT = 2131558490;
  public static final int CONTACT_CODE_CONTACT_PHONE_IS_TIED = 2131558491;
  public static final int CONTACT_CODE_NICKNAME_EMPTY = 2131558492;
  public static final int CONTACT_CODE_NICKNAME_ILLAGE = 2131558493;
  public static final int CONTACT_CODE_NICKNAME_TOO_LONG = 2131558494;
  public static final int CONTACT_CODE_REMARK_ILLEGAL = 2131558495;
  public static final int CONTACT_CODE_REMARK_TOO_LONG = 2131558496;
  /**
   * The GROUP_ values pick up directly after CONTACT_CODE_REMARK_TOO_LONG with no gap. The
   * CONTACT_, GROUP_, LOG_ and MEASURE_ blocks together form one unbroken run from 2131558454 to
   * 2131558635.
   */
  public static final int GROUP_CODE_12101 = 2131558497;
  public static final int GROUP_CODE_12102 = 2131558498;
  public static final int GROUP_CODE_12103 = 2131558499;
  public static final int GROUP_CODE_12201 = 2131558500;
  public static final int GROUP_CODE_12202 = 2131558501;
  public static final int GROUP_CODE_12203 = 2131558502;
  public static final int GROUP_CODE_12204 = 2131558503;
  public static final int GROUP_CODE_12205 = 2131558504;
  public static final int GROUP_CODE_12206 = 2131558505;
  public static final int GROUP_CODE_12301 = 2131558506;
  public static final int GROUP_CODE_12302 = 2131558507;
  public static final int GROUP_CODE_12303 = 2131558508;
  /**
   * Same-digit names under different prefixes are unrelated. GROUP_CODE_12304 holds 2131558509,
   * CONTACT_CODE_12304 holds 2131558454, and neither number can be worked out from the other.
   */
  public static final int GROUP_CODE_12304 = 2131558509;
  public static final int GROUP_CODE_12401 = 2131558510;
  public static final int GROUP_CODE_12402 = 2131558511;
  public static final int GROUP_CODE_12403 = 2131558512;
  public static final int GROUP_CODE_12404 = 2131558513;
  public static final int GROUP_CODE_12416 = 2131558514;
  public static final int GROUP_CODE_12501 = 2131558515;
  /**
   * Every value is distinct, so any mix of these fields can serve as case labels in one switch
   * over an int without a duplicate-label compile error. For example, GROUP_CODE_41001
   * (2131558516) and CONTACT_CODE_41001 (2131558467) can share the same switch.
   */
  public static final int GROUP_CODE_41001 = 2131558516;
  public static final int GROUP_CODE_41100 = 2131558517;
  public static final int GROUP_CODE_41200 = 2131558518;
  public static final int GROUP_CODE_41201 = 2131558519;
  public static final int GROUP_CODE_41800 = 2131558520;
  public static final int GROUP_CODE_42200 = 2131558521;
  public static final int GROUP_CODE_42300 = 2131558522;
  public static final int GROUP_CODE_42301 = 2131558523;
  public static final int GROUP_CODE_42302 = 2131558524;
  public static final int GROUP_CODE_42400 = 2131558525;
  public static final int GROUP_CODE_42401 = 2131558526;
  public static final int GROUP_CODE_42501 = 2131558527;
  public static final int GROUP_CODE_42600 = 2131558528;
  public static final int GROUP_CODE_42601 = 2131558529;
  public static final int GROUP_CODE_42700 = 2131558530;
  public static final int GROUP_CODE_42800 = 2131558531;
  public static final int GROUP_CODE_42801 = 2131558532;
  public static final int GROUP_CODE_42802 = 2131558533;
  public static final int GROUP_CODE_42900 = 2131558534;
  public static final int GROUP_CODE_42901 = 2131558535;
  public static final int GROUP_CODE_42902 = 2131558536;
  public static final int GROUP_CODE_43100 = 2131558537;
  public static final int GROUP_CODE_43101 = 2131558538;
  public static final int GROUP_CODE_43200 = 2131558539;
  public static final int GROUP_CODE_43201 = 2131558540;
  public static final int GROUP_CODE_43202 = 2131558541;
  public static final int GROUP_CODE_43203 = 2131558542;
  public static final int GROUP_CODE_43204 = 2131558543;
  public static final int GROUP_CODE_43205 = 2131558544;
  public static final int GROUP_CODE_43300 = 2131558545;
  public static final int GROUP_CODE_43600 = 2131558546;
  public static final int GROUP_CODE_43601 = 2131558547;
  public static final int GROUP_CODE_43700 = 2131558548;
  public static final int GROUP_CODE_43701 = 2131558549;
  public static final int GROUP_CODE_43800 = 2131558550;
  public static final int GROUP_CODE_43801 = 2131558551;
  public static final int GROUP_CODE_43802 = 2131558552;
  public static final int GROUP_CODE_43803 = 2131558553;
  public static final int GROUP_CODE_43804 = 2131558554;
  public static final int GROUP_CODE_43900 = 2131558555;
  public static final int GROUP_CODE_44100 = 2131558556;
  public static final int GROUP_CODE_44101 = 2131558557;
  public static final int GROUP_CODE_45102 = 2131558558;
  public static final int GROUP_CODE_45103 = 2131558559;
  /**
   * This field is 2131558560 and the next is 2131558561, so there is no free value between them. A
   * new name sorted in here could not keep names and values in the same order without renumbering
   * the fields after it, and every class using a renumbered field would then need recompiling.
   */
  public static final int GROUP_CODE_GROUP_INTRODUCE_ILLAGE = 2131558560;
  public static final int LOG_CODE_10076 = 2131558561;
  public static final int LOG_CODE_10203 = 2131558562;
  public static final int LOG_CODE_10206 = 2131558563;
  public static final int LOG_CODE_10211 = 2131558564;
  public static final int LOG_CODE_10212 = 2131558565;
  public static final int LOG_CODE_10213 = 2131558566;
  public static final int LOG_CODE_10214 = 2131558567;
  public static final int LOG_CODE_10304 = 2131558568;
  public static final int LOG_CODE_10305 = 2131558569;
  public static final int LOG_CODE_10307 = 2131558570;
  public static final int LOG_CODE_10312 = 2131558571;
  public static final int LOG_CODE_40100 = 2131558572;
  public static final int LOG_CODE_40101 = 2131558573;
  public static final int LOG_CODE_40102 = 2131558574;
  public static final int LOG_CODE_40103 = 2131558575;
  public static final int LOG_CODE_40104 = 2131558576;
  public static final int LOG_CODE_40105 = 2131558577;
  public static final int LOG_CODE_40106 = 2131558578;
  public static final int LOG_CODE_40300 = 2131558579;
  public static final int LOG_CODE_40301 = 2131558580;
  public static final int LOG_CODE_40302 = 2131558581;
  public static final int LOG_CODE_40303 = 2131558582;
  public static final int LOG_CODE_40400 = 2131558583;
  public static final int LOG_CODE_40401 = 2131558584;
  public static final int LOG_CODE_40500 = 2131558585;
  public static final int LOG_CODE_40501 = 2131558586;
  public static final int LOG_CODE_40502 = 2131558587;
  public static final int LOG_CODE_40503 = 2131558588;
  public static final int LOG_CODE_ACCOUNT_EMPTY = 2131558589;
  public static final int LOG_CODE_ACCOUNT_ILLAGE = 2131558590;
  public static final int LOG_CODE_EMAIL_EMPTY = 2131558591;
  public static final int LOG_CODE_EMAIL_ILLAGE = 2131558592;
  public static final int LOG_CODE_LOGIN_KICKED_ERROR = 2131558593;
  public static final int LOG_CODE_NICKNAME_EMPTY = 2131558594;
  public static final int LOG_CODE_NICKNAME_ILLAGE = 2131558595;
  public static final int LOG_CODE_NICKNAME_TOO_LONG = 2131558596;
  public static final int LOG_CODE_PASSWORD_EMPTY = 2131558597;
  public static final int LOG_CODE_PASSWORD_ERROR = 2131558598;
  public static final int LOG_CODE_PASSWORD_ILLAGE = 2131558599;
  public static final int LOG_CODE_PHONE_EMPTY = 2131558600;
  public static final int LOG_CODE_PHONE_ILLAGE = 2131558601;
  /**
   * MEASURE_ values start at 2131558602, one above LOG_CODE_PHONE_ILLAGE, so the unbroken run
   * continues through this prefix.
   */
  public static final int MEASURE_CODE_11401 = 2131558602;
  public static final int MEASURE_CODE_11403 = 2131558603;
  public static final int MEASURE_CODE_11404 = 2131558604;
  public static final int MEASURE_CODE_11405 = 2131558605;
  public static final int MEASURE_CODE_18100 = 2131558606;
  public static final int MEASURE_CODE_18101 = 2131558607;
  public static final int MEASURE_CODE_41300 = 2131558608;
  public static final int MEASURE_CODE_41301 = 2131558609;
  public static final int MEASURE_CODE_41302 = 2131558610;
  public static final int MEASURE_CODE_41400 = 2131558611;
  public static final int MEASURE_CODE_41401 = 2131558612;
  public static final int MEASURE_CODE_41500 = 2131558613;
  public static final int MEASURE_CODE_41501 = 2131558614;
  public static final int MEASURE_CODE_41502 = 2131558615;
  public static final int MEASURE_CODE_41600 = 2131558616;
  public static final int MEASURE_CODE_41700 = 2131558617;
  public static final int MEASURE_CODE_41800 = 2131558618;
  public static final int MEASURE_CODE_45102 = 2131558619;
  public static final int MEASURE_CODE_BLOOD_OXYGEN_EMPTY = 2131558620;
  public static final int MEASURE_CODE_BLOOD_SUGAR_EMPTY = 2131558621;
  public static final int MEASURE_CODE_CANNOT_DISPLAY_SUGGEST = 2131558622;
  public static final int MEASURE_CODE_CORRUPT_MEDIA = 2131558623;
  public static final int MEASURE_CODE_DATA_UPLOAD_FAILURE = 2131558624;
  public static final int MEASURE_CODE_DIASTOLIC_PRESSURE_EMPTY = 2131558625;
  public static final int MEASURE_CODE_EMPTY_BBT = 2131558626;
  public static final int MEASURE_CODE_EMPTY_TEMPERATURE = 2131558627;
  public static final int MEASURE_CODE_HEART_RATE_EMPTY = 2131558628;
  public static final int MEASURE_CODE_MEASUREMENT_FOR_OTHERS = 2131558629;
  public static final int MEASURE_CODE_SOMEONT_ELSE_IS_FINISED = 2131558630;
  public static final int MEASURE_CODE_SYSTOLIC_LESS_THAN_DIASTOLIC = 2131558631;
  public static final int MEASURE_CODE_SYSTOLIC_PRESSURE_EMPTY = 2131558632;
  public static final int MEASURE_CODE_TEMPERATURE_EMPTY = 2131558633;
  public static final int MEASURE_CODE_UPLOAD_OTHER_SUCCESS = 2131558634;
  /**
   * End of the unbroken run at 2131558635. The next field, SERVICE_CODE_14101, holds 2131558639,
   * so 2131558636 through 2131558638 belong to no name here.
   */
  public static final int MEASURE_CODE_UPLOAD_SELF_SUCCESS = 2131558635;
  public static final int SERVICE_CODE_14101 = 2131558639;
  public static final int SERVICE_CODE_14102 = 2131558640;
  public static final int SERVICE_CODE_14103 = 2131558641;
  /**
   * The digits 42901 appear under three prefixes with three values: 2131558642 here, 2131558535
   * for GROUP_CODE_42901 and 2131558476 for CONTACT_CODE_42901.
   */
  public static final int SERVICE_CODE_42901 = 2131558642;
  /**
   * SET_ values follow SERVICE_ directly, 2131558642 then 2131558643. The SERVICE_, SET_, SHARE_
   * and STATUS_ blocks together run without holes from 2131558639 to 2131558699.
   */
  public static final int SET_CODE_13105 = 2131558643;
  public static final int SET_CODE_13106 = 2131558644;
  public static final int SET_CODE_13107 = 2131558645;
  public static final int SET_CODE_13109 = 2131558646;
  public static final int SET_CODE_13110 = 2131558647;
  public static final int SET_CODE_13111 = 2131558648;
  public static final int SET_CODE_13112 = 2131558649;
  public static final int SET_CODE_13201 = 2131558650;
  public static final int SET_CODE_13202 = 2131558651;
  public static final int SET_CODE_13204 = 2131558652;
  public static final int SET_CODE_13205 = 2131558653;
  /**
   * SET_CODE_40700 is 2131558654, while CONTACT_CODE_40700 is 2131558457, so code that holds one
   * of these values must compare against the field of the right prefix.
   */
  public static final int SET_CODE_40700 = 2131558654;
  public static final int SET_CODE_40701 = 2131558655;
  public static final int SET_CODE_40702 = 2131558656;
  public static final int SET_CODE_40703 = 2131558657;
  public static final int SET_CODE_40704 = 2131558658;
  public static final int SET_CODE_40705 = 2131558659;
  public static final int SET_CODE_INFO_BIND_IDCRAD_ILLAGE = 2131558660;
  public static final int SET_CODE_INFO_BIND_IDCRAD_NULL = 2131558661;
  public static final int SET_CODE_INFO_BIND_PHONE_NULL = 2131558662;
  public static final int SET_CODE_NICKNAME_EMPTY = 2131558663;
  public static final int SET_CODE_NICKNAME_ILLAGE = 2131558664;
  public static final int SET_CODE_NICKNAME_TOO_LONG = 2131558665;
  public static final int SET_CODE_PASSWORD_ILLAGE = 2131558666;
  public static final int SET_CODE_REALNAME_EMPTY = 2131558667;
  public static final int SET_CODE_REALNAME_ILLAGE = 2131558668;
  public static final int SET_CODE_REALNAME_TOO_LONG = 2131558669;
  public static final int SET_CODE_RESET_NEW_PASSWORD_NULL = 2131558670;
  public static final int SET_CODE_RESET_NEW_PASSWORD_SUCCESS = 2131558671;
  public static final int SHARE_CODE_40000 = 2131558672;
  public static final int SHARE_CODE_40001 = 2131558673;
  public static final int SHARE_CODE_40002 = 2131558674;
  /**
   * From SHARE_CODE_40002 to SHARE_CODE_50000 the digits in the name grow by 9998 but the value
   * grows by one, from 2131558674 to 2131558675. Arithmetic on the digits in a name cannot give a
   * field's value.
   */
  public static final int SHARE_CODE_50000 = 2131558675;
  public static final int SHARE_CODE_50001 = 2131558676;
  public static final int SHARE_CODE_ADDRESS_ERROR = 2131558677;
  public static final int SHARE_CODE_ADDRESS_NULL = 2131558678;
  public static final int SHARE_CODE_MAIL_DATA_MISSING = 2131558679;
  public static final int SHARE_CODE_SEND_MAIL_SUCCESS = 2131558680;
  public static final int SHARE_CODE_SHARE_CANCEL = 2131558681;
  public static final int SHARE_CODE_SHARE_COMPLETE = 2131558682;
  public static final int SHARE_CODE_SHARE_DATA_MISSING = 2131558683;
  public static final int SHARE_CODE_SHARE_FAIL = 2131558684;
  public static final int SHARE_CODE_SIM_INVALIABLE = 2131558685;
  public static final int SHARE_CODE_WECHAT_CLIENT_INVALID = 2131558686;
  public static final int SHARE_CODE_WECHAT_CLIENT_NOT_SUPPORTED = 2131558687;
  /**
   * STATUS_ values run from 2131558688 up to STATUS_CODE_UNDEFINED at 2131558699, which is the
   * highest value among the upper-case names.
   */
  public static final int STATUS_CODE_10000 = 2131558688;
  public static final int STATUS_CODE_10001 = 2131558689;
  public static final int STATUS_CODE_10002 = 2131558690;
  public static final int STATUS_CODE_10003 = 2131558691;
  public static final int STATUS_CODE_10004 = 2131558692;
  public static final int STATUS_CODE_10005 = 2131558693;
  public static final int STATUS_CODE_45700 = 2131558694;
  public static final int STATUS_CODE_45701 = 2131558695;
  public static final int STATUS_CODE_46000 = 2131558696;
  public static final int STATUS_CODE_46001 = 2131558697;
  public static final int STATUS_CODE_REQUEST_FAILED = 2131558698;
  public static final int STATUS_CODE_UNDEFINED = 2131558699;
  /**
   * Lower-case names come after all upper-case ones because capital letters sort before small
   * letters in ASCII. The first of them, 2131558716, leaves the 16 values 2131558700 through
   * 2131558715 unassigned.
   */
  public static final int abc_action_bar_home_description = 2131558716;
  public static final int abc_action_bar_home_description_format = 2131558717;
  public static final int abc_action_bar_home_subtitle_description_format = 2131558718;
  public static final int abc_action_bar_up_description = 2131558719;
  public static final int abc_action_menu_overflow_description = 2131558720;
  public static final int abc_action_mode_done = 2131558721;
  public static final int abc_activity_chooser_view_see_all = 2131558722;
  public static final int abc_activitychooserview_choose_application = 2131558723;
  public static final int abc_capital_off = 2131558724;
  public static final int abc_capital_on = 2131558725;
  /**
   * Another hole: abc_capital_on is 2131558725 and this field is 2131558738, so the 12 values from
   * 2131558726 through 2131558737 have no name here.
   */
  public static final int abc_search_hint = 2131558738;
  public static final int abc_searchview_description_clear = 2131558739;
  public static final int abc_searchview_description_query = 2131558740;
  public static final int abc_searchview_description_search = 2131558741;
  public static final int abc_searchview_description_submit = 2131558742;
  public static final int abc_searchview_description_voice = 2131558743;
  public static final int abc_shareactionprovider_share_with = 2131558744;
  public static final int abc_shareactionprovider_share_with_application = 2131558745;
  public static final int abc_toolbar_collapse_description = 2131558746;
  /**
   * There are 7 unused values, 2131558747 through 2131558753, before this field. From here on the
   * spacing is irregular; action_confirm, for instance, is three above action_cancel.
   */
  public static final int action_cancel = 2131558754;
  public static final int action_confirm = 2131558757;
  public static final int after_breakfast = 2131558831;
  public static final int after_dinner = 2131558832;
  public static final int after_lunch = 2131558834;
  public static final int app_name = 2131558855;
  public static final int appbar_scrolling_view_behavior = 2131558858;
  public static final int back = 2131558882;
  public static final int bedtime = 2131558902;
  public static final int before_breakfast = 2131558906;
  public static final int before_dinner = 2131558907;
  public static final int before_lunch = 2131558909;
  public static final int bottom_sheet_behavior = 2131558962;
  public static final int cancel_text = 2131558969;
  public static final int character_counter_pattern = 2131558973;
  /**
   * A longer name that contains another name still gets its own unrelated value.
   * cloud_appbar_scrolling_view_behavior is 2131559002 and appbar_scrolling_view_behavior is
   * 2131558858, so the two cannot stand in for each other.
   */
  public static final int cloud_appbar_scrolling_view_behavior = 2131559002;
  public static final int cloud_layout_behavior = 2131559004;
  public static final int cloud_rest_money = 2131559005;
  public static final int code_pay_fail = 2131559007;
  public static final int confirm_text = 2131559022;
  public static final int data_permissions = 2131559092;
  public static final int date_setting_text = 2131559098;
  public static final int early_in_the_morning = 2131559138;
  public static final int heart_cloud_account = 2131559272;
  public static final int loading_img = 2131559407;
  public static final int modify_permissions = 2131559480;
  public static final int order_pay = 2131559618;
  public static final int pay_cancel = 2131559639;
  /**
   * A name that is a prefix of another sorts first, so pay_confirm (2131559640) comes before
   * pay_confirm_content (2131559641) and pay_confirm_menubar (2131559642), keeping values in name
   * order.
   */
  public static final int pay_confirm = 2131559640;
  public static final int pay_confirm_content = 2131559641;
  public static final int pay_confirm_menubar = 2131559642;
  public static final int pay_money = 2131559643;
  public static final int pay_once = 2131559644;
  public static final int pay_price = 2131559645;
  public static final int pay_project = 2131559646;
  /**
   * pay_way is 2131559648, two above pay_project, so the value 2131559647 belongs to no name here.
   */
  public static final int pay_way = 2131559648;
  public static final int point = 2131559677;
  /**
   * The seven pull_to_refresh_ names hold the consecutive values 2131559823 through 2131559829.
   * Under ASCII order, from_bottom_pull_label comes before pull_first_update_label, which comes
   * before refreshing_label, which comes before release_label.
   */
  public static final int pull_to_refresh_from_bottom_pull_label = 2131559823;
  public static final int pull_to_refresh_from_bottom_refreshing_label = 2131559824;
  public static final int pull_to_refresh_from_bottom_release_label = 2131559825;
  public static final int pull_to_refresh_pull_first_update_label = 2131559826;
  public static final int pull_to_refresh_pull_label = 2131559827;
  public static final int pull_to_refresh_refreshing_label = 2131559828;
  public static final int pull_to_refresh_release_label = 2131559829;
  public static final int recharge = 2131559845;
  public static final int recharge_money = 2131559846;
  public static final int record_form = 2131559850;
  public static final int search = 2131559907;
  public static final int service_pay_success = 2131559928;
  public static final int service_recharge_success = 2131559930;
  public static final int status_bar_notification_info_overflow = 2131560030;
  public static final int test_permissions = 2131560067;
  public static final int todo = 2131560090;
  public static final int unknown_error = 2131560143;
  /**
   * Highest value in the class, 2131560199, which is 1798 above the lowest, 2131558401. Every
   * value is positive and lies in that span, so code that uses 0 or -1 to mean no value can never
   * mistake one for a field here.
   */
  public static final int wel_use_cloud = 2131560199;
}
