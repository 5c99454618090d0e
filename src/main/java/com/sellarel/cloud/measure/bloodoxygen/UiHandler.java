/*
 * Runs on the looper of the thread that created it and turns codes posted by the timer tasks into
 * view changes on the host fragment. Codes 0 to 2 set device icon frames, 3 slides the signal icon
 * left, and 5 shows the animation container. Any other code, such as -1, is ignored.
 */
package com.sellarel.cloud.measure.bloodoxygen;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.util.ImageAnimator;
import com.sellarel.cloud.measure.R;

class UiHandler extends Handler {
	
	final BloodOxygenSingleFragment host;

	UiHandler(BloodOxygenSingleFragment host) {
		this.host=host;
	}

	@SuppressLint("NewApi")
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
			case 0:
				host.deviceIcon.setImageResource(R.drawable.boximg_pulseoximeter_0);
				break;
			case 1:
				host.deviceIcon.setImageResource(R.drawable.boximg_pulseoximeter_1);
				break;
			case 2:
				host.deviceIcon.setImageResource(R.drawable.boximg_pulseoximeter_2);
				break;
			case 3:
				// View.getX needs API 11, so older versions use the on-screen position instead and
				// skip the slide while that position is still 0.
				if (ApplicationCloud.isSdkAtLeast(11)) {
					host.signalIcon.clearAnimation();
					ImageAnimator.slideLeft(host.signalIcon, host.signalIcon.getX());
				} else {
					int[] location = new int[2];
					host.signalIcon.getLocationOnScreen(location);
					if (location[0] != 0) {
						ImageAnimator.slideLeft(host.signalIcon, location[0]);
					}
				}
				break;
			case 5:
				host.showWithAnimation(host.animationContainer);

				break;
		}

	}
}
