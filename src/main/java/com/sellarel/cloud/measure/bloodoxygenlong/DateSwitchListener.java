/*
 * Reacts to the date switcher. A new value becomes the fragment's current time, the statistics
 * reload for it and all groups collapse so no pinned state refers to the old period. Reaching the
 * earliest allowed date shows an error.
 */
package com.sellarel.cloud.measure.bloodoxygenlong;

import android.util.Log;

import com.sellarel.cloud.comp.widget.LimitEvent;
import com.sellarel.cloud.comp.widget.ValueChangeListener;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.framework.util.DateUtils;

class DateSwitchListener implements ValueChangeListener {
	final BloodOxygenLongHistoryFragment2 fragment;

	DateSwitchListener(BloodOxygenLongHistoryFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onValueChanged(long value) {
		fragment.currentMillis = value;
		fragment.historyData.reloadStatistics(fragment.currentMillis);
		Log.v(BloodOxygenLongHistoryFragment2.TAG, "onCurrentTime:>" + DateUtils.formatDateTime(fragment.currentMillis));
		fragment.collapseAllGroups();
	}

	@Override
	public void onLimitReached(LimitEvent e) {
		// Only the minimum limit is reported; reaching the maximum is silent.
		if (e == LimitEvent.REACH_MINIMUM) {
			ErrorDialogManager.showError(fragment.measureData,
					13, 11401);
		}
	}
}
