/*
 * Resets the owner's dialogType to 0 when a dialog is cancelled, so the next show method of any
 * kind passes its guard.
 */
package com.sellarel.cloud.measure.bloodoxygen;

import android.content.DialogInterface;

class DialogCancelListener
  implements DialogInterface.OnCancelListener
{
  final BloodOxygenMeasureFragment owner;
  
  DialogCancelListener(BloodOxygenMeasureFragment fragment)
  {
    owner = fragment;
  }
  
  @Override
  public void onCancel(DialogInterface dialog)
  {
    owner.dialogType = 0;
  }
}
