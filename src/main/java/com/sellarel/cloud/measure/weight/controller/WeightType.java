/*
 * Enumerates the two weight modes, each carrying an int code.
 */
package com.sellarel.cloud.measure.weight.controller;

public enum WeightType {
    MaternalAndChild(1), Normal(0);

    private int value;

    WeightType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any value but 1, such as 0 or 7, gives Normal.
     */
    public static WeightType fromValue(int value) {
        return (value == MaternalAndChild.getValue()) ? MaternalAndChild : Normal;
    }
}
