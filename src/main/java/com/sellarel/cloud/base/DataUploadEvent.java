package com.sellarel.cloud.base;

import com.sellarel.cloud.base.controller.module.device.MeasureType;

/**
 * Posted on the EventBus once measurements of one type have been uploaded, so pages showing that
 * type's data reload.
 */
public class DataUploadEvent {

	public MeasureType measureType;
}
