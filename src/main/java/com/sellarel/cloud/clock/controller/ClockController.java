/*
 * Manages the current account's alarm clocks through a ClockDao cache and restarts ServiceClock
 * after every change. Adding, updating and deleting each follow the same order: store the change,
 * notify listeners, then send "action_refresh_alarm" to the service. ensureDefaultConfig seeds two
 * default clocks once per account, recording that in AlarmConfigDao rows tagged with version 1.
 * showAlarmDialog displays a ringing clock in a global dialog and, once the dialog is confirmed,
 * opens the splash screen if the app is not running.
 */
package com.sellarel.cloud.clock.controller;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.clock.bean.Clock;
import com.sellarel.cloud.clock.service.ServiceClock;
import com.sellarel.cloud.clock.store.AlarmConfigDao;
import com.sellarel.cloud.clock.store.ClockDao;
import com.sellarel.cloud.clock.util.ClockUtil;
import com.sellarel.cloud.dialog.global.GlobalDialogUtil;
import com.sellarel.cloud.login.ActivitySplashScreen;
import com.sellarel.framework.Logger;
import com.sellarel.framework.util.ActivityState;
import com.sellarel.mcloud.base.data.cache.FlushableCache;
import com.sellarel.mcloud.base.data.controller.BaseController;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.DefAlarmConfiguration;

import java.util.ArrayList;
import java.util.List;

public class ClockController extends BaseController implements ClockUpdater {

	/**
	 * Static, so every controller shares the same config DAO.
	 */
	private static AlarmConfigDao alarmConfigDao = new AlarmConfigDao();
	/**
	 * The application context outlives any screen, which is why activity launches from here need
	 * FLAG_ACTIVITY_NEW_TASK.
	 */
	Context context = ApplicationCloud.getInstance();

	@Override
	protected FlushableCache createCache() {
		// The ClockDao casts below depend on this cache being the ClockDao built here.
		return createClockDao();
	}

	public ClockController() {
		super.setAccount(AccountProxy.getInstance().getCurrentAccount());
	}

	/**
	 * Builds the confirmation text shown after a save: a null clock gives "", repetition 0 formats
	 * the clock time into the one-off string, and any other repetition formats the time remaining
	 * until the next alarm.
	 */
	private String getDisplayTime(Clock clock) {
		String result;
		if (clock == null) {
			Logger.warn("health_clock", "getDisplayTime clock can not be null");
			result = "";
		} else {
			String clockTime = clock.getClockTime();
			int repetition = clock.getRepetition();
			if (repetition == 0) {
				result = String.format(ApplicationCloud.getInstance().getResources()
						.getString(R.string.dialog_clock_once), clockTime);
			} else {
				Long alarmTime = ClockUtil.getNextAlarmTime(ClockUtil.parseClockTimeMillis(clockTime), repetition);
				// Milliseconds from now to the next alarm; if the next alarm is 90 minutes away
				// this is 5,400,000 before formatting.
				Long countTime = alarmTime - System.currentTimeMillis();
				result = String.format(ApplicationCloud.getInstance().getResources()
						.getString(R.string.dialog_clock_add_clock), ClockUtil.formatDuration(countTime));
			}
		}
		return result;
	}

	public void showAlarmDialog(Clock clock, final TaskCallback callback) {
		String title = context.getText(R.string.dialog_clock_alarm).toString();
		String label = TextUtils.isEmpty(clock.getLabel()) ? "" : clock.getLabel();
		String msg = clock.getClockTime() + "\n" + label;

		GlobalDialogUtil.showGlobalDialog(context, title, msg, new GlobalDialogUtil.OnGlobalClickListener() {

			@Override
			public void onClick() {
				if (callback != null) {
					// The callback gets event code 0 with no data.
					callback.onTaskEvent(0, null);
				}

				// Once the dialog is dismissed, a process that has no running UI is brought back
				// to the launcher entry.
				if (!ActivityState.isAppRunning(context)) {
					startSplashScreen();
				}
			}
		});
	}

