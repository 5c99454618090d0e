/*
 * Handles the result of the contact check started from the question button. While the activity is
 * alive and not finishing, type 0 with a null result uploads the current record and chains
 * WebUrlCallback; any other type shows an error with code 16.
 */
package com.sellarel.cloud.measure.bloodoxygen;

import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.measure.MeasureManager;
import com.sellarel.mcloud.base.task.TaskCallback;

class ContactCheckCallback
  implements TaskCallback
{
  /**
   * Package-visible so that WebUrlCallback can reach the fragment through it.
   */
  final BloodOxygenResultFragment owner;
  
  ContactCheckCallback(BloodOxygenResultFragment fragment)
  {
    owner = fragment;
  }
  
  @Override
  public void onTaskEvent(int type, Object result)
  {
    if ((owner.getActivity() != null) && (!owner.getActivity().isFinishing()))
    {
      if (type == 0)
      {
        if (result == null) {
          MeasureManager.getInstance().uploadRecord(owner.bloodOxygen, Boolean.valueOf(true), new WebUrlCallback(this));
        }
      }
      else
      {
        ErrorDialogManager.showError(owner.getActivity(), 16, type);
      }
    }
  }
}
