/*
 * Broadcast receiver the measuring fragment registers for action com.sellarel.media.fetal. Each
 * broadcast counts as a tap through recordTap, the same path as the tap button.
 */
package com.sellarel.cloud.measure.fetalmovement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MeasureTapReceiver extends BroadcastReceiver {
    final FetalMovementMeasureFragment fragment;

    MeasureTapReceiver(FetalMovementMeasureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.recordTap();
    }
}
