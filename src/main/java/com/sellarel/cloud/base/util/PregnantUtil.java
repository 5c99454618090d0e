/*
 * Derives pregnancy progress from the account's due date string (yyyy-MM-dd) and checks picker
 * dates against allowed ranges. Week/day results are int pairs {weeks, days}. getWeekDayOn and
 * getPregnancyDays place the start 279 days before the due date via parseDate and shiftBack, then
 * count days inclusively with daysBetween. getCurrentWeekDay instead subtracts the remaining days
 * from 280. getCurrentRange spans from today to 279 days ahead, and the isIn…Range checks compare
 * a year/month/day against such bounds.
 */
package com.sellarel.cloud.base.util;

import android.text.TextUtils;
import android.util.Log;

import com.sellarel.cloud.base.account.AccountPreferences;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.framework.util.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 孕周辅助类
 * 
 */
public class PregnantUtil {
    private static final String TAG = PregnantUtil.class.getSimpleName();

    public static int[] getCurrentWeekDay(long currentMillis) {
        Date now = new Date(currentMillis);

        // The locally stored config is consulted first; the current account's value is used only
        // if that one is empty.
        String proventDay = AccountPreferences.findConfig().getPrebornDay();
        if (TextUtils.isEmpty(proventDay)) {
            proventDay = AccountProxy.getInstance().getCurrentAccount().getPrebornday();
        }

        int[] weekDay = {0, 0 };

        if (!TextUtils.isEmpty(proventDay)) {
            // The DateUtils day count is subtracted from 280 and capped at 280. For example, a
            // count of 235 gives target 45, which is returned as {6, 3}.
            long target = 280L - DateUtils.daysBetween(now, DateUtils.parse(proventDay, DateUtils.DATE_FORMAT));
            target = target > 280L ? 280L : target;
            weekDay = toWeekDayArray((int) target);

        }

        return weekDay;
    }

    private static int[] toWeekDayArray(int targetDay) {
        int[] weekday = new int[2];
        int day;
        // A negative day count is reported as {0, 0} rather than as negative weeks.
        if (targetDay < 0) {
            weekday[0] = 0;
            weekday[1] = 0;
        } else {
            day = targetDay / 7;
            weekday[0] = day;
            weekday[1] = targetDay % 7;
        }
        Log.w("jordan", "孕周+" + weekday[0] + "+孕天+" + weekday[1]);
        return weekday;
    }

    public static Calendar parseDate(String source) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        Calendar cal;
        try {
            date = format.parse(source);
            cal = Calendar.getInstance();
            cal.setTimeInMillis(date.getTime());
            cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        } catch (ParseException e) {
            e.printStackTrace();
            // An unparseable string yields a calendar at the current moment rather than an error.
            cal = Calendar.getInstance();
        }

