/*
 * Registers the variant of the oximeter that connects over BLE and acts as its BTCommunicator
 * worker, built the same way as BOWorker. All protocol work goes to a BOAllProtocal instance,
 * whose serial-number memory is per worker. Each reply passed to onNextOperation becomes a message
 * with what 200, carrying status and text detail, sent to the Handler after 100 ms.
 */
package com.sellarel.mcloud.background.bloodoxygenall;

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

public class BOAllWorker extends BTCommunicator {

	/**
	 * Describes the device as id 22 with the single child id 22, on a BLE channel, opened
	 * automatically, with BOAllWorker as its worker class.
	 */
	public static void loadclass() {
		MeasureDevice md = new MeasureDevice();
		md.type = DeviceType.BLOOD_OXYGEN_ALL;
		md.deviceId = 22;
		md.childDeviceIds = new int[] { 22 };
		md.channelType = BFactory.ChannelType.BLE;
		md.isAutoOpen = true;

		md.workerClass = BOAllWorker.class;
		BFactory.registerMeasureDevice(md);
	}

	private Handler mHandler = null;
	private BOAllProtocal mBOProtocal = new BOAllProtocal();

	public BOAllWorker(Handler h, IChannel channel) {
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
		// The upper 16 bits carry the device number and the lower bits the parent type, e.g. 5 and
		// 2 give 0x50002.
		m.arg1 = (BFactory.getDeviceNum(getDeviceType()) << 16) | BFactory.getParentType(BFactory.getDeviceNum(getDeviceType()));
		m.arg2 = ret.command;
		HashMap<String, Object> obj = new HashMap<String, Object>();
		obj.put("status", ret.status);
		// Uses the platform default charset and keeps a null detail as null.
		obj.put("detail", ret.detail == null ? null : new String(ret.detail));
		m.obj = obj;
		mHandler.sendMessageDelayed(m, 100);
		// Returning null gives no next request after any reply.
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
		return DeviceType.BLOOD_OXYGEN_ALL;
	}

}
