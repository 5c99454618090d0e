/*
 * Timer task that sends the fragment's retryLimit as a message code to timerHandler. Once it has
 * sent code 3, it sets the field to -1.
 */
package com.sellarel.cloud.measure.bloodoxygenlong;

import android.os.Message;

import java.util.TimerTask;

class SlideTimerTask extends TimerTask {
    final BloodOxygenLongMeasureFragment fragment;

    SlideTimerTask(final BloodOxygenLongMeasureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Message m = new Message();
        m.what = fragment.retryLimit;
        fragment.timerHandler.sendMessage(m);
        if (fragment.retryLimit == 3) {
            fragment.retryLimit = -1;
        }
    }
}
