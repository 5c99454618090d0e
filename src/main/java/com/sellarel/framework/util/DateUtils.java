package com.sellarel.framework.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time helpers: patterns, formatting, parsing and calendar arithmetic.
 * Months handed out by getCurrentMonth, toDateFields and parseDateFields are zero-based
 * (Calendar.MONTH); toTimestamp takes a one-based month.
 */
public final class DateUtils {

	public static final String DATE_PATTERN = "yyyy-MM-dd";
	public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
	public static final String TIME_PATTERN = "HH:mm";
	public static final String TIME_FORMAT = "HH:mm";

	public static final String FORMAT_DATE = "yyyy-MM-dd";
	public static final String FORMAT_DEFAULT = "yyyy-MM-dd HH:mm";
	public static final String FORMAT_YEAR_MONTH = "yyyy-MM";
	public static final String FORMAT_DISPLAY = "yyyy年MM月";
	public static final String FORMAT_MEASURE_TIME = "yyyy-MM-dd HH:mm";
	public static final String FORMAT_RECORD_TIME = "MM-dd HH:mm";
	public static final String FORMAT_SUMMARY_TIME = "yyyy-MM-dd";

	public static final String PATTERN_YEAR_MONTH = "yyyy-MM";
	public static final String PATTERN_DISPLAY = "yyyy年MM月";
	public static final String PATTERN_MEASURE_TIME = "yyyy-MM-dd HH:mm";
	public static final String PATTERN_RECORD_DATE = "yyyy-MM-dd";
	public static final String PATTERN_SHARE_DATE = "yyyy-MM-dd";
	public static final String PATTERN_LIST_SHARE = "yyyy年MM月";
	public static final String PATTERN_MONTHLY_SHARE = "yyyy年MM月";

	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(DATE_PATTERN, Locale.CHINA);
	public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
	public static final SimpleDateFormat DEFAULT_FORMAT = new SimpleDateFormat(DEFAULT_PATTERN, Locale.CHINA);
	public static final SimpleDateFormat DISPLAY_FORMAT = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
	public static final SimpleDateFormat STORAGE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
	public static final SimpleDateFormat RECORD_TIME_FORMAT = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
	public static final SimpleDateFormat timeFormat = new SimpleDateFormat(TIME_PATTERN, Locale.CHINA);

	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	private DateUtils() {
	}

	// ---- formatting ----

	public static String format(long millis) {
		return format(millis, DEFAULT_PATTERN);
	}

