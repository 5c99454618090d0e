/*
 * Value-change listener for the data fragment: each new value reloads statistics through the
 * fragment's cache controller, and reaching the lower limit shows an error dialog on the measure
 * activity.
 */
package com.sellarel.cloud.measure.eartemperature;

import com.sellarel.cloud.comp.widget.LimitEvent;
import com.sellarel.cloud.comp.widget.ValueChangeListener;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;

class GroupLimitListener implements ValueChangeListener {

    final EarTemperatureDataFragment fragment;

    GroupLimitListener(EarTemperatureDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onValueChanged(long newValue) {
        fragment.cacheController.loadStatistics(newValue);
    }

    @Override
    public void onLimitReached(LimitEvent event) {
        // Only the minimum limit reports an error; other limit events are ignored.
        if (event == LimitEvent.REACH_MINIMUM) {
            ErrorDialogManager.showError(fragment.measureActivity,
                    13,
                    11401);
        }
    }
}
