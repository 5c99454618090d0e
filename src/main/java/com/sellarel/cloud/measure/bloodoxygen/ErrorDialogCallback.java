/*
 * Reports the outcome of sharing a record: while the owner's activity is alive and not finishing,
 * every event type, including 0, is passed to showErrorCodeDialog with code 13 and true.
 */
package com.sellarel.cloud.measure.bloodoxygen;

import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.mcloud.base.task.TaskCallback;

class ErrorDialogCallback
  implements TaskCallback
{
  final BloodOxygenResultFragment owner;
  
  ErrorDialogCallback(BloodOxygenResultFragment fragment)
  {
    owner = fragment;
  }
  
  @Override
  public void onTaskEvent(int type, Object result)
  {
    if ((owner.getActivity() != null) && (!owner.getActivity().isFinishing()))
    {
      ErrorDialogManager.showErrorCodeDialog(owner.getActivity(), 13, type, true);
      return;
    }
  }
}
