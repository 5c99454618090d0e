/*
 * Links the history date switch to the host: each new time reloads months through the host
 * controller. Reaching the minimum limit, which bindListeners sets from the first measurement
 * time, shows error 11401; reaching the maximum is ignored.
 */
package com.sellarel.cloud.measure.bloodoxygen;

import com.sellarel.cloud.comp.widget.LimitEvent;
import com.sellarel.cloud.comp.widget.ValueChangeListener;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;

class DateSwitchListener implements ValueChangeListener {
    final BloodOxygenHistoryFragment2 host;

    DateSwitchListener(BloodOxygenHistoryFragment2 hos) {
        host = hos;
    }

    @Override
    public void onValueChanged(long time) {
        host.controller.loadMonths(time);
    }

    @Override
    public void onLimitReached(LimitEvent limitEvent) {
        if ((LimitEvent.REACH_MINIMUM == limitEvent)) {
            ErrorDialogManager.showError(host.activity, 13, 11401);
        }
    }
}
