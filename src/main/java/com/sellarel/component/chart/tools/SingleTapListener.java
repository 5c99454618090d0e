package com.sellarel.component.chart.tools;

import android.view.MotionEvent;

/**
 * Told when the user taps a chart once; the chart's selected point is then the one tapped.
 */
public interface SingleTapListener {

	void onSingleTap(MotionEvent event);
}
