/*
 * Maps the checked interval radio button to a chart interval and to the number of days kept in
 * dateState: 1, 7, 14 or 30. An id matching none of the four leaves both unchanged. Attached in
 * setupTrend, it also runs whenever onZoomStateChanged checks a button, and dateState later goes
 * into the share report.
 */
package com.sellarel.cloud.measure.bloodsugar;

import android.widget.RadioGroup;

import com.sellarel.component.chart.util.ChartInterval;

class TrendIntervalListener implements RadioGroup.OnCheckedChangeListener {

    final BloodSugarTrendFragment fragment;
    TrendIntervalListener(BloodSugarTrendFragment fragment) {
        this.fragment=fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == fragment.dayRadio.getId()) {
            fragment.trendView.setInterval(ChartInterval.Day);
            fragment.dateState = 1;
        } else if (checkedId == fragment.weekRadio.getId()) {
            fragment.trendView.setInterval(ChartInterval.Week);
            fragment.dateState = 7;
        } else if (checkedId == fragment.twoWeeksRadio.getId()) {
            fragment.trendView.setInterval(ChartInterval.Week_two);
            fragment.dateState = 14;
        } else if (checkedId == fragment.monthRadio.getId()) {
            fragment.trendView.setInterval(ChartInterval.Month);
            fragment.dateState = 30;
        }
    }
}
