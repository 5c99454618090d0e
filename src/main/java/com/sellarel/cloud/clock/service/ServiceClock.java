/*
 * Keeps a single pending broadcast with AlarmManager that points at the earliest upcoming time
 * among the switched-on clocks, and stores that time in shared preferences. When the broadcast
 * fires, launchAlarm reads the stored time back and picks the clocks whose time and weekday match
 * it. It rings and notifies for the first of them, switches off the one-off ones, then calls
 * schedule again, so each firing sets up the next. stopAlarm releases the ringtone, the vibration
 * and the notification; it runs before each new ring and on destroy.
 */
package com.sellarel.cloud.clock.service;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.clock.ActivityClockTransit;
import com.sellarel.cloud.clock.bean.Clock;
import com.sellarel.cloud.clock.controller.ClockController;
import com.sellarel.cloud.clock.receiver.ReceiverClock;
import com.sellarel.cloud.clock.util.ClockUtil;
import com.sellarel.framework.Logger;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.pregnancy.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 闹钟服务：用AlarmManager为当前账号已开启的闹钟中最近的一次定时（到时由{@link ReceiverClock}接收），
 * 到时响铃、提示并重新定时。
 * <ul>
 * <li>action_launch_alarm：闹钟到时，提醒该时刻的闹钟，仅一次的闹钟随后关闭；</li>
 * <li>action_stop_alarm：停止响铃；</li>
 * <li>action_refresh_alarm：闹钟增删改后重新定时；</li>
 * <li>action_launch_service：开机或启动时校正定时。</li>
 * </ul>
 */
public class ServiceClock extends Service {

	private static final String TAG = "health_clock";
	private static final String PREFS = "service_clock";
	private static final String KEY_NEXT_TIME = "next_alarm_time";
	private static final String CHANNEL_ID = "clock";
	private static final int NOTIFICATION_ID = 4097;

	private Ringtone ringtone;
	private Vibrator vibrator;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, or any action other than launch or stop (refresh and launch-service
		// included), only reschedules.
		String action = intent == null ? null : intent.getAction();
		Logger.trace(TAG, "ServiceClock:" + action);
		if ("action_launch_alarm".equals(action)) {
			launchAlarm();
		} else if ("action_stop_alarm".equals(action)) {
			stopAlarm();
		} else {
			schedule();
		}
		// START_NOT_STICKY tells the system not to recreate the service after it is killed.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		stopAlarm();
		super.onDestroy();
	}

	/**
	 * 闹钟下一次提醒的时间：重复为0时是今天该时刻，已过则为明天；否则按星期重复计算。
	 */
	public static long nextAlarmTime(Clock clock) {
		long time = ClockUtil.parseClockTimeMillis(clock.getClockTime());
		Integer repetition = clock.getRepetition();
		// Masking with 127 keeps only the seven weekday bits, so a mask of 128 also counts as
		// one-off.
		if (repetition == null || (repetition & 127) == 0) {
			// Example: a one-off 07:30 clock checked at 08:00 gets tomorrow's 07:30 by adding
			// 86,400,000 ms. A time exactly equal to now also moves to tomorrow.
			return time > System.currentTimeMillis() ? time : time + 24L * 60 * 60 * 1000;
		}
		return ClockUtil.getNextAlarmTime(time, repetition);
	}

	/**
	 * 为已开启的闹钟中最近的一次定时；没有时取消定时。返回定时的时间，没有时为-1。
	 */
	long schedule() {
		ClockController controller = new ClockController();
		List<Clock> clocks = ClockUtil.isLoggedIn() ? controller.findBySwitchState(true) : null;
		// The controller is used only for this query, so it is unregistered straight away.
		controller.getDispatcher().unregister(controller);

		long next = -1;
		if (clocks != null) {
			for (Clock clock : clocks) {
				long time = nextAlarmTime(clock);
				// A next value of -1 means nothing has been found yet, so the first clock always
				// sets it; after that the smaller time wins.
				if (next < 0 || time < next) {
					next = time;
				}
			}
		}

		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// The same request code 0 and the same action produce a matching PendingIntent on every
		// call. Setting it therefore replaces the earlier alarm, and cancel removes it.
		PendingIntent operation = PendingIntent.getBroadcast(this, 0,
				new Intent(this, ReceiverClock.class).setAction("action_launch_alarm"), PendingIntent.FLAG_UPDATE_CURRENT);
		if (next < 0) {
			alarmManager.cancel(operation);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// From KitKat on, set() may be deferred or batched, so setExact is needed for the
			// alarm to fire on time.
			alarmManager.setExact(AlarmManager.RTC_WAKEUP, next, operation);
		} else {
			alarmManager.set(AlarmManager.RTC_WAKEUP, next, operation);
		}
		// -1 is stored when nothing is scheduled; launchAlarm then falls back to the current time.
		getSharedPreferences(PREFS, MODE_PRIVATE).edit().putLong(KEY_NEXT_TIME, next).apply();
		Logger.trace(TAG, "next alarm:" + (next < 0 ? "none" : ClockUtil.formatClockTime(next)));
		// The event carries no values; it only tells listeners that the schedule changed.
		PropertyCenter.getInstance().firePropertyChange("property_clock", null, null);
		return next;
	}

