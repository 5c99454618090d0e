package com.sellarel.cloud.measure;

import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;

import java.util.Comparator;

/**
 * Both arguments must be BaseMeasureData, or compare throws ClassCastException.
 */
public class MeasureTimeComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        BaseMeasureData num = (BaseMeasureData) lhs;
        BaseMeasureData num2 = (BaseMeasureData) rhs;
        return this.compareByMeasureTime(num, num2);
    }

    /**
     * Sorts newest first because rhs is compared to lhs. Both times get the same ×1000 scaling.
     */
    public int compareByMeasureTime(BaseMeasureData num, BaseMeasureData num2) {
        Long measure1 = num.getMeasureTime() * 1000L;
        Long measure2 = num2.getMeasureTime() * 1000L;
        return measure2.compareTo(measure1);
    }

}
