/*
 * Declares, through the Post and Param annotations, an upload of statistics to /api/appStats with
 * access_token, date and up_data parameters, returning a StatusInfo.
 */
package com.sellarel.framework.statistic;

import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.request.annotation.Param;
import com.sellarel.framework.request.annotation.Post;

public interface StatisticApi {
    @Post(value = "/api/appStats")
    StatusInfo uploadStatistics(
            @Param(name = "access_token") String accessToken,
            @Param(name = "date") String date,
            @Param(name = "up_data") String upData);
}
