package com.sellarel.cloud.measure.weight;

/**
 * Grades the seven body-fat factors of a scale reading with the WeightIndexes rules.
 */
public class WeightEvaluator {

    /**
     * For each slot of the rules' order (body fat, muscle, water, BMI, unclassified, bone mass,
     * visceral fat), the slot of the reading holding that factor. The reading gives body fat,
     * water, muscle, BMI, bone mass, visceral fat and basal metabolism (after the weight).
     */
    private static final int[] READING_SLOT = {0, 2, 1, 3, 6, 4, 5};

    /**
     * values: the seven factors in reading order; body: age, height (cm) and weight (kg); male:
     * the person's sex. Returns the level of each factor in reading order (2 is normal); factors
     * without a reading (0) get level 0.
     */
    public static float[] evaluate(float[] values, float[] body, boolean male) {
        float[] indexes = new float[READING_SLOT.length];
        for (int i = 0; i < indexes.length; i++) {
            indexes[i] = values[READING_SLOT[i]];
        }
        int[] levels = WeightIndexes.classifyAll(indexes, body, male);
        float[] states = new float[values.length];
        for (int i = 0; i < READING_SLOT.length; i++) {
            int slot = READING_SLOT[i];
            states[slot] = values[slot] > 0 ? levels[i] : 0;
        }
        return states;
    }
}
