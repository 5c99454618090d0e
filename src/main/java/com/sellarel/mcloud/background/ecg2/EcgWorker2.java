/*
 * Registers the electrocardiograph as HOLTER2, with device id 206, on an auto-opened BLE channel,
 * and reuses all of EcgWorker's packing, decoding and reporting.
 */
package com.sellarel.mcloud.background.ecg2;

import android.os.Handler;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.MeasureDevice;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.IChannel;
import com.sellarel.mcloud.background.ecg.EcgWorker;

/**
 * Electrocardiograph "mCloud-E1-": the EcgWorker protocol over BLE.
 */
public class EcgWorker2 extends EcgWorker {

	public static void loadclass() {
		MeasureDevice md = new MeasureDevice();
		md.type = DeviceType.HOLTER2;
		md.deviceId = 206;
		md.childDeviceIds = new int[] { 206 };
		md.channelType = BFactory.ChannelType.BLE;
		md.isAutoOpen = true;
		md.workerClass = EcgWorker2.class;
		BFactory.registerMeasureDevice(md);
	}

	public EcgWorker2(Handler handler, IChannel channel) {
		super(handler, channel);
	}

	@Override
	public DeviceType getDeviceType() {
		// EcgWorker.onNextOperation looks up the device number through this method, so its
		// messages carry this device's number.
		return DeviceType.HOLTER2;
	}
}
