/*
 * Positive button of the connection-error dialog: it clears dialogType and asks the host
 * MeasureActivity to return to measuring, passing a null Bundle.
 */
package com.sellarel.cloud.measure.bloodoxygen;

import android.content.DialogInterface;
import android.os.Bundle;

class RestartMeasureClickListener
  implements DialogInterface.OnClickListener
{
  final BloodOxygenMeasureFragment owner;
  
  RestartMeasureClickListener(BloodOxygenMeasureFragment fragment)
  {
    owner = fragment;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    owner.dialogType = 0;
    owner.activity.returnToMeasure((Bundle) null);
  }
}
