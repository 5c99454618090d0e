/*
 * Static front end that turns timing marks, page pops and counted events into per-day JSON
 * counters persisted through UserStatisticDbImpl, and hands days not yet uploaded to a
 * StatisticUploader. init must run first, because every recording call goes through statisticDao
 * without a null check. Page names live on an in-memory stack and start times in a map keyed by
 * event, both shared static state across all callers.
 */
package com.sellarel.framework.statistic;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

public class StatisticManager {
    private static StatisticDao statisticDao;
    private static StatisticUploader uploader;

    private static Map<String, Long> startTimes = new HashMap<>();
    private static Stack<String> pageStack = new Stack<>();

    public static void init(Context context, StatisticUploader uploader) {
        StatisticManager.statisticDao = new UserStatisticDbImpl(context);
        StatisticManager.uploader = uploader;
    }

    public static void markStart(String event) {
        startTimes.put(event, Calendar.getInstance(Locale.CHINA).getTimeInMillis());
    }

    public static void endTiming(String event) {
        if (startTimes.containsKey(event)) {
            Long value = startTimes.get(event);
            if (value != null) {
                // Elapsed milliseconds divided by 1000 gives whole seconds, e.g. 2500 ms adds 2,
                // and a negative delta is added as 0. The entry stays in startTimes, so a second
                // endTiming measures again from the same start.
                int delta = (int) (Calendar.getInstance(Locale.CHINA).getTimeInMillis() - value) / 1000;
                UserStatistic statistic = getTodayStatistic();
                statistic.addCount("total_durtion", delta <= 0 ? 0 : delta);
                saveStatistic(statistic);
            }
        }
    }

    public static void recordCount(String pageName, int count) {
        UserStatistic statistic = getTodayStatistic();
        statistic.addCount(pageName, count);
        saveStatistic(statistic);
    }

    public static void pushPage(String page) {
        pageStack.push(page);
    }

    /**
     * A page is counted when it is popped, that is once when it is left; popping an empty stack
     * does nothing.
     */
    public static void popPage() {
        if (pageStack.size() != 0) {
            countEvent(pageStack.pop());
        }
    }

    public static void clearPages() {
        pageStack.clear();
    }

    public static void countEvent(String pageName) {
        recordCount(pageName, 1);
    }

    /**
     * Setting the flag to 1 and rewriting the row keeps getUnuploadedStatistics from returning
     * this day again.
     */
    public static void finishStatistic(UserStatistic statistic) {
        if (statistic != null) {
            statistic.markUploaded();
            statisticDao.saveStatistic(statistic);
        }
    }

    public static List<UserStatistic> getStatistics() {
        return statisticDao == null ? null : statisticDao.getAllStatistics();
    }

    private static UserStatistic getTodayStatistic() {
        String today = UserStatistic.dateFormat.format(new Date());
        return statisticDao.getStatistic(today);
    }

    /**
     * Only finishStatistic marks a day as uploaded; this method hands the list over but changes no
     * flags itself.
     */
    public static void upload() {
        if (uploader != null && statisticDao != null) {
            List<UserStatistic> statistics = statisticDao
                    .getUnuploadedStatistics();
            uploader.upload(statistics);
        }
    }

    private static void saveStatistic(UserStatistic statistic) {
        if (statistic != null) {
            statisticDao.saveStatistic(statistic);
        }
    }

}
