package com.sellarel.mcloud.background;

/**
 * Each constant keys BFactory's device table; an unregistered type gets defaults there.
 */
public enum DeviceType {
	BLOOD_PRESSURE,//血压
	BLOOD_OXYGEN,//血氧
	TEMPERATURE,//体温
	BLOOD_SUGURE,//血糖
	FETAL_HEART,//胎心
	HOLTER,//动心电（心电）
	URINE_ANALYSIS,//尿常规
	BASE_TEMPERATURE,//体温
	BODAY_FAT,//体脂
	BLOOD_PRESSURE_TWO,//血压2
	BLOOD_PRESSURE_ARM,//血压3
	BLOOD_PRESSURE_ALL,//牵引臂血压
	ELECTRONIC_SCALE,//电子秤
	BLE_FETAL_HEART,//BLE胎心
	BLOOD_OXYGEN_TWO,//血氧2
	BLOOD_OXYGEN_ALL,
	OTC_GLU,//血糖
	BLE_GLU,//BLE血糖
	ID_CARD,//身份证
	WELFARE_CARD,
	WELFARE_CARD2,
	OXYGEN_RING,//指夹式血氧
	SJM,
	SEARCH,
	HOLTER2
}
