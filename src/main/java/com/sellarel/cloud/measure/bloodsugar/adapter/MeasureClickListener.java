/*
 * Pairs one cell of the blood sugar statistics row with its StatisticRowHolder and the measurement
 * UID that bindStatistics read for that cell's slot.
 */
package com.sellarel.cloud.measure.bloodsugar.adapter;

import android.view.View;

class MeasureClickListener implements View.OnClickListener {

    final StatisticRowHolder holder;
    private String measureUID;

    MeasureClickListener(StatisticRowHolder holder, String measureUID) {
        this.holder = holder;
        this.measureUID = measureUID;
    }

    @Override
    public void onClick(View v) {
        // 点击暂不处理
    }
}
