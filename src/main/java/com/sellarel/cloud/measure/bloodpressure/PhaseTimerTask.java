/*
 * Posts the fragment's current phase to its handler on each run without changing it. With phase 5,
 * the handler calls moveIndicator on every tick.
 */
package com.sellarel.cloud.measure.bloodpressure;

import android.os.Message;

import java.util.TimerTask;

class PhaseTimerTask extends TimerTask {
    final BloodPressureMeasureFragment fragment;

    PhaseTimerTask(BloodPressureMeasureFragment bloodPressureMeasureFragment) {
        super();
        fragment = bloodPressureMeasureFragment;
    }

    public void run() {
        Message msg = new Message();
        msg.what = fragment.phase;
        fragment.handler.sendMessage(msg);

    }

}
