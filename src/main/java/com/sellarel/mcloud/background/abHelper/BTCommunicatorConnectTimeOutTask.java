/*
 * Runs when the connect timer fires. If the streams were never obtained, it closes the channel and
 * then waits for the connect thread to end; once the streams exist it only logs.
 */
package com.sellarel.mcloud.background.abHelper;

import android.util.Log;

import java.util.TimerTask;

class BTCommunicatorConnectTimeOutTask extends TimerTask {
    final BTCommunicator owner;

    BTCommunicatorConnectTimeOutTask(BTCommunicator owner) {
        super();
        this.owner = owner;
    }

    public void run() {
        if (owner.mChannel != null) {
            Log.i(BTCommunicator.TAG, "connect time out task +");
            if (owner.mInputStream == null || owner.mOutputStream == null) {
                owner.mChannel.close();
                try {
                    Log.i(BTCommunicator.TAG, "connect thread close before");
                    // This join has no time limit, so the timer's thread blocks until the pending
                    // open returns.
                    owner.mConnectThread.join();
                    Log.i(BTCommunicator.TAG, "connect thread close after");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Log.i(BTCommunicator.TAG, "connect time out task -");
        }
    }
}
