/*
 * Holds one month's figures as plain text, with no parsing or checks, so any conversion to numbers
 * or dates is left to the code that reads them.
 */
package com.sellarel.mcloud.data.bean.java;

/**
 * 一个月的测量统计（历史列表的分组头）：月份、该月起止日期、测量次数与异常次数。
 * 次数按数据库查询结果的文字保存，没有该月数据时为null。
 */
public class MeasureStatistical {

	private String measureMonth;
	/**
	 * Start and end are kept in whatever text form the setter received.
	 */
	private String measureMonthStart;
	private String measureMonthEnd;
	/**
	 * The counts stay strings, so a caller must check for null before converting them, for example
	 * with Integer.parseInt.
	 */
	private String measureSumTimes;
	private String measureExceptionTimes;

	public String getMeasureMonth() {
		return measureMonth;
	}

	public void setMeasureMonth(String measureMonth) {
		this.measureMonth = measureMonth;
	}

	public String getMeasureMonthStart() {
		return measureMonthStart;
	}

	public void setMeasureMonthStart(String measureMonthStart) {
		this.measureMonthStart = measureMonthStart;
	}

	public String getMeasureMonthEnd() {
		return measureMonthEnd;
	}

	public void setMeasureMonthEnd(String measureMonthEnd) {
		this.measureMonthEnd = measureMonthEnd;
	}

	public String getMeasureSumTimes() {
		return measureSumTimes;
	}

	public void setMeasureSumTimes(String measureSumTimes) {
		this.measureSumTimes = measureSumTimes;
	}

	public String getMeasureExceptionTimes() {
		return measureExceptionTimes;
	}

	public void setMeasureExceptionTimes(String measureExceptionTimes) {
		this.measureExceptionTimes = measureExceptionTimes;
	}
}
