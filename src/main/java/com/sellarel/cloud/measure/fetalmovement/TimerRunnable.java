/*
 * Once-per-second tick for the measuring screen. It shows the elapsed time since the record began
 * and, after 40 minutes (10 seconds in test mode), advances the chart window. It reposts itself
 * only while ApplicationCloud.isMeasuring is true, so clearing that flag ends the loop.
 */
package com.sellarel.cloud.measure.fetalmovement;

import com.sellarel.ApplicationCloud;
import com.sellarel.mcloud.AppConfig;

class TimerRunnable implements Runnable {
    final FetalMovementMeasureFragment fragment;

    TimerRunnable(FetalMovementMeasureFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void run() {
        long time = System.currentTimeMillis() - fragment.fetalMovement.getRecordBeginTime();
        if (time > (AppConfig.testMode ? 10000 : 1000 * 60 * 40) && fragment.chart != null) {
            fragment.chart.advanceWindow();
        }
        // Milliseconds are cut down to whole seconds for the formatter. For example, 125400 ms
        // gives 125.
        int secondNumber = (int) (time / 1000);
        fragment.durationText.setText(FetalMovementModule.getDisplayTextFromSecond(secondNumber));
        if (ApplicationCloud.isMeasuring) {
            fragment.handler.postDelayed(this, 1000);
        }
    }
}
