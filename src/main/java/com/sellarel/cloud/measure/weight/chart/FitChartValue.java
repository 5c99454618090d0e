package com.sellarel.cloud.measure.weight.chart;

/**
 * One arc of a FitChart: its value (in the chart's min..max range) and colour.
 */
public class FitChartValue {

    final float value;
    final int color;

    public FitChartValue(float value, int color) {
        this.value = value;
        this.color = color;
    }
}
