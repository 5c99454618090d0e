package com.sellarel.cloud.measure.fetalmovement;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {


    final FetalMovementRecordFragment fragment;

    DeleteConfirmListener(FetalMovementRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The arguments are group first, then child. They use the positions stored by the
        // long-click listener.
        fragment.openChildRecord(fragment.cachedIndex, fragment.cachedCount);
    }
}
