/*
 * Registers device id 21 with BFactory and then acts as its BTCommunicator, forwarding framing,
 * parsing, timeouts and value checks to one BOAllProtocal. Each Reply given to onNextOperation
 * becomes a what=200 Message for the constructor's handler, carrying packed device ids in arg1,
 * the command in arg2 and a status/detail map in obj.
 */
package com.sellarel.mcloud.background.bloodoxygentwo;

import android.os.Handler;
import android.os.Message;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.MeasureDevice;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.BTCommunicator;
import com.sellarel.mcloud.background.abHelper.IChannel;
import com.sellarel.mcloud.background.abHelper.Reply;
import com.sellarel.mcloud.background.abHelper.Request;
import com.sellarel.mcloud.background.bloodoxygenall.BOAllProtocal;

import java.util.HashMap;

/**
 * Worker for device id 21 over BLE; protocol work is delegated to BOAllProtocal and every reply is
 * posted to the handler.
 */
public class BOTWOWorker extends BTCommunicator {

    private Handler mHandler = null;

    private BOAllProtocal mBOProtocal = new BOAllProtocal();

    public static void loadclass() {
        MeasureDevice device = new MeasureDevice();
        device.type = DeviceType.BLOOD_OXYGEN_TWO;
        device.deviceId = 21;
        // The child id list holds only id 21 itself.
        device.childDeviceIds = new int[]{21};
        device.channelType = BFactory.ChannelType.BLE;
        device.isAutoOpen = true;
        device.workerClass = BOTWOWorker.class;
        BFactory.registerMeasureDevice(device);
    }

    /**
     * Keeps the handler so onNextOperation can post to it.
     */
    public BOTWOWorker(Handler handler, IChannel channel) {
        super(handler, channel);
        this.mHandler = handler;
    }

    @Override
    public void onPrevOperatrion(HashMap<?, ?> mPrevSessionMap) {

    }

    @Override
    public Request onNextOperation(Reply reply) {
        switch (reply.command) {
            case 2:
                if (reply.status != 0) {
                }
                break;
            default:
                break;

        }

        Message m = mHandler.obtainMessage();

        int devNo = BFactory.getDeviceNum(getDeviceType());
        int devParent = BFactory.getParentType(devNo);
        m.what = 200;
        // device number in the high 16 bits, parent type in the low bits
        m.arg1 = (devNo << 16 | devParent);
        // For arg1, devNo 3 and devParent 5 give 3 << 16 = 196608, OR 5 = 196613; a devParent
        // outside 0..65535 would spill into the high half.
        m.arg2 = reply.command;

        HashMap<String, Object> mSessionMap = new HashMap<String, Object>();
        mSessionMap.put("status", reply.status);
        // Bytes decode with the platform default charset, and a null detail stays null.
        mSessionMap.put("detail", (reply.detail == null) ? null : new String(
                reply.detail));

        m.obj = mSessionMap;
        // The 100 ms delay means the handler sees the message after this method returns.
        mHandler.sendMessageDelayed(m, 100L);

        // No follow-up Request is built from any reply.
        return null;
    }

    @Override
    public byte[] pack(Request request) {
        return mBOProtocal.pack(request);
    }

    @Override
    public Reply[] unpack(int command, byte[] detail) {
        return mBOProtocal.unpack(command, detail);
    }

    @Override
    public int getExpiration(int command) {
        return mBOProtocal.getExpiration(command);
    }

    @Override
    public boolean isValid(int command, int value) {
        return mBOProtocal.isValid(command, value);
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.BLOOD_OXYGEN_TWO;
    }

}
