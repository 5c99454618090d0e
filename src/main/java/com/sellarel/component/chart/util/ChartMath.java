package com.sellarel.component.chart.util;

/**
 * Time and scale arithmetic of the charts.
 */
public class ChartMath {
	private static final long HOUR = 60L * 60 * 1000;
	private static final long DAY = 24 * HOUR;

	/** The current time in milliseconds: the right end of every trend chart. */
	public static long currentTimeMillis() {
		return System.currentTimeMillis();
	}

	/** The x distance between labels for an interval: 4 hours for a day, then 1, 2 and 5 days. */
	public static double getIntervalStep(ChartInterval interval) {
		switch (interval) {
		case Week:
			return DAY;
		case Week_two:
			return 2 * DAY;
		case Month:
			return 5 * DAY;
		default:
			return 4 * HOUR;
		}
	}

	/**
	 * Places a measured value on a chart's piecewise linear scale: values holds increasing
	 * breakpoints of the measurement and positions the chart positions they sit at. Values outside
	 * the breakpoints are clamped to the ends.
	 */
	public static double interpolate(double[] positions, double[] values, double value) {
		if (value <= values[0]) {
			return positions[0];
		}
		for (int i = 1; i < values.length; i++) {
			if (value <= values[i]) {
				double t = (value - values[i - 1]) / (values[i] - values[i - 1]);
				return positions[i - 1] + t * (positions[i] - positions[i - 1]);
			}
		}
		return positions[positions.length - 1];
	}
}
