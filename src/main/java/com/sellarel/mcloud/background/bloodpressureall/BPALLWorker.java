/*
 * Registers the BLOOD_PRESSURE_ALL device with BFactory and acts as its BTCommunicator, handing
 * packing, unpacking, timeouts and value checks to a BPProtocal. onNextOperation converts each
 * Reply into a delayed what=200 Message for the constructor's handler and returns null, so it
 * never chains a further Request.
 */
package com.sellarel.mcloud.background.bloodpressureall;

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
 * Worker for device id 13 over BLE; protocol work goes to BPProtocal and replies are posted to
 * the handler.
 */
public class BPALLWorker extends BTCommunicator {

	private boolean isAuto = true;
	private Handler mHandler = null;
	private BPProtocal mBPProtocal = new BPProtocal();

	public static void loadclass() {
		MeasureDevice dex = new MeasureDevice();
		dex.type = DeviceType.BLOOD_PRESSURE_ALL;
		dex.deviceId = 13;
		// Child ids 1, 11, 12 and 13 are this entry's own id plus the ids that BPWorker, BPTWorker
		// and BPAWorker register, so those ids are listed as its children.
		dex.childDeviceIds = new int[] { 1, 11, 12, 13 };
		dex.channelType = BFactory.ChannelType.BLE;
		dex.isAutoOpen = true;
		dex.workerClass = BPALLWorker.class;
		BFactory.registerMeasureDevice(dex);
	}

	public BPALLWorker(Handler handler, IChannel channel) {
		super(handler, channel);
		this.mHandler = handler;
	}

	@Override
	public void onPrevOperatrion(HashMap<?, ?> mPrevSessionMap) {

	}

	@Override
	public Request onNextOperation(Reply reply) {
		// The switch has only a default branch, so the command does not change what follows.
		switch (reply.command) {
		default:
			break;
		}

		Message m = mHandler.obtainMessage();

		// devNo is looked up by this worker's type, not by id 13, and devParent is derived from
		// devNo; devNo 4 and devParent 1 pack to 4 << 16 | 1 = 262145.
		int devNo = BFactory.getDeviceNum(getDeviceType());
		int devParent = BFactory.getParentType(devNo);
		m.what = 200;
		// device number in the high 16 bits, parent type in the low bits
		m.arg1 = (devNo << 16 | devParent);
		m.arg2 = reply.command;

		HashMap<String, Object> mSessionMap = new HashMap<String, Object>();
		mSessionMap.put("status", reply.status);
		mSessionMap.put("detail", (reply.detail == null) ? null : new String(
				reply.detail));

		m.obj = mSessionMap;
		// Sent 100 ms later, with obj holding status and detail; detail is decoded with the
		// default charset or left null.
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
		return DeviceType.BLOOD_PRESSURE_ALL;
	}

}
