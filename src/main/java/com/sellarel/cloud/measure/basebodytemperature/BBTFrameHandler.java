/*
 * Turns the integer codes that the fragment's idle, wait and timeout TimerTasks post into frames
 * of a three-image connection animation on owner.imageView.
 */
package com.sellarel.cloud.measure.basebodytemperature;

import android.os.Handler;
import android.os.Message;

/**
 * Maps message codes 0, 1 and 2 to images. Any other code, such as -1, 3 or 5, leaves the image
 * unchanged.
 */
class BBTFrameHandler extends Handler {
    final BBTDeviceMeasureFragment owner;

    BBTFrameHandler(BBTDeviceMeasureFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // The handler is built without a Looper, so it runs on the thread that created it, and
        // image changes happen off the timer thread.
        super.handleMessage(msg);

        switch (msg.what) {
        case 0:
            owner.imageView.setImageResource(R.drawable.guideview_connection_01_pink);
            break;
        case 1:
            owner.imageView.setImageResource(R.drawable.guideview_connection_02_pink);
            break;
        case 2:
            owner.imageView.setImageResource(R.drawable.guideview_connection_03_pink);
            break;
        default:
            break;
        }
    }
}
