/*
 * Receives the result of the health-condition load task. On status 0 it parses the response into
 * the activity's conditions list, caches it in AccountPreferences and binds the list view; any
 * other status shows an error and closes the activity.
 */
package com.sellarel.cloud.setting;

import com.sellarel.cloud.base.account.AccountPreferences;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;

class ConditionLoadListener extends TaskListener
{
  final ActivitySettingChangePhysicalCondition activity;

  ConditionLoadListener(ActivitySettingChangePhysicalCondition activity)
  {
    this.activity = activity;
  }

  @Override
  public void onPostExecute(int taskType, StatusInfo statusInfo)
  {
    super.onPostExecute(taskType, statusInfo);
    switch (statusInfo.getCode())
    {
    default:
      ErrorDialogManager.showError(this.activity, 15, statusInfo.getCode());
      this.activity.finish();
      return;
    case 0:
    }
    // Treats a successful StatusInfo as a JsonResponse. checkAccount must come after this
    // assignment because it builds the adapter from conditions.
    this.activity.conditions = QAHealth.createQAHealthList((JsonResponse)statusInfo);
    AccountPreferences.findConfig().saveQAHealth(this.activity.conditions);
    this.activity.checkAccount();
  }
}
