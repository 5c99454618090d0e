/*
 * Static helpers for alarm clocks. They format and parse HH:mm times and convert the seven-bit
 * weekly repetition mask, with bit 0 for Sunday through bit 6 for Saturday, to and from a
 * SparseIntArray and display text. They also compute the next fire time from a mask, format
 * durations through string resources, store the account id that clocks belong to in account
 * preferences, and validate phone-number accounts.
 */
package com.sellarel.cloud.clock.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.sellarel.AccountManager;
import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.account.AccountPreferences;
import com.sellarel.cloud.base.account.AccountUtils;
import com.sellarel.framework.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 工具类
 */
public class ClockUtil {

	/**
	 * 
	 * 是否登录
	 * 
	 * @return 已登录则返回true，否则返回false
	 */
	public static boolean isLoggedIn() {

		return AccountManager.getInstance().getAccount() != null;

	}

	/**
	 * 格式化时间，格式为 HH:mm
	 * 
	 * @param time
	 *            要格式化的时间
	 * @return 格式化后的时间
	 */
	public static String formatClockTime(long time) {
		// Uses the 24-hour pattern, so 13:05 stays 13:05 rather than becoming 1:05.
		return new SimpleDateFormat("HH:mm").format(new Date(time));
	}

	/**
	 * 分割解析："8：00"
	 * 
	 * @param clockTime
	 *            待解析的数据
	 * @param type
	 *            type=1 获得小时数 type=0 获得分种数
	 * @return
	 */
	public static Integer parseClockPart(String clockTime, Integer type) {
		String[] dateUnit = null;
		String strHour = null;
		String strMinute = null;

		// Null or colon-less input yields 0 for both parts, so later math still has a number.
		if (clockTime == null) {
			strHour = "0";
			strMinute = "0";
		} else if (!clockTime.contains(":")) {
			Logger.error(ClockUtil.class.getSimpleName(), ">>>#splitClockTime时间格式不合法");
			strHour = "0";
			strMinute = "0";
		} else {
			dateUnit = clockTime.split(":");
			strHour = dateUnit[0];
			// A trailing colon such as "8:" splits into a single element, so the minute falls back
			// to "0".
			strMinute = dateUnit.length > 1 ? dateUnit[1] : "0";
		}
		// For example, "8:05" gives 8 for type 1 and 5 for any other type; a non-numeric part
		// makes Integer.valueOf throw NumberFormatException.
		return type == 1 ? Integer.valueOf(strHour) : Integer.valueOf(strMinute);
	}

	/**
	 * 重复数字转成稀数组
	 * 
	 * @param repetition
	 * @return [0、1、1、1、1、1、0]
	 */
	public static SparseIntArray repetitionToArray(Integer repetition) {
		SparseIntArray sparseIntArray = new SparseIntArray();

		if (repetition == null) {
			// Null input returns null rather than an empty array, so callers must check before
			// reading.
			sparseIntArray = null;
		} else {

			for (int i = 0; i < 7; i++) {
				/**
				 * 对每一位执行 &(与操作) 将为1的置为{1}不为1的置为{0}
				 */
				if ((repetition & (1 << i)) > 0) {
					sparseIntArray.put(i, 1);
				} else {
					sparseIntArray.put(i, 0);
				}
			}
		}

		return sparseIntArray;
	}

	/**
	 * 将周数值转换为十进制重复
	 * 
	 * @param repetition
	 *            周日： 0 周六： 6
	 * @return
	 */
	public static Integer arrayToRepetition(SparseIntArray repetition) {
		Integer result = 0;
		// An empty array returns null. Each value is shifted by its key, which assumes keys 0 to
		// size-1 are present; for example, [1,0,0,0,0,0,1] gives 1 + 64 = 65.
		if (repetition.size() < 1) {
			result = null;
		} else {
			for (int i = 0; i < repetition.size(); i++) {
				result += repetition.get(i) << i;
			}
		}
		return result;
	}

