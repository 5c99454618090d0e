/*
 * Timer task that posts finishedState to UiHandler on every run; a value of 5 shows the animation
 * container.
 */
package com.sellarel.cloud.measure.bloodoxygen;

import android.os.Message;

import java.util.TimerTask;

class PulseTask extends TimerTask {
	final BloodOxygenSingleFragment host;

	PulseTask(BloodOxygenSingleFragment host) {
		this.host = host;
	}

	@Override
	public void run() {
		Message msg = new Message();
		msg.what = host.finishedState;
		host.uiHandler.sendMessage(msg);
	}
}
