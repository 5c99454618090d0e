/*
 * Timer task that posts the fragment's idleState to its handler as the message code, then advances
 * it so successive runs send 0, 1, 2, 0, 1, 2.
 */
package com.sellarel.cloud.measure.basebodytemperature;

import android.os.Message;

import java.util.TimerTask;

class BBTIdleFrameTask extends TimerTask {
    final BBTDeviceMeasureFragment owner;

    BBTIdleFrameTask(BBTDeviceMeasureFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Runs on the Timer's thread, so the value reaches UI code only through the handler.
        Message msg = new Message();
        msg.what = owner.idleState;
        owner.handler.sendMessage(msg);
        // After sending 2 the state drops to -1, so the increment below wraps it to 0.
        if (owner.idleState == 2) {
            owner.idleState = -1;
        }
        owner.idleState++;
    }
}
