/*
 * Enumerates the measurement kinds, each carrying a short key, an optional device tag, a display
 * label, a device id and a module class name. The key feeds findByKey and the knowledge and mall
 * URLs built in AbstractMeasureProxy. MeasureModuleHelper and MeasureTypes.findByDeviceId match on
 * the device id, and TypedCloudDevice uses the tag as its device key. The constructor sets every
 * field once, and afterwards the fields are only read.
 */
package com.sellarel.cloud.base.controller.module.device;

import android.text.TextUtils;

public enum MeasureType {

    /**
     * OXY and OXYL share the tag "mCloud-O" but differ in key and device id, so lookups by key or
     * by id still tell them apart.
     */
    BP("bp", Key.BP, "mCloud-PALL", "血压", "BloodPressureID", "com.sellarel.cloud.measure.bloodpressure.BloodPressureModule"),
    OXY("oxy", Key.OXY, "mCloud-O", "血氧", "BloodOxygenID", "com.sellarel.cloud.measure.bloodoxygen.BloodOxygenModule"),
    OXYL("oxyl", Key.OXYL, "mCloud-O", "血氧长期", "BloodOxygenLongID", "com.sellarel.cloud.measure.bloodoxygenlong.BloodOxygenLongModule"),
    ET("et", Key.ET, "mCloud-ET", "耳温", "TemperatureID", "com.sellarel.cloud.measure.eartemperature.EarTemperatureModule"),
    BS("bs", Key.BS, "mCloud-S", "血糖", "BloodSugarID", "com.sellarel.cloud.measure.bloodsugar.BloodSugarModule"),
    FH("fh", Key.FH, "mCloud-FH", "胎心", "FetalHeartID", "com.sellarel.cloud.measure.fetalheart.FetalHeartModule"),
    /**
     * FM, HEIGHT and HS pass a null tag, so getTag, and TypedCloudDevice.getDeviceKey, return null
     * for them.
     */
    FM("fm", Key.FM, null, "胎动", "FetalMovementID", "com.sellarel.cloud.measure.fetalmovement.FetalMovementModule"),
    ECG("ecg", Key.ECG, "mCloud_ECG", "心电", "ElectroCardioGramID", "com.sellarel.cloud.measure.electrocardio.ElectroCardioGramModule"),
    WEIGHT("weight", Key.WEIGHT, "mCloud-W", "体重", "WeightID", "com.sellarel.cloud.measure.weight.WeightModule"),
    URINAL("ua", Key.URINAL, "mCloud_UR", "尿检", "UrinalysisID", "com.sellarel.cloud.measure.urinalysis.UrinalysisModule"),
    HEIGHT("tall", Key.HEIGHT, null, "身高", "TallID", "com.sellarel.cloud.measure.height.HeightModule"),
    HS("hs", Key.HS, null, "头围", "HeadGirthID", "com.sellarel.cloud.measure.headgirth.HeadGirthModule"),
    BBT("bbt", Key.BBT, "mCloud-BBT", "基础体温", "BasicBodyTemperatureID", "com.sellarel.cloud.measure.basebodytemperature.BBTModule"),
    CHECK("check", Key.CHECK, "mCloud_check", "检查单", "CheckListID", "com.sellarel.cloud.archive.factor.CheckListModule")
    ;

    /**
     * Holds the key strings the constants pass in; for every constant the key equals its short
     * name.
     */
    static class Key {
        public static final String BP     = "bp";
        public static final String OXY    = "oxy";
        public static final String OXYL   = "oxyl";
        public static final String ET     = "et";
        public static final String BS     = "bs";
        public static final String FH     = "fh";
        public static final String FM     = "fm";
        public static final String ECG    = "ecg";
        public static final String WEIGHT = "weight";
        public static final String URINAL = "ua";
        public static final String HEIGHT = "tall";
        public static final String HS     = "hs";
        public static final String BBT    = "bbt";
        public static final String CHECK  = "check";

    }

    /**
     * Stored but not exposed by any getter here; key holds the same string for every constant.
     */
    @Deprecated
    private String shortName;

    private String key;
    /**
     * May be null, as for FM, HEIGHT and HS.
     */
    private String tag;
    private String label;
    private String deviceId;
    private String moduleClassName;

    MeasureType(String shortName, String key, String tag, String label, String deviceId, String moduleClassName) {
        this.shortName = shortName;
        this.key = key;
        this.tag = tag;
        this.label = label;
        this.deviceId = deviceId;
        this.moduleClassName = moduleClassName;
    }

    public String getKey() {
        return key;
    }

    public String getTag() {
        return tag;
    }

    public String getLabel() {
        return label;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getModuleClassName() {
        return moduleClassName;
    }

    /**
     * Compares the argument with a fixed sequence of constants' keys using TextUtils.equals; since
     * every key is non-null, a null argument matches nothing. Example: "ua" fails the BP, OXY,
     * OXYL, ET, BS, FH, FM and ECG checks and returns URINAL at the ninth comparison.
     */
    public static MeasureType findByKey(String key) {
        if (TextUtils.equals(BP.getKey(), key)) {
            return BP;
        } else if (TextUtils.equals(OXY.getKey(), key)) {
            return OXY;
        } else if (TextUtils.equals(OXYL.getKey(), key)) {
            return OXYL;
        } else if (TextUtils.equals(ET.getKey(), key)) {
            return ET;
        } else if (TextUtils.equals(BS.getKey(), key)) {
            return BS;
        } else if (TextUtils.equals(FH.getKey(), key)) {
            return FH;
        } else if (TextUtils.equals(FM.getKey(), key)) {
            return FM;
        } else if (TextUtils.equals(ECG.getKey(), key)) {
            return ECG;
        } else if (TextUtils.equals(URINAL.getKey(), key)) {
            return URINAL;
        } else if (TextUtils.equals(WEIGHT.getKey(), key)) {
            return WEIGHT;
        } else if (TextUtils.equals(HEIGHT.getKey(), key)) {
            return HEIGHT;
        } else if (TextUtils.equals(BBT.getKey(), key)) {
            return BBT;
        }
        // Reached for any key that no branch matches, such as null, "hs" or "check", so callers
        // must handle a null result.
        return null;
    }
}
