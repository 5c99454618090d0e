package com.sellarel.component.chart;

import android.content.Context;

import com.sellarel.component.chart.graph.BarChartType;
import com.sellarel.component.chart.model.ChartSeriesGroup;
import com.sellarel.component.chart.renderer.ChartRenderer;

/**
 * Builds the chart views: a time chart (lines over time, x labels in the date format), a scatter
 * chart, a bar chart, and a combined chart whose series kinds are named by types ("Scatter" marks
 * points only, "Bar" draws bars, anything else draws a line).
 */
public class ChartBuilder {

	public static ChartView buildTimeChartView(Context context, ChartSeriesGroup group, ChartRenderer renderer, String format) {
		return new ChartView(context, group, renderer, ChartView.Kind.LINE, format, null, null);
	}

	public static ChartView buildScatterChartView(Context context, ChartSeriesGroup group, ChartRenderer renderer) {
		return new ChartView(context, group, renderer, ChartView.Kind.SCATTER, null, null, null);
	}

	public static ChartView buildBarChart(Context context, ChartSeriesGroup group, ChartRenderer renderer, BarChartType type) {
		return new ChartView(context, group, renderer, ChartView.Kind.BAR, null, null, type);
	}

	public static ChartView createChartView(Context context, ChartSeriesGroup group, ChartRenderer renderer, String[] types) {
		return new ChartView(context, group, renderer, ChartView.Kind.COMBINED, null, types, null);
	}
}
