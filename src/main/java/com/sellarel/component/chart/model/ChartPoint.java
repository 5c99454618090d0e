package com.sellarel.component.chart.model;

/**
 * A point of a chart series: its values and where it sits in the series group.
 */
public class ChartPoint {
	private final int seriesIndex;
	private final int pointIndex;
	private final double xValue;
	private final double yValue;

	public ChartPoint(int seriesIndex, int pointIndex, double xValue, double yValue) {
		this.seriesIndex = seriesIndex;
		this.pointIndex = pointIndex;
		this.xValue = xValue;
		this.yValue = yValue;
	}

	public int getSeriesIndex() {
		return seriesIndex;
	}

	public int getPointIndex() {
		return pointIndex;
	}

	public double getXValue() {
		return xValue;
	}

	public double getYValue() {
		return yValue;
	}
}
