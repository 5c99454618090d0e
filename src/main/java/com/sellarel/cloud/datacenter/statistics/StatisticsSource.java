/*
 * Contract for statistics data over a time range: maximum, minimum, and rows of string-keyed
 * values.
 */
package com.sellarel.cloud.datacenter.statistics;

import java.util.HashMap;
import java.util.List;

/**
 *
 * 提供统计模块数据接口
 *
 * @param <D>
 */
public interface StatisticsSource<D> {
    /**
     * 返回某一段区间内的数据的最大值。
     */
    D queryMax(long starttime, long endtime);

    /**
     * 返回某一段区间内的数据的最小值。
     */
    D queryMin(long starttime, long endtime);

    /**
     * Returns the rows for the range, selected by datatype.
     */
    List<HashMap<String, String>> readStatistical(long starttime, long endtime, int datatype);
}
