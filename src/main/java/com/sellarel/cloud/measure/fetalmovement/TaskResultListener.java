package com.sellarel.cloud.measure.fetalmovement;

import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.mcloud.base.task.TaskCallback;

class TaskResultListener implements TaskCallback {

    final FetalMovementRecordFragment fragment;

    TaskResultListener(FetalMovementRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTaskEvent(int taskEvent, Object data) {
        // Events that arrive after the activity is gone or finishing are dropped, so no dialog is
        // shown on a dead window.
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) return;
        // The error dialog is shown for every event, including the one that also refreshes the
        // empty view.
        ErrorDialogManager.showError(fragment.dataActivity, 13, taskEvent);

        switch (taskEvent) {
            case 11403:
                // The record is deleted: the empty view follows the remaining groups.
                fragment.updateEmptyView(fragment.rootView);
                break;
            default:
                break;
        }
    }
}
