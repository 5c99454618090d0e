/*
 * Bridges the save confirmation dialog to the measure fragment: when the dialog reports that it
 * finished, the fragment saves its measurement.
 */
package com.sellarel.cloud.measure.weight;

import com.sellarel.mcloud.util.OnFinishedListener;

class CompleteListener implements OnFinishedListener {
    final WeightMeasureFragment2 fragment;

    CompleteListener(WeightMeasureFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinished() {
        fragment.saveMeasure();
    }
}
