/*
 * Handles the outcome codes that come back from saving a new weight record. Each listed task ID
 * either shows an error and closes the measure screen, or opens the saved record's detail screen,
 * in one case with an error as well. Codes not listed in the switch are ignored.
 */
package com.sellarel.cloud.measure.weight;

import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.mcloud.base.task.TaskCallback;

class MeasureErrorCallback implements TaskCallback {

    final WeightMeasureFragment2 fragment;

    MeasureErrorCallback(WeightMeasureFragment2
                                 fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onTaskEvent(int taskID, Object data) {
        // Once the activity is gone or finishing, no dialogs are shown and no navigation happens.
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            return;
        }

        switch (taskID) {
            case 11612:
                ErrorDialogManager.showError(fragment.measureActivity, 13, 11450);
                fragment.measureActivity.finish();
                break;
            case 11613:
            case 11614:
                ErrorDialogManager.showError(fragment.measureActivity, 13, 11451);
                fragment.getActivity().finish();
                break;
            case 11615:
                fragment
                        .openDetail(fragment.measureEntity
                                .getMeasureUID());
                fragment.getActivity().finish();
                break;
            // This case works like the one above, but it also shows an error dialog after the
            // detail screen is launched.
            case 11616:
                fragment
                        .openDetail(fragment.measureEntity
                                .getMeasureUID());
                ErrorDialogManager
                        .showError(
                                fragment.measureActivity,
                                13, 11450);
                fragment.getActivity().finish();
                break;

        }

    }

}
