package com.sellarel.cloud.setting;

/**
 * 孕期保健中的各种属性名字.
 */
public enum PregnancyField {

    /** {@link WeightBeforePregnant} 孕前体重 */
    WeightBeforePregnant, /** {@link PrebornDay} 预产期 */
    PrebornDay, /** {@link MensesCycle} 月经周期 */
    MensesCycle, /** {@link MensesDuration} 经期长度 */
    MensesDuration, /** {@link BabyBirthdate} 宝宝出生日期 */
    BabyBirthdate,
}
