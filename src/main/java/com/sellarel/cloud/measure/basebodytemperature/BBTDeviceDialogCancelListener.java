/*
 * Finishes the fragment's measure activity when the device dialog is cancelled.
 */
package com.sellarel.cloud.measure.basebodytemperature;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

class BBTDeviceDialogCancelListener implements OnCancelListener {
    final BBTDeviceMeasureFragment owner;

    BBTDeviceDialogCancelListener(BBTDeviceMeasureFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.measureActivity.finish();
    }
}
