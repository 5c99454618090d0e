/*
 * Callback that receives a playback position delivered by FetalHeartHandler.
 */
package com.sellarel.cloud.measure.fetalheart;

interface ProgressListener {
    /**
     * 回调指定进度
     */
    void onProgress(int progress);
}
