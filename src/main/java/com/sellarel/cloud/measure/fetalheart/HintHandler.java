/*
 * Handler that sets the fetal heart fragment's hint image to one of three connection guide
 * pictures, chosen by message code 0, 1 or 2. Any other code leaves the image as it is.
 */
package com.sellarel.cloud.measure.fetalheart;

import android.os.Handler;
import android.os.Message;

class HintHandler extends Handler {
    final FetalHeartMeasureFragment fragment;

    HintHandler(FetalHeartMeasureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                this.fragment.hintImage.setImageResource(R.drawable.guideview_connection_01);
                return;
            case 1:
                this.fragment.hintImage.setImageResource(R.drawable.guideview_connection_02);
                return;
            case 2:
                this.fragment.hintImage.setImageResource(R.drawable.guideview_connection_03);
                return;
            default:
                return;
        }
    }
}