	/**
	 * 解析Repetition，获得重复的文本
	 * 
	 * @param context
	 * @param repetition
	 * @return repetition字段对应的文本
	 */
	public static String getRepetitionText(Context context, Integer repetition) {
		String text = null;
		if (repetition == null) {
			text = null;
		} else if (repetition == 127) {
			text = context.getResources().getString(R.string.clock_repeation_all);
		} else if (repetition == 62) {
			text = context.getResources().getString(R.string.clock_repeation_one);
		} else if (repetition == 65) {
			text = context.getResources().getString(R.string.clock_repeation_once);
		} else {
			// Other masks list the weekly names of the set bits in index order, separated by
			// commas; for example, 5 (bits 0 and 2) gives weekly[0] + "," + weekly[2], and 0 gives
			// "".
			SparseIntArray repetitionArr = ClockUtil.repetitionToArray(repetition);
			String[] weekly = context.getResources().getStringArray(R.array.weekly);
			text = "";
			boolean flag = true;
			for (int index = 0; index < repetitionArr.size(); index++) {
				if (repetitionArr.get(index) == 1) {

					if (flag) {
						text += weekly[index] + ",";
						flag = false;
					} else {
						text += weekly[index] + ",";
					}
				}
			}

			// Strips the one trailing comma left by the loop.
			if (text.contains(",")) {
				text = text.substring(0, text.length() - 1);
			}
		}
		return text;
	}

	/**
	 * 将时、分转换为形如”08:08“的字符串
	 * 
	 * @param hourOfDay
	 * @param minute
	 * @return
	 */
	public static String formatHourMinute(int hourOfDay, int minute) {
		String text = new String("");

		text += padTwoDigits(hourOfDay);
		text += ":";
		text += padTwoDigits(minute);

		return text;
	}

	private static String padTwoDigits(int digit) {
		// Pads only values below 10, so 7 becomes "07" and 12 stays "12".
		return digit < 10 ? ("0" + digit) : ("" + digit);
	}

	/**
	 * * 获取当前本地化的星期
	 * 
	 * @return 返回当前时间的的星期：周日： 0 周六： 6
	 */
	public static Integer getCurrentWeekday() {
		Calendar calendar = Calendar.getInstance();
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so subtracting 1 gives Sunday 0 to
		// Saturday 6, matching the mask bit positions.
		return calendar.get(Calendar.DAY_OF_WEEK) - 1;
	}

	/**
	 * ********Clock**********
	 * 
	 * @功能:将时间转换为时分秒格式 **
	 */
	public static String formatDuration(long duration) {
		long day = 0;
		long hours = 0;
		long minutes = 0;
		long seconds = 0;
		// Milliseconds are cut to whole seconds and then split into days, hours, minutes and
		// seconds; for example, 3 725 000 ms is 3725 s, which gives 1 h, 2 min and 5 s.
		long second = duration / 1000;
		if (second >= 24 * 60 * 60) {
			day = second / (24 * 60 * 60);
			second %= (24 * 60 * 60);
			if (second >= 60 * 60) {
				hours = second / (60 * 60);
				second %= (60 * 60);
				if (second >= 60) {
					minutes = second / (60);
					second %= (60);
				}
				seconds = second;
			} else if (second >= 60) {
				minutes = second / 60;
				second %= 60;
				seconds = second;
			} else {
				seconds = second;
			}
		} else if (second >= 60 * 60) {
			hours = second / (60 * 60);
			second %= (60 * 60);
			if (second >= 60) {
				minutes = second / 60;
				second %= 60;
			}
			seconds = second;
		} else if (second >= 60) {
			minutes = second / 60;
			second %= 60;
			seconds = second;
		} else {
			seconds = second;
		}
		// The format is chosen by the largest nonzero unit. Once days are present the day format
		// is used even when hours are 0, and the hour format always shows minutes and seconds.
		if (day == 0) {
			if (hours == 0) {
				if (minutes == 0) {
					String formatStr = getStringById(R.string.clock_format_second);
					return String.format(formatStr, seconds);
				} else {
					String formatStr = getStringById(R.string.clock_format_minute_second);
					return String.format(formatStr, minutes, seconds);
				}
			}
			String formatStr = getStringById(R.string.clock_format_hour_minute_second);
			String result = String.format(formatStr, hours, minutes, seconds);

			return result;
		}
		String formatStr = getStringById(R.string.clock_format_day_hour_minute_second);
		String result = String.format(formatStr, day, hours, minutes, seconds);

		return result;
	}

