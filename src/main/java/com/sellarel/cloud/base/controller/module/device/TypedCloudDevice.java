/*
 * Adapts a MeasureType to the AbstractCloudDevice base, deriving the device category from the type
 * and using the type's tag as the device key.
 */
package com.sellarel.cloud.base.controller.module.device;

public class TypedCloudDevice extends AbstractCloudDevice<MeasureType> {

    public TypedCloudDevice(MeasureType t) {
        super(t);
    }

    @Override
    public String getDeviceCategory() {
        // OXY, OXYL, BP, ECG and BBT count as bluetooth; every other type, such as FH or WEIGHT,
        // falls through to audio.
        if (type == MeasureType.OXY || type == MeasureType.OXYL || type == MeasureType.BP || type == MeasureType.ECG || type == MeasureType.BBT) {
            return "bluetooth_device";
        }
        return "audio_device";
    }

    @Override
    public String getDeviceKey() {
        // Null for FM, HEIGHT and HS, whose tag is null.
        return type.getTag();
    }

    @Override
    public MeasureType getMeasureType() {
        return type;
    }

}
