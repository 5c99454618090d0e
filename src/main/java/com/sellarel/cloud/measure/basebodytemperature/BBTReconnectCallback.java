/*
 * Dialog callback for the reconnect prompt. Confirm restarts the measurement flow on the owning
 * fragment; cancel closes it.
 */
package com.sellarel.cloud.measure.basebodytemperature;

import com.sellarel.component.DialogCallback;

class BBTReconnectCallback implements DialogCallback {
    final BBTDeviceMeasureFragment owner;

    BBTReconnectCallback(BBTDeviceMeasureFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm() {
        owner.alertDialog.dismiss();
        owner.deviceDialog = null;
        // Frame states are reset to their starting values before the timers restart, so the first
        // frames the tasks send use 0, 3 and 5.
        owner.idleState = 0;
        owner.waitState = 3;
        owner.timeoutState = 5;
        owner.destroyed = false;
        owner.measureActivity.resetMeasure(null);
        // The device dialog is rebuilt only while the fragment is still attached to an activity.
        // The timers below start in either case.
        if (owner.getActivity() != null){
            owner.createDeviceDialog(owner.measureActivity.getDeviceNames());
        }
        owner.startScanTimer();
        owner.startPollTimer();
    }

    @Override
    public void onCancel() {
        owner.alertDialog.dismiss();
        owner.measureActivity.finish();
    }
}
