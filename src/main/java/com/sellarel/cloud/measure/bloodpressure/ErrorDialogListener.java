/*
 * Callback for the wait screen's retry dialog: confirming dismisses the fragment's dialog and
 * finishes the host activity, and cancelling does nothing.
 */
package com.sellarel.cloud.measure.bloodpressure;

import com.sellarel.component.DialogCallback;

/**
 * 出错提示框，点击确认按钮后退出
 * 
 */
class ErrorDialogListener implements DialogCallback {

    final BloodPressureWaitFragment owner;

    ErrorDialogListener(BloodPressureWaitFragment fragment) {
        super();
        this.owner = fragment;
    }

    @Override
    public void onConfirm() {
        owner.dialog.dismiss();
        owner.activity.finish();
    }

    @Override
    public void onCancel() {
    }

}
