/*
 * Listens to a value control with limits. Each new value reloads the cache controller's statistics
 * for that value, reaching the minimum shows error code 11401 through ErrorDialogManager, and
 * other limit events are ignored.
 */
package com.sellarel.cloud.measure.fetalheart;

import com.sellarel.cloud.comp.widget.LimitEvent;
import com.sellarel.cloud.comp.widget.ValueChangeListener;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;

class DateChangeListener implements ValueChangeListener {

    final FetalHeartFragment fragment;

    DateChangeListener(FetalHeartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLimitReached(LimitEvent limitEvent) {
        if (limitEvent == LimitEvent.REACH_MINIMUM) {
            ErrorDialogManager.showError(fragment.measureData, 13, 11401);
        }
    }

    @Override
    public void onValueChanged(long newValue) {
        fragment.cacheController.reloadStatistics((newValue));
    }

}
