/*
 * Orders measurement records newest first by measure time.
 */
package com.sellarel.cloud.measure;

import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;

import java.util.Comparator;

public class MeasureTimeComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        // Anything that is not a BaseMeasureData throws ClassCastException here.
        BaseMeasureData left = (BaseMeasureData) lhs;
        BaseMeasureData right = (BaseMeasureData) rhs;
        return this.compareByMeasureTime(left, right);
    }

    /**
     * Compares right against left, so the later time sorts first. For times 100 and 200,
     * compare(100, 200) is positive, which puts 200 ahead.
     */
    public int compareByMeasureTime(BaseMeasureData left, BaseMeasureData right) {
        Long measure1 = left.getMeasureTime() * 1000L;
        Long measure2 = right.getMeasureTime() * 1000L;
        return measure2.compareTo(measure1);
    }

}
