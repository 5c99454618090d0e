/*
 * Timer task that posts initialState to UiHandler and advances it 0, 1, 2, 0, so the device icon
 * cycles through three frames. A value of 2 becomes -1 before the increment, which brings it back
 * to 0.
 */
package com.sellarel.cloud.measure.bloodoxygen;

import android.os.Message;

import java.util.TimerTask;

class MeasureBlinkTask extends TimerTask {

	final BloodOxygenSingleFragment host;

	MeasureBlinkTask(BloodOxygenSingleFragment host) {
		this.host = host;
	}

	@Override
	public void run() {
		Message msg = new Message();
		msg.what = host.initialState;
		host.uiHandler.sendMessage(msg);
		if (host.initialState == 2) {
			host.initialState = -1;
		}
		host.initialState = host.initialState + 1;
	}

}
