/*
 * On any broadcast it receives, it asks ClockController to start the clock service with the
 * action_launch_service action, without reading the intent.
 */
package com.sellarel.cloud.clock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sellarel.cloud.clock.controller.ClockController;

/**
 * 
 * 开机时校正闹钟时间的广播
 */
public class RecieverAppStartup extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ClockController.launchClockService(context, "action_launch_service");
	}

}
