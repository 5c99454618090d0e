/*
 * Confirming dismisses the fragment's alert dialog first and then finishes the measure activity,
 * so the dialog is closed before the screen goes away.
 */
package com.sellarel.cloud.measure.bloodoxygenlong;

import com.sellarel.component.DialogCallback;

class QuitMeasureDialogCallback implements DialogCallback {
    final BloodOxygenLongMeasureFragment fragment;

    QuitMeasureDialogCallback(final BloodOxygenLongMeasureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        fragment.alertDialog.dismiss();
        fragment.measureActivity.finish();
    }

    /**
     * Cancelling does nothing, so the dialog stays open.
     */
    @Override
    public void onCancel() {
    }
}
