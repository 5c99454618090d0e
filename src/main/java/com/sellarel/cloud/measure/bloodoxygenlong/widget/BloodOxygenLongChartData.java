/*
 * Plain holder for chart values, which start as an empty array, plus column, count and offset
 * fields.
 */
package com.sellarel.cloud.measure.bloodoxygenlong.widget;

class BloodOxygenLongChartData {

    float[] values = new float[0];
    int columns;
    int count;
    double offset;

}
