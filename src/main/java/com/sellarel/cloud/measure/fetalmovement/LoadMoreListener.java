/*
 * Connects a value-change widget to the record screen. Each new value makes the fragment's
 * controller load statistics for that value, and reaching the minimum limit shows an error dialog.
 */
package com.sellarel.cloud.measure.fetalmovement;

import com.sellarel.cloud.comp.widget.LimitEvent;
import com.sellarel.cloud.comp.widget.ValueChangeListener;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;

class LoadMoreListener implements ValueChangeListener {


    final FetalMovementRecordFragment fragment;

    LoadMoreListener(FetalMovementRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onValueChanged(long value) {
        fragment.controller.loadStatistics(value);
    }

    @Override
    public void onLimitReached(LimitEvent value) {
        //提醒用户已经看不到其他的数据了
        if (value == LimitEvent.REACH_MINIMUM) {
            // Only the minimum limit reaches this call; other limit events do nothing.
            ErrorDialogManager.showError(fragment.dataActivity, 13, 11401);
        }
    }
}
