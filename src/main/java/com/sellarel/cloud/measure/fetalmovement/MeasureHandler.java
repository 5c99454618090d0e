/*
 * Delayed UI reset for the measuring fragment. Message 4097, posted 3 seconds after a tap that
 * came too soon, hides the warning and shows the normal tip again.
 */
package com.sellarel.cloud.measure.fetalmovement;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class MeasureHandler extends Handler {

    final FetalMovementMeasureFragment fragment;

    MeasureHandler(FetalMovementMeasureFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void handleMessage(Message msg) {
        // Any other message code is ignored.
        switch (msg.what) {
            case 4097:
                fragment.hintView.setVisibility(View.GONE);
                fragment.tipView.setVisibility(View.VISIBLE);
                break;
        }
    }
}
