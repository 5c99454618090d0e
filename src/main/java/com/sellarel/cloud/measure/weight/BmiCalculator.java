/*
 * Computes body-mass index from a weight and a height in centimetres, sorts it into a BmiLevel,
 * and derives a two-value weight band for a month offset. getTrendRange classifies the weight
 * first, and the resulting level picks the growth rate that computeRange applies once the month
 * reaches 12.
 */
package com.sellarel.cloud.measure.weight;

import com.sellarel.framework.util.NumberUtils;

class BmiCalculator {

    /**
     * Height is divided by 100 before squaring. For example, 70 and 175 give 70 / 1.75² = 70 /
     * 3.0625 ≈ 22.86.
     */
    public static float calculateBmi(float weight, float height) {
        float meters = height / 100;
        return (float) (weight / Math.pow(meters, 2));
    }

    /**
     * Each band is half-open, so 25.0 is OverWeight and not Normal. NaN fails every comparison and
     * is the only value that reaches Invalid.
     */
    public static BmiLevel classifyBmi(float bmi) {

        if (bmi < 18.5f) {
            return BmiLevel.Low;
        } else if (bmi >= 18.5f && bmi < 25f) {
            return BmiLevel.Normal;
        } else if (bmi >= 25f && bmi < 30f) {
            return BmiLevel.OverWeight;
        } else if (bmi >= 30f) {
            return BmiLevel.Fat;
        } else {
            return BmiLevel.Invalid;
        }
    }

    /**
     * A height of 0 makes the BMI Infinity, which classifies as Fat. A weight and height both of 0
     * give NaN, which classifies as Invalid.
     */
    public static BmiLevel classifyWeight(float weight, float height) {
        return classifyBmi(calculateBmi(weight, height));
    }

    /**
     * 根据体重记录的相对时间和体重值以及BMI等级，计算该相对时间对应的可信区间
     */
    public static float[] getTrendRange(int relativeMonth, float weight, float height) {
        float[] range;
        BmiLevel level = classifyWeight(weight, height);
        range = computeRange(level, relativeMonth, weight);
        return range;
    }

    /**
     * 计算可信区间数值
     */
    private static float[] computeRange(BmiLevel level, int relativeMonth, float weight) {
        // A negative month matches no branch, and a level with no case (Invalid) adds nothing, so
        // both bounds stay 0 before rounding.
        float[] range = new float[2];

        if (relativeMonth >= 0 && relativeMonth < 2) {

            // 前两个月，没有区间可言
            range[0] = weight;
            range[1] = weight;

        } else if (relativeMonth >= 2 && relativeMonth < 12) {

            // 2到12个月，区间线性增加
            range[0] = weight + (.05f * (relativeMonth - 2));
            range[1] = weight + (.2f * (relativeMonth - 2));
        } else if (relativeMonth >= 12) {

            // 超过12个月，区间按BMI等级线性增长，起点为+0.5Kg与+2Kg
            switch (level) {
                case Low: {
                    range[0] = (float) (weight + .5 + 0.44 * (relativeMonth - 12));
                    range[1] = (float) (weight + 2 + 0.58 * (relativeMonth - 12));
                }
                break;

                case Normal: {
                    // For example, Normal at month 14 and weight 60 give 60.5 + 0.7 = 61.2 and 62
                    // + 1.0 = 63.
                    range[0] = (float) (weight + .5 + 0.35 * (relativeMonth - 12));
                    range[1] = (float) (weight + 2 + 0.5 * (relativeMonth - 12));
                }
                break;

                case OverWeight: {
                    range[0] = (float) (weight + .5 + 0.23 * (relativeMonth - 12));
                    range[1] = (float) (weight + 2 + 0.33 * (relativeMonth - 12));
                }
                break;

                case Fat: {
                    range[0] = (float) (weight + .5 + 0.17 * (relativeMonth - 12));
                    range[1] = (float) (weight + 2 + 0.27 * (relativeMonth - 12));
                }
                break;
            }
        }

        range[0] = (float) NumberUtils.roundTo(range[0], 1, 4);
        range[1] = (float) NumberUtils.roundTo(range[1], 1, 4);

        return range;
    }

}
