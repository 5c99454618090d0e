/*
 * Callback interface for one measurement record, or for a list of records together with a second
 * list named confirmData.
 */
package com.sellarel.cloud.measure;

import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;

import java.util.List;

public interface MeasureDataListener {
    void onMeasureData(BaseMeasureData baseData);

    void onMeasureDataList(List<BaseMeasureData> baseData, List<BaseMeasureData> confirmData);
}
