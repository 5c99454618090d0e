/*
 * Handles the finish button of the short-record dialog: it removes the current record, finishes
 * the measuring activity, then dismisses the dialog.
 */
package com.sellarel.cloud.measure.fetalmovement;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {
    final FetalMovementMeasureFragment fragment;

    FinishClickListener(FetalMovementMeasureFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Discarding first sets the fragment's discarded flag, so the onDestroy caused by finish
        // does not save the record.
        fragment.discardRecord();
        fragment.measureActivity.finish();
        dialog.dismiss();
    }
}
