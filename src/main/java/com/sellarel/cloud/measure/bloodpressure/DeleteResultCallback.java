/*
 * Receives the result of the save started in deleteRecord, shows it through ErrorDialogManager
 * with 13 and the result code, and refreshes the empty hint when the result is 11403.
 */
package com.sellarel.cloud.measure.bloodpressure;

import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.mcloud.base.task.TaskCallback;

class DeleteResultCallback implements TaskCallback {

    final BloodPressureHistoryFragment2 owner;

    DeleteResultCallback(BloodPressureHistoryFragment2 fragment) {
        super();
        this.owner = fragment;
    }

    @Override
    public void onTaskEvent(int result, Object returnValue) {
        // Nothing is shown once the host is gone or finishing.
        if (owner.getActivity() == null || owner.getActivity().isFinishing())
            return;
        ErrorDialogManager.showError(owner.measureData, 13, result);
        switch (result) {
            case 11403:
                owner.updateEmptyState(owner.rootView);
                break;
        }
    }

}
