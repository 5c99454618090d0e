/*
 * Base for providers that turn a type value into a CloudDevice, built lazily from the category and
 * key that the subclass gives.
 */
package com.sellarel.cloud.base.controller.module.device;

import com.sellarel.mcloud.data.bean.java.CloudDevice;

/**
 * 由一个类型值（如MeasureType）描述的测量设备。设备的类别与标签由子类按类型给出，
 * getDevice()按它们建出一次CloudDevice并保留，之后对标签的改动（如胎心的音频/蓝牙）随之保留。
 */
public abstract class AbstractCloudDevice<T> implements CloudDeviceProvider<T> {

	protected T type;

	private CloudDevice device;

	public AbstractCloudDevice(T type) {
		this.type = type;
	}

	/** "bluetooth_device"或"audio_device" */
	public abstract String getDeviceCategory();

	/** 设备标签，如"mCloud-O" */
	public abstract String getDeviceKey();

	@Override
	public CloudDevice getDevice() {
		// Category and key are read only on this first call. A later change of type does not
		// rebuild the cached device.
		if (device == null) {
			device = new CloudDevice(getDeviceCategory(), getDeviceKey());
		}
		return device;
	}
}
