/*
 * Weight categories, each carrying an integer code; Invalid is -1.
 */
package com.sellarel.cloud.measure.weight;

enum BmiLevel {
    Low(0), Normal(1), OverWeight(2), Fat(3), Invalid(-1);

    public int value;

    BmiLevel(int value) {
        this.value = value;
    }
}
