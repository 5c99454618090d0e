/*
 * Sends queued requests one at a time and waits for each reply before taking the next, always
 * draining the normal queue before the overlap queue. A request is packed and written, and the
 * thread then waits on the receive thread's monitor for up to getExpiration milliseconds, woken
 * early by onReceived. Each request gets at most three passes: isIgnore keeps waiting without
 * resending, isValid ends the request, and exhausting the passes calls onError.
 */
package com.sellarel.mcloud.background.abHelper;

import android.util.Log;

import com.sellarel.mcloud.background.util.IOUtils;

import java.io.IOException;

class BTCommunicatorSendThread extends Thread {
    final BTCommunicator owner;
    private static final int MAX_TRY_TIME = 3;
    /**
     * Counts the retry-loop passes for the current request and is reset to 0 for each request.
     */
    private short resendCmdTimes = 0;
    private int mCmdReceived;
    /**
     * onReceived sets this before notifying, so a reply that arrives before the send thread
     * reaches wait is not lost; the waiter skips wait when it is already true.
     */
    private volatile boolean mReplied;
    private long mLastSendTS = 0;

    BTCommunicatorSendThread(BTCommunicator owner) {
        super();
        this.owner = owner;
    }

    /**
     * Called from onRecv on the receive thread with the reply's command. It records the command
     * and wakes the reply wait, locking owner.mRecvThread, the same monitor the run loop waits on.
     */
    public void onReceived(int cmd) {
        mCmdReceived = cmd;
        synchronized (owner.mRecvThread) {
            Log.v(BTCommunicator.TAG, "onReceived send command " + cmd);
            mReplied = true;
            owner.mRecvThread.notify();
        }
    }

    public void run() {
        Log.i(BTCommunicator.TAG, "send thread +");
        while (owner.mActive) {
            boolean commandListEmpty;
            synchronized (owner.mCommandList) {
                commandListEmpty = owner.mCommandList.isEmpty() && owner.mOverlapCommandList.isEmpty();
            }


            Log.d(BTCommunicator.TAG, "wait mCommandList begin" + commandListEmpty);
            if (commandListEmpty) {
                synchronized (owner.mSendThread) {
                    try {
                        // Checked again under the monitor that sendTo and cease notify on, so a
                        // command queued (or a stop) since the check above is not missed.
                        synchronized (owner.mCommandList) {
                            commandListEmpty = owner.mCommandList.isEmpty() && owner.mOverlapCommandList.isEmpty();
                        }
                        //等待新指令入队或停止通知
                        if (commandListEmpty && owner.mActive)
                            owner.mSendThread.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            Log.d(BTCommunicator.TAG, "wait mCommandList end");
            if (!owner.mActive)
                break;
            //接收字节长度
            owner.mReceivedLen = 0;
            Request request;
            synchronized (owner.mCommandList) {
                if (!owner.mCommandList.isEmpty()) {
                    request = owner.mCommandList.remove();
                } else if (!owner.mOverlapCommandList.isEmpty()) {
                    request = owner.mOverlapCommandList.remove();
                } else {
                    // Both queues can be empty here, for example after a stop notify; continuing
                    // re-checks mActive in the outer loop.
                    continue;
                }
            }
            //接收到的指令
            mCmdReceived = -1;
            //指令发送次数
            resendCmdTimes = 0;
            //记录最后发送指令
            owner.mLastCmd = request.command;
            Log.d(BTCommunicator.TAG, "send command =  " + request.command + ",from command list");
            // This loop runs only once, since every path ends in break; a null pack result skips
            // sending altogether.
            while (true) {
                byte[] bytes = owner.pack(request);
                if (bytes == null) {
                    break;
                }
                boolean sendSign = true;
                // Because of the post-increment, passes see counts 0, 1 and 2, and three passes
                // without a break leave resendCmdTimes at 4; a break on the first pass leaves it
                // at 1.
                while (resendCmdTimes++ < MAX_TRY_TIME) {
                    //当前时间-最后发送时间
                    long spendTime = (System.currentTimeMillis() - mLastSendTS);
                    long spendTime2 = (owner.mLastRecvTS - mLastSendTS);
                    if (sendSign) {
                        try {
                            Log.i(BTCommunicator.TAG,
                                    "send command =  " + request.command + ",[" + spendTime2 + "," + spendTime + "]" + ", left=" + (owner.mCommandList.size() + owner.mOverlapCommandList.size()) + ", content =" + IOUtils.bytesToHexString(bytes));
                            // Cleared before each write so that the wait below ends early only for
                            // a reply arriving after this attempt.
                            mReplied = false;
                            owner.mOutputStream.write(bytes);
                            owner.isTimeOut = false;
                            mLastSendTS = System.currentTimeMillis();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.d(BTCommunicator.TAG, "send command content IOException ");
                            // A failed write uses up one try and skips the wait.
                            continue;
                        }
                    }
                    Log.d(BTCommunicator.TAG, "send command =  OK" + this);
                    int extime = owner.getExpiration(request.command);
                    // Waits at most extime milliseconds, but wait(0) waits with no limit, so
                    // getExpiration must return a positive value for the wait to be bounded.
                    synchronized (owner.mRecvThread) {
                        try {
                            Log.d(BTCommunicator.TAG, "send command = wait before" + extime);
                            if (!mReplied)
                                owner.mRecvThread.wait(extime);
                            mReplied = false;
                            Log.d(BTCommunicator.TAG, "send command = wait OK");
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    Log.d(BTCommunicator.TAG, "send command wait expiration end for " + request.command);
                    if (!owner.mActive) {
                        Log.i(BTCommunicator.TAG, "send thread -");
                        return;
                    }
                    //屏蔽，不重发，继续等待应答
                    if (owner.isIgnore(request.command, mCmdReceived)) {
                        sendSign = false;
                        continue;
                    }
                    //处理或丢弃
                    if (owner.isValid(request.command, mCmdReceived)) {
                        break;
                    }
                    Log.d(BTCommunicator.TAG, "send command = mProtocal isValid");
                    sendSign = true;
                }
                // For example, three passes with no valid reply leave resendCmdTimes at 4, so
                // onError(1) delivers a timeout Reply for mLastCmd through onRecv.
                if (resendCmdTimes >= MAX_TRY_TIME && !owner.isValid(request.command, mCmdReceived)) {
                    Log.v(BTCommunicator.TAG, "send over time command");
                    owner.onError(1);
                    //超过重试次数仍无有效应答，视为超时
                    owner.isTimeOut = true;
                }
                break;
            }
        }
        Log.i(BTCommunicator.TAG, "send thread -");
    }
}
