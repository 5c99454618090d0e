/*
 * Timer task that, on each run, sends a message to the fragment's timerHandler, using the
 * fragment's current maxCount as the message code.
 */
package com.sellarel.cloud.measure.bloodoxygenlong;

import android.os.Message;

import java.util.TimerTask;

class DataTimerTask extends TimerTask {
    final BloodOxygenLongMeasureFragment fragment;

    DataTimerTask(final BloodOxygenLongMeasureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Message m = new Message();
        m.what = fragment.maxCount;
        fragment.timerHandler.sendMessage(m);
    }
}