	/** An empty or null pattern falls back to DEFAULT_PATTERN. */
	public static String format(long millis, String pattern) {
		if (pattern == null || pattern.length() == 0) {
			pattern = DEFAULT_PATTERN;
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}

	public static String format(long millis, DateFormat format) {
		synchronized (format) {
			return format.format(new Date(millis));
		}
	}

	/** Date and time of a timestamp given in seconds or milliseconds. */
	public static String formatTime(long time) {
		return format(toMillisValue(time), FORMAT_DEFAULT);
	}

	public static String formatTime(long time, String pattern) {
		return format(toMillisValue(time), pattern);
	}

	public static String formatDate(long time) {
		return format(toMillisValue(time), DATE_PATTERN);
	}

	public static String formatDate(long millis, String pattern) {
		return format(millis, pattern);
	}

	public static String formatDate(long millis, DateFormat format) {
		return format(millis, format);
	}

	public static String formatDateTime(long time) {
		return format(toMillisValue(time), DEFAULT_PATTERN);
	}

	/** Formats a timestamp in seconds as a date. */
	public static String formatSeconds(long seconds) {
		return format(seconds * 1000L, DATE_PATTERN);
	}

	/** Chat time: only the clock for today, month and day this year, the full date before. */
	public static String formatDisplayTime(long millis) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(millis);
		if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
			return format(millis, "yyyy-MM-dd HH:mm");
		}
		if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
			return format(millis, "MM-dd HH:mm");
		}
		return format(millis, TIME_PATTERN);
	}

	public static String formatSessionTime(long time) {
		return formatDisplayTime(toMillisValue(time));
	}

	/** Seconds as mm:ss, or h:mm:ss from an hour on. */
	public static String formatDuration(long seconds) {
		if (seconds < 0) {
			seconds = 0;
		}
		long h = seconds / 3600;
		long m = (seconds % 3600) / 60;
		long s = seconds % 60;
		if (h > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
		}
		return String.format(Locale.US, "%02d:%02d", m, s);
	}

	/** A count for display; null or empty shows as "0". */
	public static String formatCount(Object count) {
		if (count == null) {
			return "0";
		}
		String text = String.valueOf(count).trim();
		return text.length() == 0 ? "0" : text;
	}

	/** Month label of a month number 1..12, e.g. "3月". */
	public static String formatMonth(int month) {
		return month + "月";
	}

	public static String formatDatePart(String value) {
		return padNumber(value, true, 1);
	}

	/**
	 * Pads a number. leading: prefixes zeros until the text is longer than digits (so "5", true, 1
	 * gives "05"). Otherwise a decimal point is ensured and zeros are appended until the text has
	 * at least digits characters ("36.5", false, 4 stays "36.5"; "36", false, 4 gives "36.0").
	 */
	public static String padNumber(String value, boolean leading, int digits) {
		if (value == null) {
			value = "";
		}
		StringBuilder sb = new StringBuilder(value.trim());
		if (leading) {
			while (sb.length() <= digits) {
				sb.insert(0, '0');
			}
		} else {
			if (sb.indexOf(".") < 0) {
				sb.append('.');
			}
			while (sb.length() < digits || sb.charAt(sb.length() - 1) == '.') {
				sb.append('0');
			}
		}
		return sb.toString();
	}

	// ---- parsing ----

	public static Date parse(String text) {
		return parse(text, DATE_PATTERN);
	}

	/** Returns null for null or unparseable text. */
	public static Date parse(String text, String pattern) {
		if (text == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	public static Date parse(String text, DateFormat format) {
		if (text == null) {
			return null;
		}
		try {
			synchronized (format) {
				return format.parse(text);
			}
		} catch (ParseException e) {
			return null;
		}
	}

	/** A yyyy-MM-dd date as a calendar; today when the text cannot be parsed. */
	public static Calendar parseCalendar(String text) {
		Calendar calendar = Calendar.getInstance();
		Date date = parse(text, DATE_PATTERN);
		if (date != null) {
			calendar.setTime(date);
		}
		return calendar;
	}

	/** {year, month (0-based), day} of a date text; zeros when it cannot be parsed. */
	public static int[] parseDateFields(String text, DateFormat format) {
		Date date = parse(text, format);
		if (date == null) {
			return new int[3];
		}
		int[] fields = toDateFields(date.getTime());
		return new int[]{fields[0], fields[1], fields[2]};
	}

	// ---- fields and the current date ----

	/** {year, month (0-based), day, hour, minute, second}. */
	public static int[] toDateFields(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
				c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)};
	}

	/** Milliseconds of a local date and time; month is one-based. */
	public static long toTimestamp(int year, int month, int day, int hour, int minute, int second) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day, hour, minute, second);
		return c.getTimeInMillis();
	}

	public static long toMillis(Calendar calendar) {
		return calendar.getTimeInMillis();
	}

	public static int getCurrentYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/** Zero-based, as Calendar.MONTH. */
	public static int getCurrentMonth() {
		return Calendar.getInstance().get(Calendar.MONTH);
	}

	public static int getCurrentDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	public static int getHour() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}

	public static int getMinute() {
		return Calendar.getInstance().get(Calendar.MINUTE);
	}

	public static int getSecond() {
		return Calendar.getInstance().get(Calendar.SECOND);
	}

	/** Today as yyyy-MM-dd. */
	public static String getCurrentDate() {
		return format(System.currentTimeMillis(), DATE_PATTERN);
	}

	/** The current week of the year. */
	public static String getCurrentWeek() {
		return String.valueOf(Calendar.getInstance().get(Calendar.WEEK_OF_YEAR));
	}

	/** Day of month of a timestamp given in seconds or milliseconds. */
	public static Integer getDayOfMonth(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(toMillisValue(time));
		return c.get(Calendar.DAY_OF_MONTH);
	}

	/** Days in the month that holds the given instant. */
	public static int getDaysOfMonth(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** Days in a month; month is zero-based. */
	public static int getDaysOfMonth(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** First day of the month named "yyyy-M", as yyyy-MM-dd. */
	public static String getMonthStart(String yearMonth) {
		return format(monthOf(yearMonth).getTimeInMillis(), DATE_PATTERN);
	}

	/** Last day of the month named "yyyy-M", as yyyy-MM-dd. */
	public static String getMonthEnd(String yearMonth) {
		Calendar c = monthOf(yearMonth);
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		return format(c.getTimeInMillis(), DATE_PATTERN);
	}

	private static Calendar monthOf(String yearMonth) {
		String[] parts = yearMonth.split("-");
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()) - 1, 1);
		return c;
	}

	/** Days in the month named "yyyy-M". */
	public static int getDaySpan(String yearMonth) {
		return monthOf(yearMonth).getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** Midnight at the start of the calendar's day. */
	public static long getStartMillis(Calendar calendar) {
		Calendar c = (Calendar) calendar.clone();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** Midnight at the start of the day after the calendar's day. */
	public static long getDayMillis(Calendar calendar) {
		return getStartMillis(calendar) + DAY_MILLIS;
	}

	public static long daysBetween(Date from, Date to) {
		if (from == null || to == null) {
			return 0;
		}
		Calendar a = Calendar.getInstance();
		a.setTime(from);
		Calendar b = Calendar.getInstance();
		b.setTime(to);
		return Math.round((getStartMillis(b) - getStartMillis(a)) / (double) DAY_MILLIS);
	}

	public static int daysSince(Date date) {
		return (int) daysBetween(date, new Date());
	}

	/** Whole years from a birthday to today; 0 for null. */
	public static int calculateAge(Date birthday) {
		if (birthday == null) {
			return 0;
		}
		Calendar birth = Calendar.getInstance();
		birth.setTime(birthday);
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
				|| (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
				&& now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return Math.max(age, 0);
	}

	public static int calculateAge(String birthday) {
		return calculateAge(parse(birthday, DATE_PATTERN));
	}

	/** Values below 10^11 are taken as seconds. */
	private static long toMillisValue(long time) {
		return Math.abs(time) < 100000000000L ? time * 1000L : time;
	}
}
