package com.sellarel.cloud.measure.fetalmovement;

import android.content.DialogInterface;

/**
 * Drops the short record and closes the activity without saving.
 */
class FinishClickListener implements DialogInterface.OnClickListener {
    final FetalMovementMeasureFragment fragment;

    FinishClickListener(FetalMovementMeasureFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        fragment.discardRecord();
        fragment.measureActivity.finish();
        arg0.dismiss();
    }
}
