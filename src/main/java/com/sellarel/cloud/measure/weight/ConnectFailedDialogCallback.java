/*
 * Dialog callback for a failed scale connection. Confirm closes the dialog, resets and restarts
 * the measurement, shows the info layout, asks the activity to poll the device and hides the
 * measure layout. Cancel closes the dialog and leaves the screen.
 */
package com.sellarel.cloud.measure.weight;

import android.view.View;

import com.sellarel.component.DialogCallback;

class ConnectFailedDialogCallback implements DialogCallback {

    final WeightConnectFragment host;

    ConnectFailedDialogCallback(WeightConnectFragment host) {
        this.host = host;
    }

    @Override
    public void onConfirm() {
        // 确定重新测量
        host.resetMeasure();

        host.alertDialog.dismiss();

        // Reset before startMeasuring so the new run begins with a zero pending count and no alert
        // marked as shown.
        host.pendingCount = 0;
        host.alertShown = false;
        host.startMeasuring();

        // 加载测量信息
        host.infoLayout.setVisibility(View.VISIBLE);
        host.measureActivity.requestPollingDeviceStatus();
        host.measureLayout.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onCancel() {
        host.alertDialog.dismiss();
        host.goBack();
    }
}
