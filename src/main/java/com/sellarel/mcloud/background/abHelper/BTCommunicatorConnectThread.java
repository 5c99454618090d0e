/*
 * Opens the channel for the given address on its own thread. If the connection is still wanted, it
 * cancels the connect timer, takes the channel's streams and calls launch to start the worker
 * threads.
 */
package com.sellarel.mcloud.background.abHelper;

import android.util.Log;

/**
 * 用于初次链路连接
 */
class BTCommunicatorConnectThread extends Thread {
    final BTCommunicator owner;
    private String mPath;

    BTCommunicatorConnectThread(BTCommunicator owner, String address) {
        super();
        this.owner = owner;
        this.mPath = address;
    }

    public void run() {
        Log.i(BTCommunicator.TAG, "connect thread +");
        // A nonzero result from open ends the thread without launching, which leaves the
        // communicator inactive.
        if (owner.mChannel.open(owner.getDeviceType(), mPath) == 0) {
            if (owner.mConnecting) {
                if (owner.mTimeoutTimer != null) {
                    owner.mTimeoutTimer.cancel();
                }
                owner.mInputStream = owner.mChannel.getInputStream();
                owner.mOutputStream = owner.mChannel.getOutputStream();
                owner.launch();
                Log.i(BTCommunicator.TAG, "connect thread -");
            }
        }
    }
}
