/*
 * Positive button of the retry dialog: it clears dialogType and calls startMeasure again with the
 * device loaded in onCreateView.
 */
package com.sellarel.cloud.measure.bloodoxygen;

import android.content.DialogInterface;

class RetryMeasureClickListener
  implements DialogInterface.OnClickListener
{
  final BloodOxygenMeasureFragment owner;
  
  RetryMeasureClickListener(BloodOxygenMeasureFragment fragment)
  {
    owner = fragment;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    owner.dialogType = 0;
    owner.startMeasure(owner.device);
  }
}
