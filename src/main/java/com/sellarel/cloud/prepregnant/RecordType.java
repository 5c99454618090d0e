package com.sellarel.cloud.prepregnant;

/**
 * Declaration order fixes ordinal() and values(), so reordering changes both.
 */
public enum RecordType {
	/** BBT记录 **/
	BBT,

	/** 白带 **/
	Leucorrhea,

	/** 不适 **/
	Uncomfortable,

	/** 有无排卵 **/
	Ovulation,

	/** 早早孕检测试纸 **/
	EarlyPregnancy,

	/** 备注 **/
	Remark
}
