/*
 * Button of the finish dialog: it finishes the host activity and clears dialogType and
 * dialogShown, which lets the finish and retry dialogs appear again.
 */
package com.sellarel.cloud.measure.bloodoxygen;

import android.content.DialogInterface;

class ExitMeasureClickListener
  implements DialogInterface.OnClickListener
{
  final BloodOxygenMeasureFragment owner;
  
  ExitMeasureClickListener(BloodOxygenMeasureFragment fragment)
  {
    owner = fragment;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    owner.activity.finish();
    owner.dialogType = 0;
    owner.dialogShown = false;
  }
}
