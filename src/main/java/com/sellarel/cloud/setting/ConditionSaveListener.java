/*
 * Receives the result of the health-condition save task. A non-zero status shows an error and
 * leaves the screen open. Status 0 caches the edited list, shows a saved toast, returns RESULT_OK
 * to the caller and finishes.
 */
package com.sellarel.cloud.setting;

import android.app.Activity;

import com.sellarel.cloud.base.account.AccountPreferences;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.task.TaskListener;

class ConditionSaveListener extends TaskListener
{
  final ActivitySettingChangePhysicalCondition activity;

  ConditionSaveListener(ActivitySettingChangePhysicalCondition activity)
  {
    this.activity = activity;
  }

  @Override
  public void onPostExecute(int taskType, StatusInfo statusInfo)
  {
    switch (statusInfo.getCode())
    {
    default:
      // On failure the edited list stays only in memory and is not written to AccountPreferences.
      ErrorDialogManager.showError(this.activity, 15, statusInfo.getCode());
      return;
    case 0:
    }
    // The local copy is overwritten only after the server accepts.
    AccountPreferences.findConfig().saveQAHealth(this.activity.conditions);
    ToastUtils.show(this.activity, this.activity.getString(R.string.toast_saved));
    this.activity.setResult(Activity.RESULT_OK);
    this.activity.finish();
  }
}
