/*
 * Timer task that posts the fragment's waitState to its handler as the message code.
 */
package com.sellarel.cloud.measure.basebodytemperature;

import android.os.Message;

import java.util.TimerTask;

class BBTWaitFrameTask extends TimerTask {
    final BBTDeviceMeasureFragment owner;

    BBTWaitFrameTask(BBTDeviceMeasureFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Message msg = new Message();
        msg.what = owner.waitState;
        owner.handler.sendMessage(msg);
        // This task does not advance waitState. It only resets it to -1 once 3 has been sent.
        if (owner.waitState == 3) {
            owner.waitState = -1;
        }
    }
}
