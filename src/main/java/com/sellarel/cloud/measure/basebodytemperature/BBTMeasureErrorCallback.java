/*
 * Reacts to task codes from the body temperature input screen by showing an error dialog, saving
 * the reading, or saving and warning. Results that arrive once the activity is gone or finishing
 * are ignored.
 */
package com.sellarel.cloud.measure.basebodytemperature;

import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.task.TaskCallback;

class BBTMeasureErrorCallback implements TaskCallback {
    final BodyTemperatureInputFragment fragment;

    BBTMeasureErrorCallback(BodyTemperatureInputFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTaskEvent(int code, Object result) {
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing())
            return;

        switch (code) {
            // Only 11612 also finishes the activity. 11613 and 11614 show the same dialog, 11616
            // adds a toast to the save that 11615 does, and other codes do nothing.
            case 11612:
                ErrorDialogManager.showError(fragment.activity, 13, 11450);
                fragment.activity.finish();
                break;
            case 11613:
                ErrorDialogManager.showError(fragment.activity, 13, 11451);
                break;
            case 11614:
                ErrorDialogManager.showError(fragment.activity, 13, 11451);
                break;
            case 11615:
                fragment.saveAndExit(fragment.temperature.getMeasureUID());
                break;
            case 11616:
                fragment.saveAndExit(fragment.temperature.getMeasureUID());
                ToastUtils.show(fragment.getActivity(), R.string.mcloud_measure_unfinish);
                break;
            default:
                break;
        }
    }
}
