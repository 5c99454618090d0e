/*
 * Confirming an error dialog dismisses the fragment's alertDialog and finishes its measuring
 * activity.
 */
package com.sellarel.cloud.measure.basebodytemperature;

import com.sellarel.component.DialogCallback;

class BBTErrorConfirmCallback implements DialogCallback {
    final BBTDeviceMeasureFragment owner;

    BBTErrorConfirmCallback(BBTDeviceMeasureFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm() {
        owner.alertDialog.dismiss();
        owner.measureActivity.finish();
    }

    @Override
    public void onCancel() {

    }
}
