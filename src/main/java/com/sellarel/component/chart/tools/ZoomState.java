package com.sellarel.component.chart.tools;

/**
 * Whether a pinch zoomed a chart in or out.
 */
public enum ZoomState {
	ZoomIn, ZoomOut
}
