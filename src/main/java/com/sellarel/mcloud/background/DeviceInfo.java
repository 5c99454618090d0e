/*
 * Mutable record holding one device's address, filter string, state, and parent and child types.
 */
package com.sellarel.mcloud.background;

public class DeviceInfo{
	public String mDeviceAddr;
	public String mDeviceFilter;
	public MMeasureService.State mDeviceState;
	public DeviceType mDeviceTypeParent;
	public DeviceType mDeviceTypeChild;
}