	/**
	 * 获取下一时间
	 * 
	 * @@ 上次时间 日期列表 ==> 如果今天包含在日期中 下次时间为今天, 否则下一次时间按从今天开始数第一个包含的日期为准
	 * @param last
	 * @param repetition
	 * @return
	 */
	public static Long getNextAlarmTime(Long last, Integer repetition) {
		SparseIntArray dates = repetitionToArray(repetition);

		/**
		 * step 1 -> 获得星期信息
		 */
		int indexToday = getCurrentWeekday();

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(last);

		// Returns last unchanged when today is in the mask and last is still in the future.
		if (dates.get(indexToday) == 1 && last > System.currentTimeMillis()) {
			return last;
		}
		Calendar today = Calendar.getInstance();
		// Moves last's time of day onto today's date; if today is in the mask and that moment is
		// still ahead, the clock fires today.
		calendar.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		if (dates.get(indexToday) == 1 && calendar.getTimeInMillis() > System.currentTimeMillis()) {
			return calendar.getTimeInMillis();
		}
		/**
		 * step 2 ==> 查找下一个需要提醒的日期
		 */
		int index = indexToday;
		// offer wraps from 6 back to 0, so index never reaches 7 and the loop ends only by
		// returning. Repetition therefore needs at least one of bits 0–6 set. Days are added to
		// today's date at last's time of day, matching weekday indices counted from today.
		while (index < 7) {
			/**
			 * 先取后加 , 获得新一天的的下标
			 */
			int offer = (index == 6 ? 0 : (index + 1));
			// For example, today is Wednesday (3) and the mask is 65: offsets 4 and 5 miss, and
			// offset 6 hits after three days are added, so the result is Saturday at last's time
			// of day.
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			if (dates.get(offer) == 1) {
				return calendar.getTimeInMillis();
			}
			index = offer;
		}
		return calendar.getTimeInMillis();
	}

	/**
	 * 格式化时钟时间,字符串形如 08:08
	 * 
	 * @param clockTime
	 * @return
	 */
	public static long parseClockTimeMillis(String clockTime) {
		Calendar calendar = Calendar.getInstance();
		// Keeps today's date with the parsed hour and minute and zero seconds; the millisecond
		// field keeps the value getInstance gave it.
		calendar.set(Calendar.HOUR_OF_DAY, parseClockPart(clockTime, 1));
		calendar.set(Calendar.MINUTE, parseClockPart(clockTime, 0));
		calendar.set(Calendar.SECOND, 0);
		return calendar.getTimeInMillis();
	}

	/** 根据资源文件 获得对应的字符串 */
	public static String getStringById(int id) {
		// Resolves the string through the application instance, so callers need no Context.
		return ApplicationCloud.getInstance().getResources().getString(id);
	}

	/**
	 * 设置用来确保记录的 clock来自那一个 账号用户。
	 * 
	 * @param primaryId
	 *            当前登录的用户 id
	 */
	public static void setAccountFlag(int primaryId) {
		AccountPreferences.findConfig().setClockPrimaryId(primaryId);
	}

	/**
	 * 获取用来确保记录的 clock来自那一个 账号用户的 id
	 * 
	 * @return 当前登录的用户 id
	 */
	public static int getAccountFlag() {
		return AccountPreferences.findConfig().getClockPrimaryId();
	}

	/**
	 * 重置用来确保记录的 clock来自那一个 账号用户的 id，目前保存的是-1的值
	 */
	public static void resetAccountFlag() {
		// Stores -1 as the reset value that getAccountFlag later returns.
		AccountPreferences.findConfig().setClockPrimaryId(-1);
	}

	/**
	 * 验证账户
	 */
	public static int validateAccount(String account) {
		// Checks run in order and the first failure's code is returned: 14103 for empty, 14104
		// when longer than the mobile_phone_length resource, 14101 when not a phone number, and 0
		// otherwise.
		if (TextUtils.isEmpty(account)) {
			return 14103;
		} else if (AccountUtils.getTextLength(account) > ApplicationCloud.getInstance().getApplicationContext().getResources()
				.getInteger(R.integer.mobile_phone_length)) {
			return 14104;
		} else if (!AccountUtils.isPhoneNumber(account)) {
			return 14101;
		} else {
			return 0;
		}
	}

}
