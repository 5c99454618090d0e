package com.sellarel.component.chart;

import com.sellarel.component.chart.tools.ZoomState;

/**
 * Told when the user zooms a chart in or out.
 */
public interface ZoomStateListener {

	void onZoomStateChanged(ZoomState state);
}
