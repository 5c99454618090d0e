/*
 * Callback for a boolean outcome; ProgressMonitor passes whether it is full.
 */
package com.sellarel.cloud.comp.widget;

public interface ResultListener {

    /**
     * 结果监听器。
     * 
     * @param isSuccess
     */
    public void onResult(boolean isSuccess);

}
