/*
 * Callback that TodayAlertAdapter hands to each milestone row to report the milestone the user
 * chose.
 */
package com.sellarel.cloud.home.adapter;

import com.sellarel.mcloud.data.bean.java.Milestone;

public interface MilestoneListener {

    void onMilestoneSelected(Milestone milestone);
}
