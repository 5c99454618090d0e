/*
 * Registers a blood-oxygen device descriptor with BFactory and serves as that device's
 * BTCommunicator worker. Packing requests, unpacking raw bytes, reply timeouts and
 * request/response matching are all delegated to one BOAllProtocal instance. Each reply that
 * reaches onNextOperation is turned into a Handler message, sent 100 ms later, and no follow-up
 * request is returned.
 */
package com.sellarel.mcloud.background.bloodoxygen;

import android.os.Handler;
import android.os.Message;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.MeasureDevice;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.bloodoxygenall.BOAllProtocal;
import com.sellarel.mcloud.background.abHelper.BTCommunicator;
import com.sellarel.mcloud.background.abHelper.IChannel;
import com.sellarel.mcloud.background.abHelper.Reply;
import com.sellarel.mcloud.background.abHelper.Request;

import java.util.HashMap;

public class BOWorker extends BTCommunicator {
	private Handler mHandler = null;

	/**
	 * Describes the device as id 2 with the single child id 2, on a BT_2 channel, opened
	 * automatically, and names BOWorker as its worker class.
	 */
	public static void loadclass() {
		MeasureDevice md = new MeasureDevice();
		md.type = DeviceType.BLOOD_OXYGEN;
		md.deviceId = 2;
		md.childDeviceIds = new int[] { 2 };
		md.channelType = BFactory.ChannelType.BT_2;
		md.isAutoOpen = true;
		md.workerClass = BOWorker.class;
		BFactory.registerMeasureDevice(md);
	}

	/**
	 * The protocol object remembers the last package serial number it processed, so each worker
	 * gets its own instance and repeat detection is per worker.
	 */
	private BOAllProtocal mBOProtocal = new BOAllProtocal();

	public BOWorker(Handler h, IChannel channel) {
		super(h, channel);
		mHandler = h;
	}

	@Override
	public void onPrevOperatrion(HashMap<?, ?> obj) {
	}

	@Override
	public Request onNextOperation(Reply ret) {
		switch (ret.command) {
		case 2:
			if (ret.status == 0) {
			} else {
			}
			break;
		default:
			break;
		}
		Message m = mHandler.obtainMessage();
		m.what = 200;
		// The device number goes in the upper 16 bits and the parent type is ORed into the lower
		// bits, e.g. device number 3 with parent type 1 gives 0x30001.
		m.arg1 = (BFactory.getDeviceNum(getDeviceType()) << 16) | BFactory.getParentType(BFactory.getDeviceNum(getDeviceType()));
		m.arg2 = ret.command;
		HashMap<String, Object> obj = new HashMap<String, Object>();
		obj.put("status", ret.status);
		// Detail bytes are turned back into text with the platform default charset; a null detail
		// stays null in the map.
		obj.put("detail", ret.detail == null ? null : new String(ret.detail));
		m.obj = obj;
		mHandler.sendMessageDelayed(m, 100);
		return null;
	}

	@Override
	public byte[] pack(Request request) {
		return mBOProtocal.pack(request);
	}

	@Override
	public Reply[] unpack(int token, byte[] data) {
		return mBOProtocal.unpack(token, data);
	}

	@Override
	public int getExpiration(int command) {
		return mBOProtocal.getExpiration(command);
	}

	@Override
	public boolean isValid(int request, int response) {
		return mBOProtocal.isValid(request, response);
	}

	@Override
	public DeviceType getDeviceType() {
		return DeviceType.BLOOD_OXYGEN;
	}

}
