/*
 * Timer task that, on each run on the Timer's background thread, posts MEASUREING_SHOW_INFO to the
 * fragment's handler so the blink runs on the handler's thread.
 */
package com.sellarel.cloud.measure.bloodpressure;

import android.os.Message;

import java.util.TimerTask;

class TimerTickTask extends TimerTask {
    final BloodPressureWaitFragment owner;

    TimerTickTask(BloodPressureWaitFragment fragment) {
        super();
        this.owner = fragment;
    }

    @Override
    public void run() {
        Message msg = new Message();
        msg.what = MeasureHandler.MEASUREING_SHOW_INFO;
        owner.handler.sendMessage(msg);
    }
}
