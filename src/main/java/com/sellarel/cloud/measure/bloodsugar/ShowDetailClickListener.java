/*
 * Opens the detail page for the fragment's latest shown reading on click, and does nothing until
 * showMeasure has stored one.
 */
package com.sellarel.cloud.measure.bloodsugar;

import android.view.View;

class ShowDetailClickListener implements View.OnClickListener {

    final BloodSugarTrendFragment fragment;
    ShowDetailClickListener(BloodSugarTrendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.latestSugar != null) {
            fragment.openDetail(fragment.latestSugar.getMeasureUID());
        }
    }
}
