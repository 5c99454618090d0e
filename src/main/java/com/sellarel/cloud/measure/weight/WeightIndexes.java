/*
 * Grades body-composition readings into integer levels using fixed tables that switch on a sex
 * flag and, for some readings, on age, height or weight. Each classifier starts from level 2 and
 * returns it unchanged for a zero or negative value, so an empty or unparsable entry that became 0
 * never reaches the tables. classifyAll applies one classifier per slot of a seven-element index
 * array and gathers the levels in the same order. obtain builds an instance whose bmi, bodyFat and
 * muscleContent fields are filled from BmiCalculator.
 */
package com.sellarel.cloud.measure.weight;

/**
 * 体重数据计算器
 */
public class WeightIndexes {

    /**
     * First element of the array BmiCalculator.getTrendRange returns for the age, height and
     * weight.
     */
    public float bodyFat;

    public float bmi;

    /**
     * Second element of that same array.
     */
    public float muscleContent;

    /**
     * Fields are filled once here from BmiCalculator; height and weight go to both calls, age only
     * to getTrendRange.
     */
    private WeightIndexes(int age, float height, float weight, float waterRate) {
        bmi = BmiCalculator.calculateBmi(height, weight);
        float[] arrays = BmiCalculator.getTrendRange(age, height, weight);
        bodyFat = arrays[0];
        muscleContent = arrays[1];
    }

    public static WeightIndexes obtain(int age, float height, float weight, float waterRate) {
        return new WeightIndexes(age, height, weight, waterRate);
    }

    /**
     * Expects indexes to hold at least seven values and input at least three, else an
     * ArrayIndexOutOfBoundsException is thrown; the result has the length of indexes, with slots
     * beyond the seventh left at 0. Slot 0 is graded with input[0] truncated to an int as the age,
     * slot 1 with input[1] as the height, slot 5 with input[2] as the weight, and the rest by
     * value alone. For example indexes[3] = 22.5 gives levels[3] = 2.
     */
    public static int[] classifyAll(float[] indexes, float[] input, boolean sex) {

        // 根据value的值来填充
        int[] levels = new int[indexes.length];

        // 脂肪率
        levels[0] = classifyBodyFat(indexes[0], (int) input[0],
                sex);

        // 肌肉
        levels[1] = classifyMuscleContent(indexes[1],
                (double) input[1], sex);
        // 水
        levels[2] = classifyBodyWater(indexes[2], sex);

        // BMI
        levels[3] = classifyBmi(indexes[3], sex);

        // 不分级
        levels[4] = classifyUnsupported(indexes[4], sex);

        // 骨量
        levels[5] = classifyBoneMass(indexes[5],
                input[2], sex);

        // 内脏脂肪指数
        levels[6] = classifyVisceralFat(indexes[6], sex);

        return levels;

    }

    /**
     * Picks one of three age bands (up to 39, 40 to 59, over 59) for each sex flag, then returns 1
     * to 5 as the value crosses that band's four ascending cut-offs, a value equal to a cut-off
     * taking the higher level. For example value 18, age 30, sex true: 18 is not below 11 or 17
     * but is below 22, so 3; value 22, age 45, sex false: 22 is not below 22 but is below 29, so
     * 2.
     */
    public static int classifyBodyFat(float value, int age, boolean sex) {
        // sex=1, male,sex=0, female
        int level = 2;

        if (value <= 0) {
            return level;
        }

        // 脂肪标准
        if (sex) {

            if (age <= 39) {

                if (value < 11) {
                    level = 1;

                } else if (value < 17) {
                    level = 2;
                } else if (value < 22) {
                    level = 3;
                } else if (value < 27) {
                    level = 4;
                } else {
                    level = 5;
                }

            } else if (age <= 59) {

                if (value < 12) {
                    level = 1;

                } else if (value < 18) {
                    level = 2;
                } else if (value < 23) {
                    level = 3;
                } else if (value < 28) {
                    level = 4;
                } else {
                    level = 5;
                }

            } else if (age > 59) {

                if (value < 14) {
                    level = 1;
                } else if (value < 20) {
                    level = 2;
                } else if (value < 25) {
                    level = 3;
                } else if (value < 30) {
                    level = 4;
                } else {
                    level = 5;
                }
            }

        } else if (!sex) {

            if (age <= 39) {

                if (value < 21) {
                    level = 1;

                } else if (value < 28) {
                    level = 2;
                } else if (value < 35) {
                    level = 3;
                } else if (value < 40) {
                    level = 4;
                } else {
                    level = 5;
                }

            } else if (age <= 59) {

                if (value < 22) {
                    level = 1;

                } else if (value < 29) {
                    level = 2;
                } else if (value < 36) {
                    level = 3;
                } else if (value < 41) {
                    level = 4;
                } else {
                    level = 5;
                }

            } else if (age > 59) {

                if (value < 23) {
                    level = 1;
                } else if (value < 30) {
                    level = 2;
                } else if (value < 37) {
                    level = 3;
                } else if (value < 42) {
                    level = 4;
                } else {
                    level = 5;
                }

            }
        }

        return level;
    }

    /**
     * Returns 2 inside the inclusive band (55 to 65 when sex is true, 45 to 60 otherwise), 1 below
     * it and 3 above it; for example 50 gives 2 with sex false and 1 with sex true.
     */
    public static int classifyBodyWater(float value, boolean sex) {

        int level = 2;
        if (value <= 0) {
            return level;
        }

        if (sex) {

            if (value >= 55 && value <= 65) {
                level = 2;
            } else if (value < 55) {
                level = 1;
            } else if (value > 65) {
                level = 3;
            }

        } else if (!sex) {

            if (value >= 45 && value <= 60) {
                level = 2;
            }

            else if (value < 45) {
                level = 1;
            } else if (value > 60) {
                level = 3;
            }

        }

        return level;
    }

