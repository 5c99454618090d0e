package com.sellarel.component.chart;

/**
 * Told when the user starts and ends sliding over a chart.
 */
public interface SlideListener {

	void onSlideStart(SlideEvent event);

	void onSlideEnd();
}
