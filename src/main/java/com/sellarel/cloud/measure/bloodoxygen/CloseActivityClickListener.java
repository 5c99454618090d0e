/*
 * Negative button of the retry dialog: it clears the owner's dialogType and then finishes the host
 * MeasureActivity.
 */
package com.sellarel.cloud.measure.bloodoxygen;

import android.content.DialogInterface;

class CloseActivityClickListener
  implements DialogInterface.OnClickListener
{
  final BloodOxygenMeasureFragment owner;
  
  CloseActivityClickListener(BloodOxygenMeasureFragment fragment)
  {
    owner = fragment;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    owner.dialogType = 0;
    owner.activity.finish();
  }
}
