/*
 * Reads bytes from the input stream while the link is active and hands them to the communicator.
 * Each chunk first goes to onRecv as a progress Reply, then through unpack, and the resulting
 * replies go to onRecv one by one.
 */
package com.sellarel.mcloud.background.abHelper;

import android.util.Log;

import java.io.IOException;

import com.sellarel.mcloud.background.util.IOUtils;

class BTCommunicatorRecvThread extends Thread {
    final BTCommunicator owner;

    BTCommunicatorRecvThread(BTCommunicator owner) {
        super();
        this.owner = owner;
    }

    /**
     * Polls available() every 20 ms instead of blocking in read(), so mActive is rechecked while
     * idle. One read takes at most 2560 bytes. The thread ends at end of stream or on an I/O error;
     * any other exception is logged and polling resumes while active.
     */
    public void run() {
        byte[] bytes = new byte[2560];
        receiveLoop:
        while (owner.mActive) {
            try {
                int available = 0;
                do {
                    // The first pass of the inner loop only samples available(); the read happens
                    // on a later pass, after a nonzero count and the 20 ms sleep.
                    if (available != 0) {
                        int len = owner.mInputStream.read(bytes);
                        if (len < 0) {
                            break receiveLoop;
                        }
                        byte[] nbytes = new byte[len];
                        System.arraycopy(bytes, 0, nbytes, 0, len);
                        // This is a running total since the send thread reset it for the current
                        // request; for example, chunks of 100 and 60 bytes give status 100 and
                        // then 160.
                        owner.mReceivedLen += len;
                        Reply reply = new Reply();
                        reply.command = -1;
                        reply.status = owner.mReceivedLen;
                        reply.detail = IOUtils.bytesToHexString(nbytes).getBytes();
                        Log.i(BTCommunicator.TAG, "recv content = " + reply.detail);
                        owner.onRecv(reply);
                        Log.i(BTCommunicator.TAG, "recv content unpack= " + IOUtils.bytesToHexString(nbytes));
                        // The chunk is unpacked against the last sent command. A non-null result
                        // stamps mLastRecvTS, which the send thread logs against its own send
                        // time.
                        Reply[] replys = owner.unpack(owner.mLastCmd, nbytes);
                        if (replys != null) {
                            owner.mLastRecvTS = System.currentTimeMillis();
                            for (Reply r : replys) {
                                owner.onRecv(r);
                            }
                        }
                        // Restarts the outer loop, so available() is sampled afresh before the
                        // next read.
                        continue receiveLoop;
                    }
                    //轮询直到有数据可读
                    available = owner.mInputStream.available();
                    sleep(20);
                } while (owner.mActive);
            } catch (IOException e) {
                e.printStackTrace();
                break receiveLoop;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
