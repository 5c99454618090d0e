/*
 * Click handler for the measure-state filter boxes: it unchecks every box, checks the clicked one,
 * takes its numeric tag as the period, filters the trend by it and redraws the chart.
 */
package com.sellarel.cloud.measure.bloodsugar;

import android.view.View;
import android.widget.CheckBox;

class CheckBoxClickListener implements View.OnClickListener {

    final BloodSugarTrendFragment fragment;
    CheckBoxClickListener(BloodSugarTrendFragment fragment) {
        this.fragment=fragment;
    }

    @Override
    public void onClick(View view) {
        if (view instanceof CheckBox) {
            CheckBox checkBox = (CheckBox) view;
            fragment.uncheckAll();
            // uncheckAll has just cleared this box as well, so this branch runs on every click. A
            // tag that is not an integer throws here.
            if (!checkBox.isChecked()) {
                checkBox.setChecked(true);
                fragment.trendView.filterByMeasureState(Integer.valueOf(checkBox.getTag().toString()));
                fragment.period = Integer.valueOf(checkBox.getTag().toString());
                fragment.trendView.refreshChart();
            }
        }
    }
}
