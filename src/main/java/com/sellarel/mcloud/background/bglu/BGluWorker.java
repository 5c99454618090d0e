/*
 * Bluetooth worker for the OTC_GLU glucose meter. Packing, unpacking, expiration and length checks
 * are delegated to a BGluProtocal. onNextOperation forwards each reply to the handler and returns
 * null, so no follow-up request is queued. loadclass registers this class with BFactory as device
 * 0x17 on a BLE channel that opens automatically.
 */
package com.sellarel.mcloud.background.bglu;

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

import java.util.HashMap;
import java.util.Map;

public class BGluWorker extends BTCommunicator {
	private Handler mHandler = null;
	private BGluProtocal mUrineProtocal = new BGluProtocal();

	public BGluWorker(Handler handler, IChannel channel) {
		super(handler, channel);
		mHandler = handler;
	}

	@Override
	public void onPrevOperatrion(HashMap<?, ?> prefs) {
	}

	@Override
	public Request onNextOperation(Reply response) {
		Message message = mHandler.obtainMessage();
		message.what = 200;
		// The parent type fills the low 16 bits and the device number the high bits, e.g. parent 5
		// with device 23 gives 0x00170005.
		message.arg1 = BFactory.getParentType(BFactory
				.getDeviceNum(getDeviceType()))
				| (BFactory.getDeviceNum(getDeviceType()) << 16);
		message.arg2 = response.command;
		Map<String, Object> data = new HashMap<String, Object>();
		// The reply's status and detail travel in a map, the same keys the audio callback uses.
		data.put("status", response.status);
		data.put("detail", response.detail);
		message.obj = data;
		// The message is delivered 100 ms later instead of immediately.
		mHandler.sendMessageDelayed(message, 100);
		// Returning null means no further request follows this reply.
		return null;
	}

	@Override
	public byte[] pack(Request request) {
		return mUrineProtocal.pack(request);
	}

	@Override
	public DeviceType getDeviceType() {
		return DeviceType.OTC_GLU;
	}

	@Override
	public Reply[] unpack(int time, byte[] buf) {
		return mUrineProtocal.unpack(time, buf);
	}

	@Override
	public int getExpiration(int opType) {
		return mUrineProtocal.getExpiration(opType);
	}

	@Override
	public boolean isValid(int opType, int len) {
		return mUrineProtocal.isValid(opType, len);
	}

	public static void loadclass() {
		MeasureDevice measureDevice = new MeasureDevice();
		measureDevice.type = DeviceType.OTC_GLU;
		measureDevice.deviceId = 0x17;
		// The only child id is the device's own id.
		measureDevice.childDeviceIds = new int[] { 0x17, };
		measureDevice.channelType = ChannelType.BLE;
		measureDevice.isAutoOpen = true;
		measureDevice.workerClass = BGluWorker.class;
		BFactory.registerMeasureDevice(measureDevice);
	}
}
