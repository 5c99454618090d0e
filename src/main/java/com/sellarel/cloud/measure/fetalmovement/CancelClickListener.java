/*
 * Dialog button handler whose click does nothing, so choosing it leaves the record list and the
 * stored row positions untouched.
 */
package com.sellarel.cloud.measure.fetalmovement;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    final FetalMovementRecordFragment fragment;

    CancelClickListener(FetalMovementRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
