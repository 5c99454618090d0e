/*
 * Updates the measure fragment's timer label once a second with the time elapsed since its
 * startTime.
 */
package com.sellarel.cloud.measure.bloodoxygen;

import android.os.Handler;
import android.os.Message;

import com.sellarel.framework.util.DateUtils;

class ElapsedTimeHandler extends Handler
{
  final BloodOxygenMeasureFragment owner;
  
  ElapsedTimeHandler(BloodOxygenMeasureFragment fragment)
  {
    owner = fragment;
  }
  
  @Override
  public void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    switch (msg.what)
    {
    case 272: 
      // Elapsed milliseconds are truncated to whole seconds; for example, 90,500 ms formats as 90
      // seconds.
      owner.timerText.setText(DateUtils.formatDuration((int)((System.currentTimeMillis() - owner.startTime.longValue()) / 1000L)));
      // Pending ticks are removed before rescheduling, so extra sends don't multiply the update
      // rate.
      removeMessages(272);
      sendEmptyMessageDelayed(272, 1000L);
      break;
    default: 
      break;
    }
  }
}
