package com.sellarel.component.chart.renderer;

/**
 * Which way a chart's x axis runs.
 */
public enum ChartOrientation {
	HORIZONTAL, VERTICAL
}
