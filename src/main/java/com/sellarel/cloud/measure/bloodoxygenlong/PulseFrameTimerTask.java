/*
 * Timer task that posts the current pulse frame index to the fragment's timerHandler, then
 * advances the shared step field so the next tick shows the next frame.
 */
package com.sellarel.cloud.measure.bloodoxygenlong;

import android.os.Message;

import java.util.TimerTask;

class PulseFrameTimerTask extends TimerTask {
    final BloodOxygenLongMeasureFragment fragment;

    PulseFrameTimerTask(final BloodOxygenLongMeasureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Message m = new Message();
        m.what = fragment.step;
        fragment.timerHandler.sendMessage(m);
        // 脉搏图片帧在 0~2 之间循环
        if (fragment.step == 2) {
            fragment.step = -1;
        }
        fragment.step++;
    }
}
