/*
 * Receives the result of the account update started by saveAccountNickname and branches on the
 * what code.
 */
package com.sellarel.cloud.setting;

import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.mcloud.base.task.TaskCallback;

class NicknameSaveCallback
  implements TaskCallback
{
  final ActivitySettingChangeNickName activity;

  NicknameSaveCallback(ActivitySettingChangeNickName activity)
  {
    this.activity = activity;
  }

  @Override
  public void onTaskEvent(int what, Object result)
  {
    // Results that arrive after the activity has started finishing are dropped, so no dialog opens
    // on a closing screen.
    if (this.activity.isFinishing())
      return;
    switch (what)
    {
    default:
      ErrorDialogManager.showErrorCodeDialog(this.activity, 15, what, true);
      break;
    case 0:
      // On success a change of "property_refresh_account" is fired before the screen closes.
      PropertyCenter.getInstance().firePropertyChange("property_refresh_account", null, null);
      this.activity.finish();
      break;
    case 10001:
      // 10001 gets its own showError call instead of the code dialog; as with other failures, the
      // activity stays open.
      ErrorDialogManager.showError(this.activity, 15, 10001);
    }
  }
}
