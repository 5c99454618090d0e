/*
 * Single-method callback interface for when a measurement finishes.
 */
package com.sellarel.cloud.measure;

public interface MeasureDoneCallback {

    /**
     * 测量完毕
     */
    void onDone();
}
