/*
 * Reloads the owner's month statistics whenever the date switch moves, and shows error 11401 only
 * when the switch reaches its lower bound; other limit events are ignored.
 */
package com.sellarel.cloud.measure.bloodsugar;

import com.sellarel.cloud.comp.widget.LimitEvent;
import com.sellarel.cloud.comp.widget.ValueChangeListener;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;

class DateSwitchListener implements ValueChangeListener {
	final BloodSugarFragment owner;

	DateSwitchListener( BloodSugarFragment fragment) {
		owner = fragment;
	} 

	@Override
	public void onValueChanged(long timeInMillis) {
		owner.cacheController.loadMonthStatistics(timeInMillis);
	}

	@Override
	public void onLimitReached(LimitEvent limitEvent) {
		if (limitEvent == LimitEvent.REACH_MINIMUM) {
			ErrorDialogManager.showError(owner.measureActivity, 13, 11401);
		}
	}

}
