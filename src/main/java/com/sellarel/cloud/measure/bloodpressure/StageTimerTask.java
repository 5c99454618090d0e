/*
 * Posts the fragment's stage to its handler as the message value. Stage 3 is sent once and then
 * replaced by -1, which the handler ignores, so the indicator slides only once until stage is set
 * again.
 */
package com.sellarel.cloud.measure.bloodpressure;

import android.os.Message;

import java.util.TimerTask;

class StageTimerTask extends TimerTask{
    final BloodPressureMeasureFragment fragment;

    StageTimerTask(BloodPressureMeasureFragment bloodPressureMeasureFragment) {
        super();
        fragment=bloodPressureMeasureFragment;
    }

    public void run() {
        Message msg = new Message();
        msg.what = fragment.stage;
        fragment. handler.sendMessage(msg);
        if(fragment.stage==3){
            fragment.stage=-1;
        }
    }
}
