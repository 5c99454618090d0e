/*
 * Connects the history date switch to the cache controller: each new time reloads statistics for
 * that time, hitting the earliest allowed date shows error 11401, and reaching the maximum shows
 * nothing.
 */
package com.sellarel.cloud.measure.basebodytemperature;

import com.sellarel.cloud.comp.widget.LimitEvent;
import com.sellarel.cloud.comp.widget.ValueChangeListener;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;

class HistoryDateChangeListener implements ValueChangeListener {
	final BodyTemperatureHistoryFragment fragment;

	HistoryDateChangeListener(BodyTemperatureHistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLimitReached(LimitEvent event) {
		if (event == LimitEvent.REACH_MINIMUM) {
			ErrorDialogManager.showError(fragment.measureData,
					13, 11401);
		}
	}

	@Override
	public void onValueChanged(long time) {
		fragment.cacheController.loadStatistics(time);
	}
}
