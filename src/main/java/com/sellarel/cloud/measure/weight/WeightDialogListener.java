/*
 * Handles the buttons of the fragment's prompt and error dialogs. It dismisses the dialog it was
 * built for, stops measuring, and then either completes the measurement with no result bundle or
 * schedules the activity to close.
 */
package com.sellarel.cloud.measure.weight;

import android.os.Bundle;

import com.sellarel.component.DialogCallback;

class WeightDialogListener implements DialogCallback {
    
    final WeightMeasureFragment fragment;
    final int                   dialogType;
    
    WeightDialogListener(WeightMeasureFragment fragment, int type) {
        this.fragment = fragment;
        dialogType = type;
    }
    
    @Override
    public void onConfirm() {
        if (dialogType == WeightMeasureFragment.DIALOG_TYPE_PROMPT) {
            fragment.promptDialog.dismiss();
        } else if (dialogType == WeightMeasureFragment.DIALOG_TYPE_ERROR) {
            fragment.errorDialog.dismiss();
        }
        // Confirming after completion was reported (message 512 with arg1 1014) hands off to
        // completeMeasure; otherwise the flags are reset and the screen closes after 200 ms.
        if (fragment.measureDone) {
            fragment.activity.stopMeasure();
            fragment.activity.completeMeasure((Bundle) null);
        } else {
            fragment.measureDone = false;
            fragment.promptShown = false;
            fragment.activity.stopMeasure();
            fragment.handler.sendEmptyMessageDelayed(17, 200);
        }
    }
    
    @Override
    public void onCancel() {
        if (dialogType == WeightMeasureFragment.DIALOG_TYPE_PROMPT) {
            fragment.promptDialog.dismiss();
        } else if (dialogType == WeightMeasureFragment.DIALOG_TYPE_ERROR) {
            fragment.errorDialog.dismiss();
        }
        // Cancel closes the screen whatever the measurement state.
        fragment.activity.stopMeasure();
        fragment.handler.sendEmptyMessageDelayed(17, 200);
    }
}
