/*
 * Task callback for the data fragment: every event is shown as an error dialog on the measure
 * activity, and event 11403 also refreshes the empty view.
 */
package com.sellarel.cloud.measure.eartemperature;

import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.mcloud.base.task.TaskCallback;

class GroupTaskCallback implements TaskCallback{
    final EarTemperatureDataFragment fragment;

    GroupTaskCallback(EarTemperatureDataFragment fragment) {
        this.fragment=fragment;
    }

    @Override
    public void onTaskEvent(int event, Object data) {
        // Events are dropped once the activity is gone or finishing, so no dialog opens on a
        // closing window.
        if(fragment.getActivity()==null||fragment.getActivity().isFinishing()){
            return;
        }
        ErrorDialogManager.showError(fragment.measureActivity, 13, event);
        switch (event) {
            case 11403:
                fragment.updateEmptyView(fragment.rootView);
                break;
        }

    }
}
