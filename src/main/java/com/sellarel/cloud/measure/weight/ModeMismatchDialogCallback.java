/*
 * Dialog callback for a weight-mode mismatch. Confirm switches the proxy to the Normal weight type
 * and dispatches the measure state again; cancel leaves the screen. Both close the dialog first.
 */
package com.sellarel.cloud.measure.weight;

import com.sellarel.cloud.measure.weight.controller.WeightMeasureController;
import com.sellarel.cloud.measure.weight.controller.WeightType;
import com.sellarel.component.DialogCallback;

class ModeMismatchDialogCallback implements DialogCallback {

    final WeightConnectFragment host;

    ModeMismatchDialogCallback(WeightConnectFragment host) {
        this.host = host;
    }

    @Override
    public void onConfirm() {
        host.alertDialog.dismiss();
        // Set before dispatchMeasureState so the dispatch runs with Normal already in place.
        host.getProxy().setWeightType(WeightType.Normal);
        host.dispatchMeasureState();
    }

    @Override
    public void onCancel() {
        host.alertDialog.dismiss();

        host.goBack();
    }
}