        return cal;
    }

    public static Calendar shiftBack(Calendar calendar) {
        long milliseconds = calendar.getTimeInMillis();
        // 24105600000 ms is 279 days. This moves the given calendar itself back and returns the
        // same object.
        milliseconds -= 24105600000L;
        calendar.setTimeInMillis(milliseconds);
        return calendar;
    }

    public static Calendar shiftForward(Calendar calendar) {
        long milliseconds = calendar.getTimeInMillis();
        // Unlike shiftBack, the input calendar is left unchanged and a new calendar 279 days later
        // is returned.
        milliseconds += 24105600000L;
        Calendar ret = Calendar.getInstance();
        ret.setTimeInMillis(milliseconds);
        return ret;
    }

    /**
     * 计算两个时间之间的日期跨度
     */
    public static int daysBetween(Calendar startDate, Calendar endDate) {
        long time1 = startDate.getTimeInMillis();
        long time2 = endDate.getTimeInMillis();
        long between_days = (time2 - time1);
        if (between_days < 0) {
           return -1;
        }
        System.out.println(between_days);
        // The count is inclusive: the same day gives 1 and the next day gives 2. Rounding absorbs
        // a one-hour daylight-saving difference. If the end precedes the start, -1 is returned
        // instead.
        int correctDays = (int) Math.round(between_days / 86400000.0) + 1;
        return correctDays;
    }

    public static int[] getWeekDayOn(Long currentDate) {
        int[] weekDay = {0, 0 };
        String proventDay = AccountProxy.getInstance().getCurrentAccount().getPrebornday();
        if (!TextUtils.isEmpty(proventDay)) {
            Calendar caldenderProventDay = parseDate(proventDay);
            caldenderProventDay = shiftBack(caldenderProventDay);

            Calendar caldenderCurrentDay = Calendar.getInstance();
            caldenderCurrentDay.setTimeInMillis(currentDate);
            // Clearing the time of day puts both calendars at midnight, so their difference is a
            // whole number of days.
            caldenderCurrentDay.set(caldenderCurrentDay.get(Calendar.YEAR), caldenderCurrentDay.get(Calendar.MONTH), caldenderCurrentDay.get(Calendar.DAY_OF_MONTH), 0, 0, 0);

            int daysBetween = daysBetween(caldenderProventDay, caldenderCurrentDay);
            // Both branches give {days / 7, days % 7}, so 15 days gives {2, 1}. A date before the
            // start gives -1 days and so {0, -1}.
            if (daysBetween % 7 == 0) {
                weekDay[0] = daysBetween / 7;
                weekDay[1] = 0;
            } else {
                weekDay[0] = daysBetween / 7;
                weekDay[1] = daysBetween % 7;
            }
        }

        return weekDay;
    }

    public static int getPregnancyDays() {
        int pregnancyDays = 0;
        String proventDay = AccountProxy.getInstance().getCurrentAccount().getPrebornday();
        if (!TextUtils.isEmpty(proventDay)) {
            Calendar caldenderProventDay = parseDate(proventDay);
            caldenderProventDay = shiftBack(caldenderProventDay);

            Calendar caldenderCurrentDay = Calendar.getInstance();
            caldenderCurrentDay.setTimeInMillis(System.currentTimeMillis());
            caldenderCurrentDay.set(caldenderCurrentDay.get(Calendar.YEAR), caldenderCurrentDay.get(Calendar.MONTH), caldenderCurrentDay.get(Calendar.DAY_OF_MONTH), 0, 0, 0);

            pregnancyDays = daysBetween(caldenderProventDay, caldenderCurrentDay);
        }

        return pregnancyDays;
    }

    /**
     * 获取孕周
     */
    public static int getPregnancyWeeks() {
        int realWeek;
        int pregnancyDays = getPregnancyDays();
        Log.d(TAG, "孕期天数：" + pregnancyDays);
        // Weeks round up: 14 days is week 2 and 15 days is week 3.
        if (pregnancyDays % 7 == 0) {
            realWeek = pregnancyDays / 7;
        } else {
            realWeek = pregnancyDays / 7 + 1;
        }
        Log.d(TAG, "计算后的孕周：" + realWeek);
        return realWeek;
    }

    /**
     * 获取剩余天数
     */
    public static int getPregnancyRemainderDays() {
        int pregnancyDays = getPregnancyDays();

        // Gives the days past the last full week, so 15 days gives 1. This does not follow the
        // rounding up done in getPregnancyWeeks.
        int remainderDays = pregnancyDays % 7;

        return remainderDays;
    }

    public static int[][] getDefaultRange() {
        int[][] range = new int[2][3];
        range[0][0] = 1970;
        // Calendar.JANUARY is 0, so month fields here are 0-based, as Calendar.MONTH expects in
        // isInDefaultRange.
        range[0][1] = Calendar.JANUARY;
        range[0][2] = 1;

        range[1][0] = DateUtils.getCurrentYear();
        range[1][1] = DateUtils.getCurrentMonth();
        range[1][2] = DateUtils.getCurrentDay();
        return range;
    }

    public static int[][] getCurrentRange() {
        int[][] range = new int[2][3];
        Calendar before = Calendar.getInstance();
        long tomorrow = DateUtils.getDayMillis(before);
        // The upper bound is 279 days after the value returned by getDayMillis.
        long afterYear = tomorrow + 24105600000L;

        long days = DateUtils.getStartMillis(before);

        int year = DateUtils.toDateFields(days)[0];
        int month = DateUtils.toDateFields(days)[1];
        int day = DateUtils.toDateFields(days)[2];

        range[0][0] = year;
        range[0][1] = month;
        range[0][2] = day;

        year = DateUtils.toDateFields(afterYear)[0];
        month = DateUtils.toDateFields(afterYear)[1];
        day = DateUtils.toDateFields(afterYear)[2];

        range[1][0] = year;
        range[1][1] = month;
        range[1][2] = day;

        return range;
    }

    public static boolean isInCurrentRange(int year, int month, int day) {
        boolean result = true;
        Calendar calendar = Calendar.getInstance();

        // Both bounds and the candidate reuse one calendar that keeps the current time of day.
        // Comparisons are therefore by date, both ends are inclusive, and month is 0-based as in
        // Calendar.
        int[][] range = getCurrentRange();
        calendar.set(Calendar.YEAR, range[0][0]);
        calendar.set(Calendar.MONTH, range[0][1]);
        calendar.set(Calendar.DAY_OF_MONTH, range[0][2]);
        long minCalendar = calendar.getTimeInMillis();

        calendar.set(Calendar.YEAR, range[1][0]);
        calendar.set(Calendar.MONTH, range[1][1]);
        calendar.set(Calendar.DAY_OF_MONTH, range[1][2]);
        long maxCalendar = calendar.getTimeInMillis();

        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        long now = calendar.getTimeInMillis();

        if (now < minCalendar) {
            result = false;
        } else if (now > maxCalendar) {
            result = false;
        }

        return result;
    }

    public static boolean isInDefaultRange(int year, int month, int day) {
        boolean result = true;
        Calendar calendar = Calendar.getInstance();
        int[][] range = getDefaultRange();
        calendar.set(Calendar.YEAR, range[0][0]);
        calendar.set(Calendar.MONTH, range[0][1]);
        calendar.set(Calendar.DAY_OF_MONTH, range[0][2]);
        long minCalendar = calendar.getTimeInMillis();

        calendar.set(Calendar.YEAR, range[1][0]);
        calendar.set(Calendar.MONTH, range[1][1]);
        calendar.set(Calendar.DAY_OF_MONTH, range[1][2]);
        long maxCalendar = calendar.getTimeInMillis();

        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        long now = calendar.getTimeInMillis();
        if (now < minCalendar) {
            result = false;
        } else if (now > maxCalendar) {
            result = false;
        }
        return result;
    }

    /**
     * 判断日期是否在应用的有效范围内
     */
    public static boolean isInValidRange(int year, int month, int day) {
        // Validity uses the default range, from January 1970 up to today, not getCurrentRange.
        return isInDefaultRange(year, month, day);
    }

}
