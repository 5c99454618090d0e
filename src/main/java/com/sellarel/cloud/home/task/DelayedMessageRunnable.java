/*
 * When run, asks the given Handler to deliver an empty message with what code 1000 after 3000
 * milliseconds.
 */
package com.sellarel.cloud.home.task;

import android.os.Handler;

public class DelayedMessageRunnable implements Runnable {
	
	private Handler handler;

	public DelayedMessageRunnable(Handler handler){
		this.handler=handler;
	}
	
	@Override
	public void run() {
		handler.sendEmptyMessageDelayed(1000, 3000L);
	}

}
