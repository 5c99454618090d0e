/*
 * Exposes a measurement type together with its CloudDevice, and is Serializable so its holders can
 * be serialized.
 */
package com.sellarel.cloud.base.controller.module.device;

import com.sellarel.mcloud.data.bean.java.CloudDevice;

import java.io.Serializable;

public interface CloudDeviceProvider<T> extends Serializable {

    MeasureType getMeasureType();

    CloudDevice getDevice();

}
