package com.sellarel.cloud.prepregnant;

/**
 * Result of CycleCalendar.dayType. Safe is returned when no marked array matches.
 */
public enum DayType {
	Menstruation, // 经期
	PredictMenstruation, // 预测经期
	Safe, // 安全期
	Ovulation // 排卵日
}
