/*
 * Lists per-measurement device settings, each tying a display label, a setting code, its
 * MeasureType and a char that MeasureModuleHelper.getSettingValue passes along with the code when
 * it reads the value.
 */
package com.sellarel.cloud.base.controller.module.device;

public enum MeasureSetting {

    OXY_ALERT("血氧警报", 0, MeasureType.OXY, '1'), BP_UNIT_SWITCH("血压单位", 0, MeasureType.BP, '0');

    public String      label;
    public int         code;
    public MeasureType measureType;
    public char        switchChar;

    MeasureSetting(String label, int code, MeasureType measureType, char resetValue) {
        this.label = label;
        this.code = code;
        this.measureType = measureType;
        this.switchChar = resetValue;
    }
}
