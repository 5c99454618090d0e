package com.sellarel.cloud.base;

import com.sellarel.cloud.base.controller.module.device.MeasureType;

/**
 * The DataUploadEvent posted by the measure controllers once records of a type are on the server.
 */
public class AnalyticsClient extends DataUploadEvent {

	public AnalyticsClient(MeasureType measureType) {
		this.measureType = measureType;
	}
}
