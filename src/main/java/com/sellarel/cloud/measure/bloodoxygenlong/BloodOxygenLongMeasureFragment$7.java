package com.sellarel.cloud.measure.bloodoxygenlong;

import android.content.DialogInterface;

class BloodOxygenLongMeasureFragment$7 implements DialogInterface.OnCancelListener {
    final BloodOxygenLongMeasureFragment fragment;

    BloodOxygenLongMeasureFragment$7(final BloodOxygenLongMeasureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the dialog, for example with the back key, ends the measuring screen.
        fragment.measureActivity.finish();
    }
}
