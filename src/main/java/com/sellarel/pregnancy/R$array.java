/*
 * Maps each array name to a unique integer identifier held as a compile-time constant; the class
 * declares only these fields, with no behavior or mutable state.
 */
package com.sellarel.pregnancy;

/**
 * Only identifiers live here, not the array elements, and, as with the other constant classes,
 * callers receive inlined copies of these numbers, so any renumbering must be followed by
 * recompiling every user.
 */
public final class R$array {
    /**
     * Numbering begins at 0x7f020000 and increments by one per name in alphabetical order; for
     * example bp_state is 0x7f020005 and bp_state_color, the next name, is 0x7f020006, so each
     * identifier stays unique as long as the sequence has no repeats.
     */
    public static final int anim_effects = 0x7f020000;
    public static final int avatar_setting_values = 0x7f020001;
    public static final int baby_gender_setting_values = 0x7f020002;
    public static final int bbt_state = 0x7f020003;
    public static final int blood_type_values = 0x7f020004;
    public static final int bp_state = 0x7f020005;
    public static final int bp_state_color = 0x7f020006;
    public static final int bs_state = 0x7f020007;
    public static final int bs_state_color = 0x7f020008;
    public static final int chattag = 0x7f020009;
    public static final int check_list_bt_rules_abo = 0x7f02000a;
    public static final int check_list_fr_rules_blood = 0x7f02000b;
    public static final int check_list_fr_rules_character = 0x7f02000c;
    public static final int check_list_fr_rules_color = 0x7f02000d;
    public static final int check_list_fr_rules_ob = 0x7f02000e;
    public static final int check_list_rt_rules_bld = 0x7f02000f;
    public static final int check_list_rt_rules_col = 0x7f020010;
    public static final int check_list_rt_rules_ket = 0x7f020011;
    public static final int date_month = 0x7f020012;
    public static final int df_item = 0x7f020013;
    public static final int ef_item = 0x7f020014;
    public static final int et_state = 0x7f020015;
    public static final int et_state_color = 0x7f020016;
    public static final int every_week_list = 0x7f020017;
    public static final int example = 0x7f020018;
    public static final int example_desc = 0x7f020019;
    public static final int gender_setting_values = 0x7f02001a;
    public static final int idfake = 0x7f02001b;
    public static final int illness_key_setting_values = 0x7f02001c;
    public static final int illness_value_setting_values = 0x7f02001d;
    public static final int oxy_state = 0x7f02001e;
    public static final int oxy_state_color = 0x7f02001f;
    public static final int sample_chart_anoxia_with_fast_rate = 0x7f020020;
    public static final int sample_chart_anoxia_with_low_rate = 0x7f020021;
    public static final int sample_chart_normal_fetal = 0x7f020022;
    public static final int sample_chart_sinusoid = 0x7f020023;
    public static final int sample_chart_sleep = 0x7f020024;
    public static final int select_item_negative_positive = 0x7f020025;
    public static final int service_week = 0x7f020026;
    public static final int subscribe_admin_tag = 0x7f020027;
    public static final int subscribe_admin_tag_res = 0x7f020028;
    public static final int subscription = 0x7f020029;
    public static final int tagfake = 0x7f02002a;
    public static final int viewtag = 0x7f02002b;
    /**
     * week_list is the 45th field and takes the highest value, 0x7f02002c, which is 44 steps after
     * anim_effects at the start.
     */
    public static final int week_list = 0x7f02002c;
}
