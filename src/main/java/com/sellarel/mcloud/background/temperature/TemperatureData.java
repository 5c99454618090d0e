package com.sellarel.mcloud.background.temperature;

/**
 * What the next delete command (7) of the thermometer removes: 1 the last record, 255 all.
 */
public class TemperatureData {
	private static final TemperatureData instance = new TemperatureData();
	private int deleteNumber = 1;

	public static TemperatureData getInstance() {
		return instance;
	}

	public void setDeleteNumber(int deleteNumber) {
		this.deleteNumber = deleteNumber;
	}

	public int getDeleteNumber() {
		return deleteNumber;
	}
}
