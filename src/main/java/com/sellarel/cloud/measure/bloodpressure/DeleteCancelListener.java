/*
 * Negative-button handler for the delete dialog; it keeps the owning fragment but does nothing, so
 * choosing cancel just lets the dialog close.
 */
package com.sellarel.cloud.measure.bloodpressure;

import android.content.DialogInterface;

class DeleteCancelListener implements android.content.DialogInterface.OnClickListener {
    final BloodPressureHistoryFragment2 owner;

    DeleteCancelListener(BloodPressureHistoryFragment2 fragment) {
        super();
        this.owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
