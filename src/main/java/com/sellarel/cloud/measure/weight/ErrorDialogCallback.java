/*
 * Task callback that reports a failed share as an error-code dialog on the result fragment's
 * activity.
 */
package com.sellarel.cloud.measure.weight;

import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.mcloud.base.task.TaskCallback;

class ErrorDialogCallback implements TaskCallback {
    final WeightResultFragment fragment;

    ErrorDialogCallback(WeightResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTaskEvent(int code, Object result) {
        // The dialog is skipped when the fragment is detached or its activity is closing, because
        // a dialog needs a live activity to attach to.
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            return;
        }
        ErrorDialogManager.showErrorCodeDialog(fragment.getActivity(), 13, code, true);
    }
}
