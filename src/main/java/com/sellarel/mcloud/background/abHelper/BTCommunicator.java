/*
 * Drives a request/reply exchange over a byte-stream channel. init opens the channel on a connect
 * thread, optionally guarded by a timer, and once both streams exist launch starts a send thread
 * and a receive thread. Callers queue requests through sendTo or sendRelayTo; the send thread
 * writes each packed request and waits for a matching reply. The receive thread unpacks incoming
 * bytes and feeds every Reply to onRecv, which may queue a follow-up from onNextOperation.
 * Subclasses supply packing, unpacking, timeouts and reply validation, and uninit stops the
 * threads through cease before closing the channel.
 */
package com.sellarel.mcloud.background.abHelper;

import android.os.Handler;
import android.util.Log;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.bt.BluetoothConfig;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BTCommunicator implements IWorker {

    /**
     * This is the only code onError handles; the send thread passes 1 directly after a request
     * runs out of tries.
     */
    private static final int ERROR_TRY_TIME_OUT = 1;
    private static final int MAX_PACKET_LEN = 2560;
    private static final int WAITING_SLICE = 20;
    protected static final String TAG = "ClientWoker";

    /**
     * 底层通信通道
     */
    IChannel mChannel;

    /**
     * 通信链路的输入输出流
     */
    InputStream mInputStream;
    OutputStream mOutputStream;


    /**
     * 排队指令
     */
    Queue<Request> mCommandList = new LinkedList<Request>();

    /**
     * 打断指令
     */
    Queue<Request> mOverlapCommandList = new LinkedList<Request>();


    /**
     * A daemon timer made on each init with a positive timeout; it runs the connect timeout task,
     * and the connect thread cancels it once the channel opens.
     */
    Timer mTimeoutTimer;

    /**
     * 指令发送线程
     */
    BTCommunicatorSendThread mSendThread;
    BTCommunicatorConnectThread mConnectThread;

    /**
     * 指令监听线程
     */
    BTCommunicatorRecvThread mRecvThread;

    /**
     * 1.链路状况
     */
    volatile boolean mConnecting = false;//init时被设置为真，与mActive 相对应。
    /**
     * True from launch until cease. Both worker loops exit when it turns false, and sendTo and
     * sendRelayTo refuse requests while it is false.
     */
    volatile boolean mActive = false;

    /**
     * 2.上次命令处理时间
     */
    long mLastRecvTS = 0;
    /**
     * 3.上次命令
     */
    int mLastCmd;

    /**
     * 4.接收长度
     */
    int mReceivedLen = 0;

    private byte[] prevData = null;

    private int STATE_INIT = 0;
    TimerTask mConnectTimeOutTask;

    /**
     * Set by the send thread when a request uses all its tries without a valid reply, and cleared
     * after every successful write.
     */
    boolean isTimeOut = false;

    public BTCommunicator(Handler handler, IChannel channel) {
        mChannel = channel;
    }

    @Override
    public int init(String address, int timeout) {
        Log.v(TAG, "init +" + address);
        if (mChannel == null)
            return -1;
        // Set before the thread starts because the connect thread only launches while it is true;
        // cease clears it so that a late open starts no workers.
        mConnecting = true;
        mConnectThread = new BTCommunicatorConnectThread(this, address);
        if (timeout > 0) {
            if (mConnectTimeOutTask != null) {
                mConnectTimeOutTask.cancel();
            }
            if (mTimeoutTimer != null) {
                mTimeoutTimer.cancel();
            }
            mTimeoutTimer = new Timer(true);
            mConnectTimeOutTask = new BTCommunicatorConnectTimeOutTask(this);
            mTimeoutTimer.schedule(mConnectTimeOutTask, BluetoothConfig.getConnectDelay() + timeout);
        }
        mConnectThread.start();
        Log.v(TAG, "init -");
        return 0;
    }

    @Override
    public int sendTo(int cmd, HashMap<?, ?> params) {
        if (!mActive)
            return -1;
        byte[] data = (params == null ? null : (byte[]) params.get("data"));
        Request request = new Request(cmd, data);
        synchronized (mCommandList) {
            mCommandList.add(request);
        }
        Log.i(TAG, "send command  add" + request.command);
        BTCommunicatorSendThread sendThread = mSendThread;
        if (sendThread != null) {
            // The notify is made on the thread's own monitor, which is the one its run loop waits
            // on for new commands.
            synchronized (sendThread) {
                sendThread.notify();
            }
        }
        onPrevOperatrion(params);
        return 0;
    }

    @Override
    public int sendRelayTo(int cmd, HashMap<?, ?> params) {
        if (!mActive)
            return -1;
        byte[] data = (params == null ? null : (byte[]) params.get("data"));
        Request request = new Request(cmd, data);
        synchronized (mCommandList) {
            mCommandList.add(request);
        }

        BTCommunicatorSendThread sendThread = mSendThread;
        if (sendThread != null) {
            synchronized (sendThread) {
                sendThread.notify();
            }
        }
        onPrevOperatrion(params);
        return 0;
    }

    @Override
    public int cancelRelay(int cmd) {
        HashMap params = new HashMap<>();
        params.put("cancelRelay", cmd);
        onPrevOperatrion(params);
        return 0;
    }

    /**
     * 是否屏蔽指令
     */
    public boolean isIgnore(int requestCommand, int replyCommand) {
        return false;
    }

    /**
     * Called by the receive thread for every raw chunk (command -1) and every unpacked Reply, and
     * by onError on timeout. A follow-up marked overlap replaces any pending overlap request, so
     * at most one is held; other follow-ups join the normal queue, which the send thread drains
     * first. Returns -1 without a send thread and -2 for a null reply.
     */
    protected int onRecv(Reply reply) {
        if (mSendThread == null)
            return -1;
        if (reply == null) {
            return -2;
        }
        Request request = onNextOperation(reply);
        if (request != null) {
            synchronized (mCommandList) {
                if (request.overlap) {
                    mOverlapCommandList.clear();
                    mOverlapCommandList.add(request);
                } else {
                    mCommandList.add(request);
                }
            }
            //唤醒发送线程
            if (mSendThread == null)
                return -1;
            synchronized (mSendThread) {
                mSendThread.notify();
            }
        }
        //唤醒等待应答的发送线程
        if (mSendThread == null)
            return -1;
        // Raw-chunk replies carry command -1 and are not passed on, so they do not end the send
        // thread's wait for an answer.
        if (reply.command != -1) {
            mSendThread.onReceived(reply.command);
        }
        return 0;
    }

    @Override
    public int uninit() {
        Log.v(TAG, "uninit +");
        int ret = cease();
        if (mTimeoutTimer != null) {
            mTimeoutTimer.cancel();
            mTimeoutTimer = null;
        }
        if (mChannel != null) {
            mChannel.close();
            mChannel = null;
        }
        if (mCommandList != null) {
            mCommandList.clear();
            mCommandList = null;
        }
        Log.v(TAG, "uninit -");
        return ret;
    }

    /**
     * Returns -1 unless both streams are set. mActive is raised before the threads start because
     * both loops exit at once when it is false.
     */
    final int launch() {
        if (mInputStream == null || mOutputStream == null)
            return -1;
        mActive = true;
        mSendThread = new BTCommunicatorSendThread(this);
        mRecvThread = new BTCommunicatorRecvThread(this);
        mSendThread.start();
        mRecvThread.start();
        return 0;
    }

    private int cease() {
        Log.v(TAG, "cease +");
        try {
            // Both flags are cleared first. The send thread is then woken from its queue wait and
            // from its reply wait on the receive thread's monitor so that it sees mActive false,
            // and each worker is joined for up to one second; the connect thread is interrupted
            // and given 100 ms.
            mConnecting = false;
            mActive = false;
            Log.v(TAG, "cease mRecvThread");
            Log.v(TAG, "cease mSendThread");
            if (mSendThread != null && mSendThread.isAlive() && mRecvThread != null) {
                synchronized (mSendThread) {
                    mSendThread.notify();
                }
                synchronized (mRecvThread) {
                    Log.v(TAG, "cease mRecvThread\ufffd\ufffdsend command");
                    mRecvThread.notify();
                }
                mSendThread.join(1000);
                mSendThread = null;
            }

            if (mRecvThread != null && mRecvThread.isAlive()) {
                mRecvThread.join(1000);
                mRecvThread = null;
            }

            Log.v(TAG, "cease mConnectThread");
            if (mConnectThread != null && mConnectThread.isAlive()) {
                mConnectThread.interrupt();
                mConnectThread.join(100);
                mConnectThread = null;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Log.v(TAG, "cease -");
        return 0;
    }

    /**
     * For ERROR_TRY_TIME_OUT it builds a Reply for the last sent command with status -1 and detail
     * "err time out", then routes it through onRecv so onNextOperation sees the timeout like any
     * other reply. Other codes do nothing.
     */
    final int onError(int error) {
        switch (error) {
            case ERROR_TRY_TIME_OUT:
                Reply reply = new Reply();
                reply.command = mLastCmd;
                reply.status = -1;
                reply.detail = new String("err time out").getBytes();
                onRecv(reply);
                break;
        }
        return 0;
    }

    /**
     * 发送命令/数据打包
     */
    public abstract byte[] pack(Request request);

    /**
     * 指令/数据解包
     */
    public abstract Reply[] unpack(int cmd, byte[] bytes);

    /**
     * 计算指令转换为超时值
     */
    public abstract int getExpiration(int cmd);

    /**
     * 是否有效指令应答
     */
    public abstract boolean isValid(int requestCommand, int replyCommand);

    /**
     * 获取上一步操作
     */
    public abstract void onPrevOperatrion(HashMap<?, ?> params);

    /**
     * 获取下一步操作,有可能在解包线程进行阻塞
     */
    public abstract Request onNextOperation(Reply reply);

    /**
     * 自定义设备类型
     */
    public abstract DeviceType getDeviceType();

}
