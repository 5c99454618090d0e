/*
 * Confirm on the exit prompt dismisses the dialog and then finishes the measuring activity, while
 * cancel does nothing.
 */
package com.sellarel.cloud.measure.fetalheart;

import com.sellarel.component.DialogCallback;

class PromptExitCallback implements DialogCallback {
    final FetalHeartMeasureFragment fragment;

    PromptExitCallback(FetalHeartMeasureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        this.fragment.promptDialog.dismiss();
        this.fragment.measureActivity.finish();
    }

    /**
     * Cancel leaves both the dialog and the activity as they are.
     */
    @Override
    public void onCancel() {
    }
}
