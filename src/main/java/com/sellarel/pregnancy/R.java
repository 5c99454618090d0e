package com.sellarel.pregnancy;

public final class R {
	public static final class integer {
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
		public static final int limit_account = 2131296268;
		public static final int limit_address = 2131296269;
		public static final int limit_address_lines = 2131296270;
		public static final int limit_chat_content = 2131296271;
		public static final int limit_chat_max_lines = 2131296272;
		public static final int limit_checkcode = 2131296273;
		public static final int limit_clock_tag = 2131296274;
		public static final int limit_email = 2131296275;
		public static final int limit_email_description = 2131296276;
		public static final int limit_feedback_lines = 2131296277;
		public static final int limit_group_description = 2131296278;
		public static final int limit_group_name = 2131296279;
		public static final int limit_id_card = 2131296280;
		public static final int limit_measure_readme = 2131296281;
		public static final int limit_nickname = 2131296282;
		public static final int limit_password = 2131296283;
		public static final int limit_pet_name = 2131296284;
		public static final int limit_phone = 2131296285;
		public static final int limit_profile = 2131296286;
		public static final int limit_realname = 2131296287;
		public static final int limit_remark = 2131296288;
		public static final int status_bar_notification_info_maxnum = 2131296289;
	}

	public static final class mipmap {
		public static final int ic_launcher = 2131427328;
	}

	public static final class raw {
		public static final int blood_glucose = 2131492864;
		public static final int blood_oxygen = 2131492865;
		public static final int blood_pressure = 2131492866;
		public static final int degree_celsius = 2131492867;
		public static final int diastolic_pressure = 2131492868;
		public static final int ear_temperature = 2131492869;
		public static final int heart_rate = 2131492870;
		public static final int kpa = 2131492871;
		public static final int mmhg = 2131492872;
		public static final int mmol_per_l = 2131492873;
		public static final int n_0 = 2131492874;
		public static final int n_1 = 2131492875;
		public static final int n_10 = 2131492876;
		public static final int n_100 = 2131492877;
		public static final int n_2 = 2131492878;
		public static final int n_20 = 2131492879;
		public static final int n_200 = 2131492880;
		public static final int n_3 = 2131492881;
		public static final int n_30 = 2131492882;
		public static final int n_300 = 2131492883;
		public static final int n_4 = 2131492884;
		public static final int n_40 = 2131492885;
		public static final int n_5 = 2131492886;
		public static final int n_50 = 2131492887;
		public static final int n_6 = 2131492888;
		public static final int n_60 = 2131492889;
		public static final int n_7 = 2131492890;
		public static final int n_70 = 2131492891;
		public static final int n_8 = 2131492892;
		public static final int n_80 = 2131492893;
		public static final int n_9 = 2131492894;
		public static final int n_90 = 2131492895;
		public static final int oxygen_saturation = 2131492896;
		public static final int percent = 2131492897;
		public static final int point = 2131492898;
		public static final int systolic_pressure = 2131492899;
		public static final int the_result_is = 2131492900;
		public static final int voice_instructions = 2131492901;
		public static final int warn = 2131492902;
		public static final int yours = 2131492903;
	}
}
