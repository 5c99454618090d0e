/*
 * Callback that receives the not-yet-uploaded daily records collected by StatisticManager.upload.
 */
package com.sellarel.framework.statistic;

import java.util.List;

public interface StatisticUploader {
    void upload(List<UserStatistic> data);
}