	final void startSplashScreen() {
		Intent intent = new Intent();
		intent.setClass(context, ActivitySplashScreen.class);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setAction(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		context.startActivity(intent);
	}

	protected ClockDao createClockDao() {
		ClockDao clockDao = new ClockDao();
		clockDao.setAccountAttached(AccountProxy.getInstance().getCurrentAccount());
		return clockDao;
	}

	@Override
	public void addOrUpdateClock(Clock clock, TextCallback callback) {
		// The clock is invalidated before the flush, and listeners are notified only after it is
		// stored.
		clock.invalidate();
		((ClockDao) getCache()).flush(clock);
		Logger.trace("clock", "--->addOrUpdateClock");
		notifyDataChanged();
		// Switched-off clocks produce no confirmation text.
		if (callback != null && clock.isSwitchState()) {
			callback.onText(getDisplayTime(clock));
		}
		// The service is restarted last, after the change has been stored.
		launchClockService(context, "action_refresh_alarm");
	}

	public void deleteClock(Clock clock) {
		if (clock == null) {
			Logger.error("health_clock", "ClockController-->删除的闹钟对象为空");
		} else {
			((ClockDao) getCache()).delete(clock);
			notifyDataChanged();
			launchClockService(context, "action_refresh_alarm");
		}
	}

	public List<Clock> findBySwitchState(boolean switchState) {
		return ((ClockDao) getCache()).findBySwitchState(switchState);
	}

	public int getClockCount() {
		// Zero when read() returns null, which it does when the DAO is invalid or the query fails.
		return ((ClockDao) getCache()).read() == null ? 0 : ((ClockDao) getCache()).read().size();
	}

	public Clock getClock(int id) {
		return ((ClockDao) getCache()).findById(id);
	}

	public void deleteAll() {
		int result = ((ClockDao) getCache()).deleteAll();
		// Only the clock rows are removed; the default-config records remain, so
		// ensureDefaultConfig will not seed the defaults again.
		Logger.warn("health_clock", "delete result:" + result);
	}

	public static void launchClockService(Context context, String action) {
		Intent intent = new Intent(context, ServiceClock.class);
		Logger.trace("health_clock", "launchClockService：" + action);
		intent.setAction(action);
		context.startService(intent);
	}

	private List<Clock> createDefaultClocks() {
		List<Clock> defaultClocks = new ArrayList<Clock>();

		Clock clockMorning = new Clock();
		clockMorning.setAccountID(getAccount().getId());
		clockMorning.setSwitchState(false);
		clockMorning.setLabel(context.getResources().getString(R.string.default_label_morning));
		// Both defaults are created switched off, so the service does not arm them until the user
		// turns them on.
		clockMorning.setRepetition(127);
		clockMorning.setSwitchState(false);
		clockMorning.setClockTime(ClockUtil.formatHourMinute(8, 0));
		// The sort key is the clock time with the colon removed, so "08:00" becomes 800 and
		// "16:30" becomes 1630, which lets read() order clocks by time of day.
		clockMorning.setTimemillis(Integer.valueOf(clockMorning.getClockTime().replace(":", "")));

		Clock clockAfternoon = new Clock();
		clockAfternoon.setAccountID(getAccount().getId());
		clockAfternoon.setSwitchState(false);
		clockAfternoon.setRepetition(127);
		clockAfternoon.setSwitchState(false);
		clockAfternoon.setLabel(context.getResources().getString(R.string.default_label_afternoon));
		clockAfternoon.setClockTime(ClockUtil.formatHourMinute(16, 30));
		clockAfternoon.setTimemillis(Integer.valueOf(clockAfternoon.getClockTime().replace(":", "")));

		defaultClocks.add(clockMorning);
		defaultClocks.add(clockAfternoon);
		return defaultClocks;
	}

	public void ensureDefaultConfig() {
		Logger.debug("health_clock", "clock--->检查是否有默认闹钟的配置策略");
		// 没有该版本的默认闹钟配置时就创建
		if (!hasVersion(1)) {
			saveDefaultConfig(1);
		}
		// 当前版本的策略是否被处理过
		Logger.debug("health_clock", "clock--->最新的配置策略是否被处理:" + hasVersion(1));
	}

	private boolean hasVersion(int version) {
		return alarmConfigDao.existsForVersion(getAccount(), version);
	}

	private void saveDefaultConfig(int version) {
		List<DefAlarmConfiguration> configs = new ArrayList<DefAlarmConfiguration>();
		// All of the account's old records are cleared first, so only records for this version
		// remain after the seeding.
		alarmConfigDao.deleteByAccount(getAccount());// 清空该账号的默认闹钟配置记录。
		Logger.debug("health_clock", "清空数据库中ClockModifiedRecord记录；注意，并不清空闹钟配置文件");
		List<Clock> clocks = createDefaultClocks();
		for (Clock e : clocks) {
			e.invalidate();
			Logger.debug("health_clock", "将新的配置的闹钟列表，新增入闹钟配置文件中；仅关联账号。");
			((ClockDao) getCache()).flush(e);
			DefAlarmConfiguration mConf = new DefAlarmConfiguration();
			mConf.setAccount(getAccount());
			mConf.setVersion(version);
			mConf.setClockID(e.getClockID());
			mConf.invalidate();
			configs.add(mConf);
		}
		// 将当前处理过的版本新增入策略文件
		alarmConfigDao.flush(configs);
		Logger.debug("health_clock", "新增入闹钟的新增配置记录中");
		notifyDataChanged();
	}

}
