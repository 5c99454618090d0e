/*
 * Storage contract for daily UserStatistic records: lookup by date, save, list all, list
 * unuploaded.
 */
package com.sellarel.framework.statistic;

import java.util.List;

public interface StatisticDao {
    UserStatistic getStatistic(String date);
    boolean saveStatistic(UserStatistic data);
    List<UserStatistic> getAllStatistics();
    List<UserStatistic> getUnuploadedStatistics();
}
