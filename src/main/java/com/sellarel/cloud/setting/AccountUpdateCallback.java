/*
 * Handles the result of saving the current account from the edit screen. On event code 0 it
 * announces an account refresh and closes the screen; otherwise it shows an error-code dialog.
 */
package com.sellarel.cloud.setting;

import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.mcloud.base.task.TaskCallback;

class AccountUpdateCallback implements TaskCallback {
    final ActivitySettingUpdateInfoTied activity;

    AccountUpdateCallback(ActivitySettingUpdateInfoTied activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskEvent(int eventCode, Object result) {
        // Results that arrive after the screen has started closing are ignored, so no dialog is
        // shown over a finishing activity.
        if (!activity.isFinishing()) {
            switch (eventCode) {
            case 0x00:// 成功
                // This fires before finish so that listeners on "property_refresh_account" reload
                // the updated account; both values are null, so only the event itself carries
                // meaning.
                PropertyCenter.getInstance().firePropertyChange("property_refresh_account", null, null);
                activity.finish();
                break;
            default:
                ErrorDialogManager.showErrorCodeDialog(activity, 15, eventCode, true);
                break;
            }
        }
    }
}
