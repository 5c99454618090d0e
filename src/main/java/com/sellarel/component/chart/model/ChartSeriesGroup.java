package com.sellarel.component.chart.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The series a chart draws, in the order their renderers are added.
 */
public class ChartSeriesGroup {
	private final List<ChartSeries> series = new ArrayList<ChartSeries>();

	public void addSeries(ChartSeries s) {
		series.add(s);
	}

	public int getSeriesCount() {
		return series.size();
	}

	public ChartSeries getSeriesAt(int index) {
		return series.get(index);
	}
}
