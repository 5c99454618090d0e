/*
 * Dialog cancel listener that finishes the measuring activity held by the blood oxygen fragment,
 * so cancelling the dialog closes the whole measurement screen.
 */
package com.sellarel.cloud.measure.bloodoxygenlong;

import android.content.DialogInterface;

class FinishMeasureCancelListener implements DialogInterface.OnCancelListener {
    final BloodOxygenLongMeasureFragment fragment;

    FinishMeasureCancelListener(final BloodOxygenLongMeasureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        fragment.measureActivity.finish();
    }
}
