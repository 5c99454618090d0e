package com.sellarel.cloud.measure.basebodytemperature;

import com.sellarel.component.DialogCallback;

class BBTDeviceMeasureFragment$6 implements DialogCallback {
    final BBTDeviceMeasureFragment owner;

    BBTDeviceMeasureFragment$6(BBTDeviceMeasureFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm() {
        owner.alertDialog.dismiss();
        owner.measureActivity2.finish();
    }

    @Override
    public void onCancel() {

    }
}
