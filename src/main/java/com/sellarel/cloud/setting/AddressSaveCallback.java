/*
 * Receives the result of saving the edited address. Code 0 broadcasts property_refresh_account and
 * closes the edit screen, 10002 goes to showError, and every other code goes to
 * showErrorCodeDialog.
 */
package com.sellarel.cloud.setting;

import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.mcloud.base.task.TaskCallback;

class AddressSaveCallback
        implements TaskCallback {
    final ActivitySettingChangeAddress activity;

     AddressSaveCallback(ActivitySettingChangeAddress activity) {
        super();
        this.activity = activity;
    }

    public void onTaskEvent(int requestCode, Object obj) {
        // An activity that is already finishing ignores late results, so no dialog is shown on a
        // closing screen.
        if (activity.isFinishing())
            return;

        switch (requestCode) {
            case 0:
                PropertyCenter.getInstance().firePropertyChange("property_refresh_account", null, null);
                activity.finish();
                break;

            case 10002:
                ErrorDialogManager.showError(activity, 15, requestCode);
                break;
            default:
                ErrorDialogManager.showErrorCodeDialog(activity, 15, requestCode, true);
                break;
        }
    }
}
