/*
 * Formats times for history screens. Second-based timestamps become relative day labels or
 * day-of-month and hour:minute strings built from string resources, and durations become h, ' and
 * '' text. formatRelativeDay reads fields out of formatDateTimeKey's fixed-width local-time key.
 * getMonthRange yields the millisecond bounds of a calendar month.
 */
package com.sellarel.cloud.base.util;

import android.content.Context;
import android.text.format.DateFormat;

import com.sellarel.ApplicationCloud;

import java.util.Calendar;
import java.util.Date;
import com.sellarel.pregnancy.R;

public class DateHelper {

	public static String formatRelativeDay(long second) {
		// The key is yyyyMMddHHmmss in local time, so characters 0-3, 4-5 and 6-7 are year, month
		// and day; the input is in seconds, hence the factor 1000.
		String rawTime = DateHelper.formatDateTimeKey(second * 1000);
		if (rawTime == null || rawTime.length() < 8) {
			return "";
		}

		String year = rawTime.substring(0, 4);
		String month = rawTime.substring(4, 6);
		String day = rawTime.substring(6, 8);

		String ret = "";
		Calendar cal = Calendar.getInstance();
		int cyear = cal.get(Calendar.YEAR);
		int cmonth = cal.get(Calendar.MONTH) + 1;
		int cday = cal.get(Calendar.DAY_OF_MONTH);

		int bmonth = Integer.valueOf(month);
		int bday = Integer.valueOf(day);

		if (cyear == Integer.valueOf(year)) {
			if (cmonth == bmonth) {
				if (bmonth == cmonth) {
					if (cday == bday) {
						ret = "今天";
					} else if (cday - bday == 1) {
						ret = "昨天";
					} else {
						ret = month + "/" + day;
					}
				}
			} else {
				ret = month + "/" + day;
			}
		} else {
			ret = month + "/" + day;
		}
		return ret;
	}

	public static String formatDuration(int duration) {
		int h, m, s;
		// For example, 3725 seconds gives h=1, m=2, s=5 and returns 1h2'5''. Under 60 seconds only
		// the seconds part is shown.
		int t = duration;
		h = t / 3600;
		t -= h * 3600;
		m = t / 60;
		t -= m * 60;
		s = t % 60;
		if (h != 0) {
			return h + "h" + m + "'" + s + "''";
		} else if (m != 0) {
			return m + "'" + s + "''";
		}

		return s + "''";

	}

	public static String formatDayOfMonth(long second) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(second * 1000l);
		Context context = ApplicationCloud.getInstance();
		return context.getString(R.string.history_record_day,
				cal.get(Calendar.DAY_OF_MONTH));
	}

	public static String formatHourMinute(long second) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(second * 1000l);
		Context context = ApplicationCloud.getInstance();
		return context.getString(R.string.history_record_time,
				cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
	}

	public static String formatYearPair(String min, String max) {
		Context context = ApplicationCloud.getInstance();
		// Each argument must have at least two characters; only its last two are shown.
		return context.getString(R.string.history_date_range,
				min.substring(min.length() - 2), max.substring(max.length() - 2));
	}

	public static String formatDate(long timestamp, String format) {
		return DateFormat.format(format, new Date(timestamp)).toString();
	}

    /**
     * 以月份角度计算，返回指定年月的有效起始时间和终止时间
     */
    public static long[] getMonthRange(int targetYear, int targetMonth){
        long[] range = new long[2];
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, targetYear);
        // targetMonth is 1-based while Calendar.MONTH is 0-based, so 1 means January.
        calendar.set(Calendar.MONTH, targetMonth - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        range[0] = calendar.getTimeInMillis();

        // Adding one month and then stepping back 1 ms gives the last instant of the month, for
        // example 23:59:59.999 on the 28th or 29th for month 2.
        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.MILLISECOND, -1);
        range[1] = calendar.getTimeInMillis();

        return range;
    }

    public static String formatDateTimeKey(long timeUtils){
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeUtils);

        return String.format("%d%02d%02d%02d%02d%02d",
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DAY_OF_MONTH),
                cal.get(Calendar.HOUR_OF_DAY),
                cal.get(Calendar.MINUTE),
                cal.get(Calendar.SECOND));
    }
}
