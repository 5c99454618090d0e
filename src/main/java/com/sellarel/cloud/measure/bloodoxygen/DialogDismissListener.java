/*
 * Resets the owner's dialogType to 0 on any dismissal, including when showAlertDialog or fresh
 * readings close the dialog.
 */
package com.sellarel.cloud.measure.bloodoxygen;

import android.content.DialogInterface;

class DialogDismissListener
  implements DialogInterface.OnDismissListener
{
  final BloodOxygenMeasureFragment owner;
  
  DialogDismissListener(BloodOxygenMeasureFragment fragment)
  {
    owner = fragment;
  }
  
  @Override
  public void onDismiss(DialogInterface dialog)
  {
    owner.dialogType = 0;
  }
}
