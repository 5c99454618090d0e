/*
 * Dialog cancel listener that finishes the fetal heart fragment's measuring activity, so
 * cancelling the dialog closes the whole measurement screen.
 */
package com.sellarel.cloud.measure.fetalheart;

import android.content.DialogInterface;

class FinishOnCancelListener implements DialogInterface.OnCancelListener {
    final FetalHeartMeasureFragment fragment;

    FinishOnCancelListener(FetalHeartMeasureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.fragment.measureActivity.finish();
    }
}
