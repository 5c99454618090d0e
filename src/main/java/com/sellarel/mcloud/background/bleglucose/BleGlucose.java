/*
 * Registers the BLE glucometer as BLE_GLU, with device id 24 as its only child, on an auto-opened
 * BLE channel, and inherits all protocol handling from BGluWorker.
 */
package com.sellarel.mcloud.background.bleglucose;

import android.os.Handler;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.MeasureDevice;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.IChannel;
import com.sellarel.mcloud.background.bglu.BGluWorker;

/**
 * Glucometer "BLE-Vivachek" (id 24): the BGluWorker protocol on its own BLE service.
 */
public class BleGlucose extends BGluWorker {

	public static void loadclass() {
		MeasureDevice md = new MeasureDevice();
		md.type = DeviceType.BLE_GLU;
		md.deviceId = 24;
		md.childDeviceIds = new int[] { 24 };
		md.channelType = BFactory.ChannelType.BLE;
		md.isAutoOpen = true;
		md.workerClass = BleGlucose.class;
		BFactory.registerMeasureDevice(md);
	}

	public BleGlucose(Handler handler, IChannel channel) {
		super(handler, channel);
	}

	@Override
	public DeviceType getDeviceType() {
		// Replaces the parent's device type with the BLE_GLU type this class registers under.
		return DeviceType.BLE_GLU;
	}
}
