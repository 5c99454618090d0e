package com.sellarel.cloud.measure.weight;

/**
 * The weight range recommended for a week of pregnancy, from the weight before pregnancy and the
 * height (kg and cm), as the weight trend chart reckons it.
 */
public class WeightRange {

    public final float minValue;
    public final float maxValue;

    private WeightRange(float minValue, float maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    /**
     * Without a weight before pregnancy (0) the current weight stands in for it.
     */
    public static WeightRange obtain(int pregnancyWeeks, float weightBeforePregnancy, float height, float weight) {
        float start = weightBeforePregnancy > 0 ? weightBeforePregnancy : weight;
        float[] range = BmiCalculator.getTrendRange(pregnancyWeeks, start, height);
        return new WeightRange(range[0], range[1]);
    }
}
