/*
 * Callback for the wait screen's prompt dialog. Confirm resets the measurement if the user asked
 * to finish; otherwise it restarts the timers, clears the flags and measures again. Cancel closes
 * the host activity.
 */
package com.sellarel.cloud.measure.bloodpressure;

import android.os.Bundle;

import com.sellarel.component.DialogCallback;

class ResultDialogListener implements DialogCallback {
    final BloodPressureWaitFragment owner;

    ResultDialogListener(BloodPressureWaitFragment fragment) {
        super();
        this.owner = fragment;
    }

    @Override
    public void onConfirm() {
        owner.dialog.dismiss();

        if (owner.finishRequested) {
            owner.activity.resetMeasure((Bundle) null);
        } else {
            // showAlertDialog cancelled the timers before this dialog appeared, so startTimers
            // creates new ones.
            owner.startTimers();
            owner.finishRequested = false;
            owner.dialogShown = false;
            owner.startMeasure(owner.device);
        }
    }

    @Override
    public void onCancel() {
        owner.dialog.dismiss();
        owner.activity.finish();
    }
}
