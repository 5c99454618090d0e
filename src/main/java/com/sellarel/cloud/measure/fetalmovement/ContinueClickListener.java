/*
 * Handles the continue button of the short-record dialog. It does nothing beyond the dialog's own
 * dismissal, so the measurement keeps running.
 */
package com.sellarel.cloud.measure.fetalmovement;

import android.content.DialogInterface;

class ContinueClickListener implements DialogInterface.OnClickListener {

    final FetalMovementMeasureFragment fragment;
    ContinueClickListener(FetalMovementMeasureFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
