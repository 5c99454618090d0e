/*
 * Resolves a MeasureType from its device id by scanning a lazily filled static list of twelve
 * types. Each lookup first calls loadTypes, which fills the list only while it is empty.
 */
package com.sellarel.cloud.base.controller.module.device;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class MeasureTypes {

    /**
     * Insertion order is the scan order used by findByDeviceId.
     */
    private static final List<MeasureType> measureTypes = new ArrayList<>();

    private static void loadTypes() {
        // Filled on the first lookup; later calls see a non-empty list and skip the block.
        if (measureTypes.size() == 0) {
            synchronized (measureTypes) {
                // URINAL and CHECK are not added, so their ids "UrinalysisID" and "CheckListID"
                // reach the throw in findByDeviceId.
                measureTypes.add(MeasureType.BP);
                measureTypes.add(MeasureType.OXY);
                measureTypes.add(MeasureType.OXYL);
                measureTypes.add(MeasureType.ET);
                measureTypes.add(MeasureType.BS);
                measureTypes.add(MeasureType.FH);

                measureTypes.add(MeasureType.FM);
                measureTypes.add(MeasureType.ECG);

                measureTypes.add(MeasureType.WEIGHT);
                measureTypes.add(MeasureType.HEIGHT);
                measureTypes.add(MeasureType.HS);
                measureTypes.add(MeasureType.BBT);
            }
        }
    }

    /**
     * 通过ID来获取对应的枚举{@code enum}
     * 
     * @throws IllegalArgumentException 没有与该ID对应的类型时
     */
    public static MeasureType findByDeviceId(String id) {
        loadTypes();
        // Returns the first type whose device id equals the argument; for example,
        // "BloodOxygenLongID" gives OXYL.
        for (MeasureType measureType : measureTypes) {
            if (TextUtils.equals(measureType.getDeviceId(), id)) {
                return measureType;
            }
        }
        throw new IllegalArgumentException(String.format("Unexpected MCloudDevice's id:%s put in.", id));
    }
}
