/*
 * Maps a device tag to a pair of numbers through one switch: the parent type that the measure
 * service opens, and the concrete model. Both getters call the same lookup, and a null or unknown
 * tag gives 0 for each. The category is stored as given and is never checked.
 */
package com.sellarel.mcloud.data.bean.java;

import java.io.Serializable;

/**
 * 一台测量设备：类别（蓝牙或音频）与设备标签。测量服务MMeasureService按数字区分设备：
 * 父类型（服务打开的设备）与子类型（具体型号），两者都由标签查出，编号与mcloud.background
 * 各Worker注册的deviceId一致。
 */
public class CloudDevice implements Serializable {

	private static final long serialVersionUID = 1L;

	private String category;
	private String deviceTag;

	public CloudDevice(String category, String deviceTag) {
		this.category = category;
		this.deviceTag = deviceTag;
	}

	public String getCategory() {
		return category;
	}

	public String getDeviceTag() {
		return deviceTag;
	}

	public void setDeviceTag(String deviceTag) {
		this.deviceTag = deviceTag;
	}

	/**
	 * 该标签对应的具体型号编号；未知标签为0（服务按父类型记住的型号工作）。
	 */
	public int getDeviceTagIntValue() {
		return lookup(deviceTag)[1];
	}

	/**
	 * 该标签对应的父类型编号（测量服务打开的设备）；未知标签为0。
	 */
	public int getParentTypeIntValue() {
		return lookup(deviceTag)[0];
	}

	/** {父类型, 子类型} */
	private static int[] lookup(String tag) {
		// Needed because a switch on a null String throws a NullPointerException.
		if (tag == null) {
			return new int[] { 0, 0 };
		}
		switch (tag) {
		// Where both numbers match, the tag names a device with no separate model; "mCloud-P"
		// below shares parent 13 but reports model 1.
		case "mCloud-PALL": // 血压（蓝牙BLE，多型号）
			return new int[] { 13, 13 };
		case "mCloud-P":
			return new int[] { 13, 1 };
		case "mCloud-O": // 血氧
			return new int[] { 2, 2 };
		case "mCloud-O4":
			return new int[] { 21, 21 };
		case "mCloud-FH": // 胎心（音频）
			return new int[] { 5, 5 };
		case "mCloud_FHB": // 胎心（蓝牙）
			return new int[] { 15, 15 };
		case "mCloud_ECG": // 心电
			return new int[] { 206, 206 };
		case "mCloud-W": // 体重
			return new int[] { 9, 9 };
		case "mCloud-BBT": // 基础体温
			return new int[] { 8, 8 };
		case "mCloud-ET": // 耳温（音频）
			return new int[] { 3, 3 };
		case "mCloud-S": // 血糖（音频）
			return new int[] { 4, 4 };
		case "mCloud_UR": // 尿检
			return new int[] { 7, 7 };
		case "OTC-GLU": // 血糖（蓝牙）
			return new int[] { 23, 23 };
		default:
			return new int[] { 0, 0 };
		}
	}
}