	/**
	 * 提醒定时时刻（或当前时刻）的已开启闹钟，然后重新定时。
	 */
	private void launchAlarm() {
		SharedPreferences preferences = getSharedPreferences(PREFS, MODE_PRIVATE);
		long time = preferences.getLong(KEY_NEXT_TIME, -1);
		if (time < 0) {
			time = System.currentTimeMillis();
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives the mask's bit index. For
		// example, a Monday gives 1 and tests bit value 2.
		int weekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		// Clocks are matched by string, so this must produce the same form as the stored
		// clockTime, for example "16:30".
		String clockTime = ClockUtil.formatClockTime(time);

		final ClockController controller = new ClockController();
		List<Clock> clocks = ClockUtil.isLoggedIn() ? controller.findBySwitchState(true) : null;
		List<Clock> due = new ArrayList<Clock>();
		if (clocks != null) {
			for (Clock clock : clocks) {
				Integer repetition = clock.getRepetition();
				boolean once = repetition == null || (repetition & 127) == 0;
				// Example: a clock at 07:30 with mask 2 is due when the stored time is a Monday at
				// 07:30, since 2 & (1 << 1) is not 0.
				if (clockTime.equals(clock.getClockTime()) && (once || (repetition & (1 << weekday)) != 0)) {
					due.add(clock);
				}
			}
		}

		if (!due.isEmpty()) {
			// Only the first due clock rings and fills the notification, but every due clock gets
			// its own dialog below.
			startRinging(due.get(0));
			for (Clock clock : due) {
				Integer repetition = clock.getRepetition();
				// One-off clocks are switched off so the schedule call below does not pick them
				// again.
				if (repetition == null || (repetition & 127) == 0) {
					clock.setSwitchState(false);
					controller.addOrUpdateClock(clock, null);
				}
				// Answering any of the dialogs stops the shared ringtone and vibration.
				controller.showAlarmDialog(clock, new TaskCallback() {
					@Override
					public void onTaskEvent(int taskID, Object obj) {
						stopAlarm();
					}
				});
			}
		}
		controller.getDispatcher().unregister(controller);
		// This call chains one firing to the next. Without it, no further alarm would be set until
		// another action arrives.
		schedule();
	}

	private void startRinging(Clock clock) {
		// Stops any ring still playing, so the fields are not overwritten while an older ringtone
		// or vibration is still running.
		stopAlarm();
		ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
		if (ringtone != null) {
			ringtone.play();
		}
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			// The pattern waits 500 ms, vibrates 1000 ms, waits 500 ms and vibrates 1000 ms.
			// Repeat index 0 loops it until cancel().
			vibrator.vibrate(new long[] { 500, 1000, 500, 1000 }, 0);
		}

		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Android O and later need a channel. Creating one with an existing id does not duplicate
		// it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					getString(R.string.dialog_clock_alarm), NotificationManager.IMPORTANCE_HIGH));
		}
		// Tapping or swiping away the notification opens ActivityClockTransit.
		PendingIntent stop = PendingIntent.getActivity(this, 0, new Intent(this, ActivityClockTransit.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getString(R.string.dialog_clock_alarm))
				.setContentText(clock.getClockTime() + " " + (clock.getLabel() == null ? "" : clock.getLabel()))
				.setContentIntent(stop)
				.setDeleteIntent(stop)
				.setAutoCancel(true);
		manager.notify(NOTIFICATION_ID, builder.build());
	}

	private void stopAlarm() {
		if (ringtone != null) {
			ringtone.stop();
			ringtone = null;
		}
		if (vibrator != null) {
			vibrator.cancel();
			vibrator = null;
		}
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
	}
}
