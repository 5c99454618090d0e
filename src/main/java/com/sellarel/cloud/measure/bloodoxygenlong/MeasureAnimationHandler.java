/*
 * Message handler for the long blood oxygen measurement screen. Codes 0 to 2 switch the pulse
 * image between three frames, 3 slides the moving image left from its current position, and 5
 * processes the fragment's current data. Other codes, including 4, do nothing.
 */
package com.sellarel.cloud.measure.bloodoxygenlong;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.util.ImageAnimator;

class MeasureAnimationHandler extends Handler {
    final BloodOxygenLongMeasureFragment fragment;

    MeasureAnimationHandler(final BloodOxygenLongMeasureFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressLint({"NewApi"})
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                fragment.pulseImageOne.setImageResource(R.drawable.img_pulse_6);
                break;
            case 1:
                fragment.pulseImageOne.setImageResource(R.drawable.img_pulse_7);
                break;
            case 2:
                fragment.pulseImageOne.setImageResource(R.drawable.img_pulse_8);
                break;
            case 3:
                // getX needs API level 11. Older versions use the on-screen x position instead,
                // and skip the slide when that position is 0; only the newer path clears the
                // running animation first.
                if (ApplicationCloud.isSdkAtLeast(11)) {
                    fragment.movingImage.clearAnimation();
                    ImageAnimator.slideLeft(fragment.movingImage, fragment.movingImage.getX());
                } else {
                    int[] location = new int[2];
                    fragment.movingImage.getLocationOnScreen(location);
                    if (location[0] != 0) {
                        ImageAnimator.slideLeft(fragment.movingImage, location[0]);
                    }
                }
                break;
            case 5:
                fragment.processData(fragment.currentData);
                break;
            default:
                break;
        }
    }
}
