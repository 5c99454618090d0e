/*
 * Closes the edit screen when an account save ends with event code 0, and otherwise shows an error
 * dialog for the returned code. It is used when the edited account is not the current one.
 */
package com.sellarel.cloud.setting;

import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.mcloud.base.task.TaskCallback;

class AccountSaveCallback implements TaskCallback {
    final ActivitySettingUpdateInfoTied activity;

    AccountSaveCallback(ActivitySettingUpdateInfoTied activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskEvent(int eventCode, Object result) {
        switch (eventCode) {
        case 0x00:// 成功
            activity.finish();
            break;
        default:
            ErrorDialogManager.showError(activity, 16, eventCode);
            break;
        }
    }
}
