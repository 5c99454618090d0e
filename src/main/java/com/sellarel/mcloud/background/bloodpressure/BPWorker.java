/*
 * Registers device id 1 on channel BT_2 with BFactory, then serves as its BTCommunicator, with
 * pack, unpack, getExpiration and isValid going straight to one BPProtocal. onNextOperation turns
 * each Reply into a what=200 Message for the constructor's handler, with arg1 = device number <<
 * 16 | parent type, arg2 = reply command and obj = a map of status and detail, sent 100 ms later;
 * it always returns null.
 */
package com.sellarel.mcloud.background.bloodpressure;

import android.os.Handler;
import android.os.Message;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.MeasureDevice;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.BTCommunicator;
import com.sellarel.mcloud.background.abHelper.IChannel;
import com.sellarel.mcloud.background.abHelper.Reply;
import com.sellarel.mcloud.background.abHelper.Request;

import java.util.HashMap;

public class BPWorker extends BTCommunicator {

	private Handler mHandler = null;
	private BPProtocal mBPProtocal = new BPProtocal();
	
    public static void loadclass() {
		MeasureDevice dex = new MeasureDevice();
		dex.type = DeviceType.BLOOD_PRESSURE;
		dex.deviceId = 1;
        // The child list holds only its own id 1.
        dex.childDeviceIds = new int[]{1};
        dex.channelType = BFactory.ChannelType.BT_2;
		dex.isAutoOpen = true;
		dex.workerClass = BPWorker.class;
		BFactory.registerMeasureDevice(dex);
	}

	public BPWorker(Handler handler, IChannel channel) {
		super(handler, channel);
		this.mHandler = handler;
	}

    @Override
    public void onPrevOperatrion(HashMap<?, ?> mPrevSessionMap) {
        
    }

	@Override
	public Request onNextOperation(Reply reply) {
		// The switch has only a default branch, so every command takes the same path below.
		switch (reply.command) {
		default:
			break;
		}

		Message m = mHandler.obtainMessage();

		int devNo = BFactory.getDeviceNum(getDeviceType());
		int devParent = BFactory.getParentType(devNo);
		// With devNo 2 and devParent 0, arg1 is 2 << 16 = 131072.
		m.what = 200;
		// device number in the high 16 bits, parent type in the low bits
		m.arg1 = (devNo << 16 | devParent);
		m.arg2 = reply.command;

		HashMap<String, Object> mSessionMap = new HashMap<String, Object>();
		mSessionMap.put("status", reply.status);
		// new String decodes with the default charset, and a null detail maps to null.
		mSessionMap.put("detail", (reply.detail == null) ? null : new String(
				reply.detail));

		m.obj = mSessionMap;
		mHandler.sendMessageDelayed(m, 100L);

		return null;
	
	}

	@Override
	public byte[] pack(Request request) {
		return mBPProtocal.pack(request);
	}

	@Override
	public Reply[] unpack(int command, byte[] detail) {
		return mBPProtocal.unpack(command, detail);
	}

	@Override
	public int getExpiration(int command) {
		return mBPProtocal.getExpiration(command);
	}

	@Override
	public boolean isValid(int command, int value) {
		return mBPProtocal.isValid(command, value);
	}

	@Override
	public DeviceType getDeviceType() {
		return DeviceType.BLOOD_PRESSURE;
	}
}
