/*
 * Handles the result of the baby-name update started by checkAccount in
 * ActivitySettingChangeNickName. A non-zero status shows the server message; status 0 writes the
 * new name into the locally stored Baby and finishes the activity.
 */
package com.sellarel.cloud.setting;

import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.pregnancy.controller.BabyController;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.data.bean.dbtable.Baby;

class BabyNameUpdateListener extends TaskListener
{
  final ActivitySettingChangeNickName activity;
  final String babyName;

  BabyNameUpdateListener(ActivitySettingChangeNickName activity, String babyName)
  {
    this.activity = activity;
    this.babyName = babyName;
  }

  @Override
  public void onPostExecute(int taskType, StatusInfo statusInfo)
  {
    super.onPostExecute(taskType, statusInfo);
    // default comes first, so every code except 0 returns here, and code 0 falls out of the
    // switch.
    switch (statusInfo.getCode())
    {
    default:
      ErrorDialogManager.showMessage(this.activity, statusInfo.getMessage(), true);
      return;
    case 0:
    }
    Baby baby = BabyController.getInstance().getBabyById(this.activity.getIntent().getIntExtra("babyId", 0));
    // If no baby with that id is stored locally, nothing is saved and the activity stays open.
    if (baby != null)
    {
      baby.setBabyName(this.babyName);
      BabyController.getInstance().saveBaby(baby);
      this.activity.finish();
    }
  }
}
