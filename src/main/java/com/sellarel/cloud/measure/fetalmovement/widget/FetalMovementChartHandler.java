/*
 * Slides a fetal movement chart's visible time window forward by one second on each message. It
 * does this only while the axis maximum is less than ten minutes ahead of the newest plotted
 * point.
 */
package com.sellarel.cloud.measure.fetalmovement.widget;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class FetalMovementChartHandler extends Handler {


    /**
     * Because the chart is held only weakly, handleMessage does nothing once the chart has been
     * collected.
     */
    private WeakReference<FetalMovementDynamicChart> chartRef;
    private FetalMovementDynamicChart chart;


    protected FetalMovementChartHandler(FetalMovementDynamicChart chart) {
        chartRef = new WeakReference<FetalMovementDynamicChart>(chart);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        chart = chartRef.get();
        if (chart != null) {
            long lastX = (long) chart.series.getMaxX();

            long deltaTime = (long) chart.options.getXAxisMax() - lastX;
            // 10 * 60 * 1000 is ten minutes in milliseconds, so advancing stops once the right
            // edge runs ten minutes past the last point.
            if (deltaTime < 10 * 60 * 1000) {
                chart.advanceWindow();
            }
        }
    }


}