    /**
     * Chooses an inclusive band from the height tier (below 160, up to 170, above 170 when sex is
     * true; below 150, up to 160, above 160 otherwise), then returns 1 below the band, 2 inside
     * and 3 above. For example value 45, height 165, sex true: the middle tier's band is 44 to
     * 52.4, so 2. A NaN height matches no tier and leaves 2.
     */
    public static int classifyMuscleContent(float value, double height, boolean sex) {

        int level = 2;

        if (value <= 0) {
            return level;
        }

        if (sex) {
            // 肌肉含量

            if (height < 160) {

                if (value >= 38.5f && value <= 46.5f) {
                    level = 2;

                } else {
                    if (value < 38.5f) {
                        level = 1;
                    } else {
                        level = 3;
                    }
                }// 小于160

            } else if (height <= 170) {

                if (value >= 44 && value <= 52.4f) {
                    level = 2;
                } else {
                    if (value < 44) {
                        level = 1;
                    } else {
                        level = 3;
                    }
                }

            } else if (height > 170) {

                if (value >= 49.4f && value <= 59.4f) {
                    level = 2;

                } else {
                    if (value < 49.4f) {
                        level = 1;
                    } else {
                        level = 3;
                    }
                }
            }

        } else if (!sex) {

            if (height < 150) {

                if (value >= 29.1f && value <= 34.7f) {
                    level = 2;

                } else {
                    if (value < 29.1f) {
                        level = 1;
                    } else {
                        level = 3;
                    }
                }
            } else if (height <= 160) {

                if (value >= 32.9f && value <= 37.5f) {
                    level = 2;
                } else {
                    if (value < 32.9f) {
                        level = 1;
                    } else {
                        level = 3;
                    }
                }

            } else if (height > 160) {

                if (value >= 36.5f && value <= 42.5f) {
                    level = 2;

                } else {
                    if (value < 36.5f) {
                        level = 1;
                    } else {
                        level = 3;
                    }
                }
            }
        }
        return level;
    }

    /**
     * 分类BMI
     */
    public static int classifyBmi(float bmi, boolean sex) {
        // The sex flag is not read; cut-offs are 18.5, 24 and 28, and anything from 28 up returns
        // 5, so 4 never occurs. For example 22.5 gives 2 and 27.9 gives 3.
        int level = 2;

        if (bmi <= 0) {
            return level;
        } else {

            if (bmi < 18.5f) {
                level = 1;
            } else {
                if (bmi < 24) {
                    level = 2;
                } else if (bmi < 28) {
                    level = 3;
                } else {
                    level = 5;
                }
            }

            return level;

        }
    }

    /**
     * Every path returns 2, whatever the value or sex flag.
     */
    public static int classifyUnsupported(float value, boolean sex) {
        int level = 2;
        if (value <= 0) {
            return level;
        }

        if (sex) {
            level = 2;
        } else {
            level = 2;
        }
        return level;
    }

    /**
     * Works like classifyMuscleContent but tiers by weight: below 60, up to 75 and above 75 when
     * sex is true, below 45, up to 60 and above 60 otherwise, each tier with its own inclusive
     * band. For example value 2.0, weight 50, sex false: the middle band is 1.9 to 2.5, so 2.
     */
    public static int classifyBoneMass(float value, float weight, boolean sex) {
        int level = 2;
        if (value <= 0) {
            return level;
        }
        if (sex) {
            // 骨量

            if (weight < 60) {

                if (value >= 2.0f && value <= 3.0f) {
                    level = 2;

                } else {
                    if (value < 2.0f) {
                        level = 1;
                    } else {
                        level = 3;
                    }
                }

            } else if (weight <= 75) {

                if (value >= 2.4f && value <= 3.4f) {
                    level = 2;
                } else {
                    if (value < 2.4f) {
                        level = 1;
                    } else {
                        level = 3;
                    }
                }

            } else {

                if (value >= 2.7f && value <= 3.7f) {
                    level = 2;

                } else {
                    if (value < 2.7f) {
                        level = 1;
                    } else {
                        level = 3;
                    }
                }
            }

        } else if (!sex) {

            if (weight < 45) {

                if (value >= 1.5f && value <= 2.1f) {
                    level = 2;

                } else {
                    if (value < 1.5f) {
                        level = 1;
                    } else {
                        level = 3;
                    }
                }

            } else if (weight <= 60) {

                if (value >= 1.9f && value <= 2.5f) {
                    level = 2;
                } else {
                    if (value < 1.9f) {
                        level = 1;
                    } else {
                        level = 3;
                    }
                }

            } else {

                if (value >= 2.2f && value <= 2.8f) {
                    level = 2;

                } else {
                    if (value < 2.2f) {
                        level = 1;
                    } else {
                        level = 3;
                    }
                }
            }
        }
        return level;
    }

    /**
     * Ignores the sex flag and returns 2 for 1 to 9, 3 above 9 up to 14, and 5 above 14; a value
     * between 0 and 1 matches no branch and keeps 2, so 1 and 4 never occur. For example 12 gives
     * 3.
     */
    public static int classifyVisceralFat(float value, boolean sex) {

        int level = 2;
        if (value <= 0) {
            return level;
        }

        if (value >= 1 && value <= 9) {
            level = 2;
        } else if (value > 9 && value <= 14) {
            level = 3;
        } else if (value > 14) {
            level = 5;
        }

        return level;

    }

}
