package com.sellarel.cloud.home;

import android.view.View;

import com.sellarel.mcloud.data.bean.java.Milestone;

/**
 * Receives the tapped view together with the milestone it shows.
 */
public interface MilestoneClickListener {
    /**
     * 点击milestone时触发
     * @param view 被点击的view
     * @param byteParcels 被点击的milestone
     */
    void onClickMilestone(View view, Milestone byteParcels);
}
