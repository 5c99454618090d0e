package com.sellarel.cloud.measure.basebodytemperature.beans;

/**
 * 温度类型
 * 
 * 
 */
public enum TemperatureType {
	/**
	 * 基础体温
	 */
	BBT,
	/**
	 * 体温
	 */
	T;
}
