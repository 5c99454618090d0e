/*
 * Timer task that posts the fragment's current hint state to its hint handler as the message's
 * what, then moves the state on in a cycle 0, 1, 2, 0.
 */
package com.sellarel.cloud.measure.fetalheart;

import android.os.Message;

import java.util.TimerTask;

class HintTimerTask extends TimerTask {
    final FetalHeartMeasureFragment fragment;

    HintTimerTask(FetalHeartMeasureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Message msg = new Message();
        msg.what = this.fragment.state;
        this.fragment.hintHandler.sendMessage(msg);
        // The message already carried 2, so the state is set to -1 and the increment below gives
        // 0.
        if (this.fragment.state == 2) {
            this.fragment.state = -1;
        }
        this.fragment.state++;
    }
}
