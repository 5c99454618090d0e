/*
 * Timer task that posts measuringState to UiHandler. A value of 3 is posted once and then replaced
 * by -1, which UiHandler ignores.
 */
package com.sellarel.cloud.measure.bloodoxygen;

import android.os.Message;

import java.util.TimerTask;

class IntroBlinkTask extends TimerTask {

	final BloodOxygenSingleFragment host;

	IntroBlinkTask(BloodOxygenSingleFragment host) {
		this.host = host;
	}

	@Override
	public void run() {
		Message msg = new Message();
		msg.what = host.measuringState;
		host.uiHandler.sendMessage(msg);
		if (host.measuringState == 3) {
			host.measuringState = -1;
		}
	}
}
