/*
 * Links the history date switcher to the statistics: each new value reloads statistics for that
 * time, and reaching the minimum date shows an error through ErrorDialogManager with 13 and 11401.
 */
package com.sellarel.cloud.measure.bloodpressure;

import com.sellarel.cloud.comp.widget.LimitEvent;
import com.sellarel.cloud.comp.widget.ValueChangeListener;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;

class DateSwitchListener implements ValueChangeListener {
    final BloodPressureHistoryFragment2 owner;

    DateSwitchListener(BloodPressureHistoryFragment2 fragment) {
        super();
        this.owner = fragment;
    }

    @Override
    public void onLimitReached(LimitEvent limitEvent) {
        if (limitEvent == LimitEvent.REACH_MINIMUM) {
            ErrorDialogManager.showError(owner.measureData, 13, 11401);
        }
    }

    @Override
    public void onValueChanged(long value) {
        // value is in milliseconds, like the times set in initListeners.
        owner.cacheController.refreshStatistics(value);
    }
}
