/*
 * Exit-confirmation callback built by goBack. When the activity reports completion, it discards
 * the current record, and onDestroy then skips saving it.
 */
package com.sellarel.cloud.measure.fetalmovement;

import com.sellarel.cloud.measure.MeasureDoneCallback;

class MeasureDoneListener implements MeasureDoneCallback {
    final FetalMovementMeasureFragment fragment;

    MeasureDoneListener(FetalMovementMeasureFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onDone() {
        fragment.discardRecord();
    }
}
