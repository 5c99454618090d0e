package com.sellarel.component.chart.util;

/**
 * The span a trend chart shows: a day, a week, two weeks or a month.
 */
public enum ChartInterval {
	Day(1), Week(7), Week_two(14), Month(30);

	private final int days;

	ChartInterval(int days) {
		this.days = days;
	}

	public int getDays() {
		return days;
	}

	/** The interval of that many days; any other count gives Day. */
	public static ChartInterval fromValue(int days) {
		for (ChartInterval interval : values()) {
			if (interval.days == days) {
				return interval;
			}
		}
		return Day;
	}
}
