/*
 * Posts the fragment's counter to its handler as the message value, then advances it in a 0, 1, 2
 * cycle. After sending 2 it sets -1, and the increment brings it back to 0.
 */
package com.sellarel.cloud.measure.bloodpressure;

import android.os.Message;

import java.util.TimerTask;

class CounterTimerTask extends TimerTask{

final BloodPressureMeasureFragment fragment;
CounterTimerTask(BloodPressureMeasureFragment bloodPressureMeasureFragment) {
	super();
	fragment=bloodPressureMeasureFragment;
}

public void run() {
 	Message msg = new Message();
 	msg.what = fragment.counter;
	fragment.handler.sendMessage(msg);
	if(fragment.counter ==2){
	fragment.counter = -1;
	}
	fragment.counter ++;
}
}
