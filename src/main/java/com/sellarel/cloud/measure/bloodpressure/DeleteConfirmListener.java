/*
 * Positive-button handler for the delete dialog: it deletes the record whose group and child
 * indices the long-click listener stored on the fragment.
 */
package com.sellarel.cloud.measure.bloodpressure;

import android.content.DialogInterface;

class DeleteConfirmListener implements android.content.DialogInterface.OnClickListener {
    final BloodPressureHistoryFragment2 owner;

    DeleteConfirmListener(BloodPressureHistoryFragment2 fragment) {
        super();
        this.owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.deleteRecord(owner.selectedGroup, owner.selectedChild);
    }
}
