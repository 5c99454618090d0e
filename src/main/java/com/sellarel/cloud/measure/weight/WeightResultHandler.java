/*
 * Runs the fragment's delayed UI steps on the looper of the thread that built it, since the
 * no-argument Handler constructor binds to that thread's looper. Messages come from the fragment
 * and from its dialog and exit listeners.
 */
package com.sellarel.cloud.measure.weight;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class WeightResultHandler extends Handler {
    
    final WeightMeasureFragment fragment;
    
    WeightResultHandler(WeightMeasureFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // 17 closes the measure screen, 16 switches from the first value to the result view
        if (msg.what == 17) {
            fragment.activity.finish();
        } else if (msg.what == 16) {
            fragment.binding.imageOne.setVisibility(View.GONE);
            fragment.binding.textTwo.setVisibility(View.GONE);
            fragment.binding.layoutOne.setVisibility(View.GONE);
            fragment.showResultView();
        }
    }
}
