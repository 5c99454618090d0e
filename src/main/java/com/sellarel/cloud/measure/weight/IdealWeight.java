package com.sellarel.cloud.measure.weight;

/**
 * The weight range recommended for a week of pregnancy, from the weight before pregnancy and the
 * height (kg and cm), as the weight trend chart reckons it.
 */
public class IdealWeight {

    public final float min;
    public final float max;

    private IdealWeight(float min, float max) {
        this.min = min;
        this.max = max;
    }

    /**
     * Without a weight before pregnancy (0) the current weight stands in for it.
     */
    public static IdealWeight obtain(int pregnancyWeeks, float weightBeforePregnancy, float height, float weight) {
        float start = weightBeforePregnancy > 0 ? weightBeforePregnancy : weight;
        float[] range = BmiCalculator.getTrendRange(pregnancyWeeks, start, height);
        return new IdealWeight(range[0], range[1]);
    }
}
