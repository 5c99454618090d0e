package com.sellarel.cloud.measure.weight;

import com.sellarel.mcloud.util.OnFinishedListener;

/**
 * Called when the save confirmation dialog finishes, and triggers saveMeasure.
 */
class CompleteListener implements OnFinishedListener {
    final WeightMeasureFragment2 fragment;

    CompleteListener(WeightMeasureFragment2 weightmeasurefragment2) {
        fragment = weightmeasurefragment2;
    }

    @Override
    public void onFinished() {
        fragment.saveMeasure();
    }
}
