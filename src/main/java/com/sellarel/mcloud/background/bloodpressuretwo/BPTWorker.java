/*
 * Registers the BLOOD_PRESSURE_TWO device, id 11, with BFactory and acts as its BTCommunicator.
 * The four protocol calls forward to one BPProtocal, and onNextOperation reports each Reply to the
 * handler as a what=200 Message posted 100 ms later, returning null.
 */
package com.sellarel.mcloud.background.bloodpressuretwo;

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
 * Worker for device id 11 over BLE, also a child of the BLOOD_PRESSURE_ALL device; protocol work
 * goes to a BPProtocal.
 */
public class BPTWorker extends BTCommunicator {

	private Handler mHandler = null;

	/**
	 * Named mBPAProtocal but holds a plain BPProtocal, the same class that BPWorker, BPAWorker and
	 * BPALLWorker use.
	 */
	private BPProtocal mBPAProtocal = new BPProtocal();

	public static void loadclass() {
		MeasureDevice dex = new MeasureDevice();
		dex.type = DeviceType.BLOOD_PRESSURE_TWO;
		dex.deviceId = 11;
		// The child list holds only id 11; the BLOOD_PRESSURE_ALL entry also lists 11 among its
		// children.
		dex.childDeviceIds = new int[] { 11 };
		dex.channelType =BFactory.ChannelType.BLE;
		dex.isAutoOpen = true;
		dex.workerClass = BPTWorker.class;
		BFactory.registerMeasureDevice(dex);
	}

	public BPTWorker(Handler handler, IChannel channel) {
		super(handler, channel);
		this.mHandler = handler;

	}

	@Override
	public void onPrevOperatrion(HashMap<?, ?> mPrevSessionMap) {

	}

	@Override
	public Request onNextOperation(Reply reply) {
		// Every command falls to default, so all replies are reported alike.
		switch (reply.command) {
		default:
			break;
		}

		Message m = mHandler.obtainMessage();

		// With devNo 5 and devParent 2, arg1 = 5 << 16 | 2 = 327682.
		int devNo = BFactory.getDeviceNum(getDeviceType());
		int devParent = BFactory.getParentType(devNo);
		m.what = 200;
		// device number in the high 16 bits, parent type in the low bits
		m.arg1 = (devNo << 16 | devParent);
		m.arg2 = reply.command;

		HashMap<String, Object> mSessionMap = new HashMap<String, Object>();
		mSessionMap.put("status", reply.status);
		// Status is boxed into the map; detail bytes decode with the default charset, and a null
		// detail stays null.
		mSessionMap.put("detail", (reply.detail == null) ? null : new String(
				reply.detail));

		m.obj = mSessionMap;
		mHandler.sendMessageDelayed(m, 100L);

		return null;
	}

	@Override
	public byte[] pack(Request request) {
		return mBPAProtocal.pack(request);
	}

	@Override
	public Reply[] unpack(int command, byte[] detail) {
		return mBPAProtocal.unpack(command, detail);
	}

	@Override
	public int getExpiration(int command) {
		return mBPAProtocal.getExpiration(command);
	}

	@Override
	public boolean isValid(int command, int value) {
		return mBPAProtocal.isValid(command, value);
	}

	@Override
	public DeviceType getDeviceType() {
		return DeviceType.BLOOD_PRESSURE_TWO;
	}

}
