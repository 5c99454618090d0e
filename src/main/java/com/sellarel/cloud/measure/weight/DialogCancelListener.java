/*
 * Cancel listener that finishes the host fragment's measureActivity whenever the dialog it is
 * attached to is cancelled, for example by back press.
 */
package com.sellarel.cloud.measure.weight;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {

    final WeightConnectFragment host;

    DialogCancelListener(WeightConnectFragment host) {
        this.host = host;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        host.measureActivity.finish();
    }
}
