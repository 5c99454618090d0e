package com.sellarel.cloud.measure.weight;

/**
 * Grades the seven body-fat factors of a reading with the WeightIndexes rules.
 */
public class WeightEvaluator {

    /**
     * values: the seven factors in reading order (body fat, muscle, water, BMI, BMR, bone mass,
     * visceral fat); body: age, height (cm) and weight (kg); male: the person's sex. Returns the
     * level of each factor in the same order (2 is normal); factors without a reading (0) get
     * level 0.
     */
    public static float[] evaluate(float[] values, float[] body, boolean male) {
        float[] states = new float[values.length];
        int[] levels = WeightIndexes.classifyAll(values, body, male);
        for (int i = 0; i < states.length; i++) {
            states[i] = values[i] > 0 ? levels[i] : 0;
        }
        return states;
    }
}
