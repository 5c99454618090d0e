/*
 * Callback for a dialog on a WeightConnectFragment: confirming dismisses the host's alertDialog
 * and then calls its goBack, while cancelling does nothing.
 */
package com.sellarel.cloud.measure.weight;

import com.sellarel.component.DialogCallback;

class DialogCallbackTwo implements DialogCallback {

    final WeightConnectFragment host;

    DialogCallbackTwo(WeightConnectFragment host) {
        this.host = host;
    }

    @Override
    public void onConfirm() {
        host.alertDialog.dismiss();

        host.goBack();
    }

    @Override
    public void onCancel() {
    }
}
