package com.sellarel.component.chart.graph;

/**
 * How a bar chart places the bars of several series at one x: side by side, or over each other.
 */
public enum BarChartType {
	DEFAULT, STACKED
}
