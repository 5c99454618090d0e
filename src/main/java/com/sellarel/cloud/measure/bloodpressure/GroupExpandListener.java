/*
 * Records an expanded group on the history fragment: it becomes currentGroup for the sticky header
 * and is added to expandedGroups under its own position, so expanding it twice counts once.
 */
package com.sellarel.cloud.measure.bloodpressure;

import android.widget.ExpandableListView;

/**
 * Groups开启对应的监听器
 *
 */
class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    final BloodPressureHistoryFragment2 owner;

    GroupExpandListener(BloodPressureHistoryFragment2 fragment) {
        owner = fragment;
    }

    /**
     * 记录展开的分组
     */
    @Override
    public void onGroupExpand(int groupPosition) {
        owner.currentGroup = groupPosition;
        owner.expandedGroups.put(groupPosition, groupPosition);
        owner.expandedGroupCount = owner.expandedGroups.size();
    }
}
