/*
 * Once the activity confirms exit, stops device measurement and posts message 17, so the
 * fragment's handler finishes the activity 200 ms later.
 */
package com.sellarel.cloud.measure.weight;

import com.sellarel.cloud.measure.MeasureDoneCallback;

class MeasureStopListener implements MeasureDoneCallback {
    
    final WeightMeasureFragment fragment;
    
    MeasureStopListener(WeightMeasureFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onDone() {
        fragment.activity.stopMeasure();
        fragment.handler.sendEmptyMessageDelayed(17, 200);
    }
    
}
