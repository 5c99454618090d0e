/*
 * Receives upload events for the saved record. Events are ignored once the host activity is gone
 * or finishing. Event 11615 opens the record's detail view, event 11613 shows an error dialog, and
 * any other event does nothing.
 */
package com.sellarel.cloud.measure.fetalmovement;

import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.mcloud.base.task.TaskCallback;

class UploadTaskCallback implements TaskCallback {
    final FetalMovementMeasureFragment fragment;

    UploadTaskCallback(FetalMovementMeasureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTaskEvent(int event, Object obj) {
        // The upload can report after the user has left. This guard keeps the callback from
        // opening screens or dialogs on a closed activity.
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            return;
        }
        switch (event) {
            case 11615:
                fragment.openDetail(fragment.fetalMovement.getMeasureUID());
                break;
            case 11613:
                ErrorDialogManager.showError(fragment.measureActivity, 13, 11451);
                break;
            default:
                break;
        }
    }
}
