package com.sellarel.component.chart.tools;

/**
 * Told after the user has panned a chart.
 */
public interface PanListener {

	void panApplied();
}
