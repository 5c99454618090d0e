/*
 * Registers a second card reader, device 104 over classic Bluetooth, and inherits all packing,
 * decoding and posting from WelfareWorker; only the device type differs, and it reaches the
 * messages through getDeviceType.
 */
package com.sellarel.mcloud.background.welfarecardD;

import android.os.Handler;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.MeasureDevice;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.IChannel;
import com.sellarel.mcloud.background.welfarecard.WelfareWorker;

/**
 * Second welfare card reader (id 104), same protocol as WelfareWorker.
 */
public class WelfareWorkerD extends WelfareWorker {

	public static void loadclass() {
		MeasureDevice md = new MeasureDevice();
		md.type = DeviceType.WELFARE_CARD2;
		md.deviceId = 104;
		md.childDeviceIds = new int[] { 104 };
		md.channelType = BFactory.ChannelType.BT_2;
		md.isAutoOpen = true;
		md.workerClass = WelfareWorkerD.class;
		BFactory.registerMeasureDevice(md);
	}

	public WelfareWorkerD(Handler handler, IChannel channel) {
		super(handler, channel);
	}

	@Override
	public DeviceType getDeviceType() {
		// The inherited onNextOperation uses this to look up the device number for arg1.
		return DeviceType.WELFARE_CARD2;
	}
}
