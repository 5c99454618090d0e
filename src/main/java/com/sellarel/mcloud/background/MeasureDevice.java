/*
 * Registration record for one measuring device: fixed settings set before
 * BFactory.registerMeasureDevice, plus discovery and worker instances that BFactory creates on
 * demand and caches here.
 */
package com.sellarel.mcloud.background;

import com.sellarel.mcloud.background.abHelper.BFactory.ChannelType;
import com.sellarel.mcloud.background.abHelper.IChannel;
import com.sellarel.mcloud.background.abHelper.IDiscovery;
import com.sellarel.mcloud.background.abHelper.IWorker;

public class MeasureDevice {
	public int deviceId;//蓝牙广播名对应的数字
	public int[] childDeviceIds;//连接该设备后,可获取到的额外数据
	public ChannelType channelType;
	public DeviceType type;
	/**
	 * Needs a public constructor matching its channel: (Context, Handler) for AUDIO, (Handler,
	 * IChannel) for BLE and BT_2.
	 */
	public Class workerClass;
	public boolean isAutoOpen;//是否是特殊自动搜索设备
	
	public IChannel channel;
	public IDiscovery discovery;
	public IWorker worker;
}
