/*
 * Registers the oxygen ring with BFactory and reports every decoded reply to the handler as a
 * what=200 message, delayed by 100 ms. onNextOperation returns null for every reply, so no
 * follow-up request is chained, and onPrevOperatrion ignores its parameters.
 */
package com.sellarel.mcloud.background.oxygenring;

import android.os.Handler;
import android.os.Message;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.MeasureDevice;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.BFactory.ChannelType;
import com.sellarel.mcloud.background.abHelper.BTCommunicator;
import com.sellarel.mcloud.background.abHelper.IChannel;
import com.sellarel.mcloud.background.abHelper.Reply;
import com.sellarel.mcloud.background.abHelper.Request;
import com.sellarel.mcloud.background.bloodoxygenall.BOAllProtocal;

import java.util.HashMap;

/**
 * Oxygen ring over BLE. Framing, timeouts and status checks are all handed to BOAllProtocal: the
 * ring speaks the oximeter frames.
 */
public class ORWorker extends BTCommunicator {
	private Handler mHandler = null;
	/**
	 * One protocol instance per worker, reused for every pack, unpack, expiration and validity
	 * call.
	 */
	private BOAllProtocal mORProtocal = new BOAllProtocal();
	
	public static void loadclass() {
		MeasureDevice md = new MeasureDevice();
		
		md.type = DeviceType.OXYGEN_RING;
		// Device id 200 is its own only child, uses the BLE channel and opens automatically.
		md.deviceId = 200;
		md.childDeviceIds = new int[] {200};
		md.channelType = ChannelType.BLE;
		md.isAutoOpen = true;
		md.workerClass = ORWorker.class;
		
		BFactory.registerMeasureDevice(md);
	}
	
	public ORWorker(Handler handler, IChannel channel) {
		super(handler, channel);
		mHandler = handler;
	}

	@Override
	public void onPrevOperatrion(HashMap<?, ?> params) {
	}

	@Override
	public Request onNextOperation(Reply r) {
		// The switch has only a default branch, so every command is handled the same way.
		switch (r.command) {
		default:
			Message msg = mHandler.obtainMessage();
			msg.what = 200;
			// The low 16 bits hold the parent type of this device's number and the high 16 bits
			// hold the number itself: number 7 with parent 2 gives 2 | (7 << 16) = 458754.
			msg.arg1 = BFactory.getParentType(BFactory.getDeviceNum(getDeviceType()))|(BFactory.getDeviceNum(getDeviceType()) << 16);
			// The reply's command becomes arg2, and its status and detail go into the map.
			msg.arg2 = r.command;
			HashMap data = new HashMap();
			data.put("status", r.status);
			// The detail bytes become a String in the platform's default charset; a missing detail
			// stays null.
			data.put("detail", r.detail == null?null:new String(r.detail));
			msg.obj = data;
			mHandler.sendMessageDelayed(msg, 100);
			break;
		}
		return null;
	}

	@Override
	public byte[] pack(Request r) {
		return mORProtocal.pack(r);
	}

	@Override
	public Reply[] unpack(int len, byte[] bytes) {
		return mORProtocal.unpack(len, bytes);
	}

	@Override
	public int getExpiration(int id) {
		return mORProtocal.getExpiration(id);
	}

	@Override
	public boolean isValid(int command, int status) {
		return mORProtocal.isValid(command, status);
	}

	@Override
	public DeviceType getDeviceType() {
		return DeviceType.OXYGEN_RING;
	}
}
