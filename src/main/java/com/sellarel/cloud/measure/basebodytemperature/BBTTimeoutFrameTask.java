/*
 * Timer task that posts the fragment's current timeoutState to its handler; unlike the other frame
 * tasks it never changes the state.
 */
package com.sellarel.cloud.measure.basebodytemperature;

import android.os.Message;

import java.util.TimerTask;

class BBTTimeoutFrameTask extends TimerTask {
    final BBTDeviceMeasureFragment owner;

    BBTTimeoutFrameTask(BBTDeviceMeasureFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Message msg = new Message();
        msg.what = owner.timeoutState;
        owner.handler.sendMessage(msg);
    }
}
