/*
 * When its broadcast arrives, it takes a wake lock that turns the screen on, logs the current
 * time, and asks ClockController to start the clock service with the action_launch_alarm action.
 */
package com.sellarel.cloud.clock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import com.sellarel.cloud.clock.controller.ClockController;
import com.sellarel.framework.util.DateUtils;

public class ReceiverClock extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		PowerManager pManager = ((PowerManager) context.getSystemService(Context.POWER_SERVICE));
		PowerManager.WakeLock wakeLock = pManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "AppAlarmReceiver");
		// The timeout drops the lock after 30 000 ms without an explicit release; ON_AFTER_RELEASE
		// keeps the screen lit briefly after that.
		wakeLock.acquire(1000 * 30);

		String currentTime = DateUtils.formatTime(System.currentTimeMillis());
		Log.w("health_clock", "闹钟定时器开启：" + currentTime);

		ClockController.launchClockService(context, "action_launch_alarm");
	}
}
