package com.sellarel.mcloud.data.bean.java;

/**
 * 分享一段测量数据时的摘要：记录数与异常数（近期与本月）、月份、时间范围与记录标识。
 * 由趋势、统计与历史页面填写，经TemporaryData交给分享页面。
 */
public class ReportEntity {

	/** 范围内的测量次数 */
	public int totalCounts;
	/** 范围内的异常次数 */
	public int abnormalCounts;
	/** 本月测量次数 */
	public int monthTotalCounts;
	/** 本月异常次数 */
	public int monthAbnormalCounts;
	/** 年月，如"201503" */
	public String curYearMonth;
	/** 单条记录的测量UID */
	public String measureUID;
	/** 近期的天数 */
	public int recentDay;
	/** 曲线起始日期的键（DateHelper.formatDateTimeKey） */
	public String startShareYYYYMMDD;
	/** 分享的时间点（秒） */
	public long shareDate;
	/** 曲线所示的项目（体重页：0 体重/BMI，1 体脂，2 肌肉量） */
	public int period;
}
