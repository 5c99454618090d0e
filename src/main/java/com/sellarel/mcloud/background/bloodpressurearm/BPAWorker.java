/*
 * Registers the BLOOD_PRESSURE_ARM device with BFactory and serves as its BTCommunicator,
 * forwarding pack, unpack, getExpiration and isValid to its own BPProtocal instance. Every Reply
 * passed to onNextOperation becomes a what=200 Message for the handler given to the constructor,
 * and no next Request is returned.
 */
package com.sellarel.mcloud.background.bloodpressurearm;

import android.os.Handler;
import android.os.Message;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.MeasureDevice;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.BTCommunicator;
import com.sellarel.mcloud.background.abHelper.IChannel;
import com.sellarel.mcloud.background.abHelper.Reply;
import com.sellarel.mcloud.background.abHelper.Request;
import com.sellarel.mcloud.background.bloodpressure.BPProtocal;

import java.util.HashMap;

/**
 * Worker for device id 12 over BLE, also listed as a child of the BLOOD_PRESSURE_ALL device;
 * protocol work goes to BPProtocal.
 */
public class BPAWorker extends BTCommunicator {

	private Handler mHandler = null;
	/**
	 * A new instance per worker, not shared with the other workers that also create a BPProtocal.
	 */
	private BPProtocal mBPProtocal = new BPProtocal();

	public static void loadclass() {
		MeasureDevice dex = new MeasureDevice();
		dex.type = DeviceType.BLOOD_PRESSURE_ARM;
		dex.deviceId = 12;
		dex.childDeviceIds = new int[] { 12 };
		dex.channelType = BFactory.ChannelType.BLE;
		dex.isAutoOpen = true;
		dex.workerClass = BPAWorker.class;
		BFactory.registerMeasureDevice(dex);
	}

	public BPAWorker(Handler handler, IChannel channel) {
		// The same handler goes to the base class and is kept here for posting replies.
		super(handler, channel);
		this.mHandler = handler;
	}

	@Override
	public void onPrevOperatrion(HashMap<?, ?> mPrevSessionMap) {

	}

	@Override
	public Request onNextOperation(Reply reply) {
		switch (reply.command) {
		default:
			break;
		}

		Message m = mHandler.obtainMessage();

		// With devNo 7 and devParent 13, arg1 becomes 7 << 16 = 458752, OR 13 = 458765.
		int devNo = BFactory.getDeviceNum(getDeviceType());
		int devParent = BFactory.getParentType(devNo);
		m.what = 200;
		// device number in the high 16 bits, parent type in the low bits
		m.arg1 = (devNo << 16 | devParent);
		m.arg2 = reply.command;

		HashMap<String, Object> mSessionMap = new HashMap<String, Object>();
		mSessionMap.put("status", reply.status);
		// A null detail stays null; otherwise the bytes decode with the default charset.
		mSessionMap.put("detail", (reply.detail == null) ? null : new String(
				reply.detail));

		m.obj = mSessionMap;
		// Delayed 100 ms, so delivery happens after this method has returned.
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
		return DeviceType.BLOOD_PRESSURE_ARM;
	}

}
