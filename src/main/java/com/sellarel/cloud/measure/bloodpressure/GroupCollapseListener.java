/*
 * Keeps the history fragment's expansion bookkeeping current on collapse: the group leaves
 * expandedGroups and expandedGroupCount becomes the map size, which onScroll reads.
 */
package com.sellarel.cloud.measure.bloodpressure;

import android.widget.ExpandableListView;

class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
    final BloodPressureHistoryFragment2 owner;

    GroupCollapseListener(BloodPressureHistoryFragment2 fragment) {
        owner = fragment;
    }

    /**
     * 设置子菜单的关闭
     */
    @Override
    public void onGroupCollapse(int groupPosition) {
        // groupPosition is boxed to an Integer, so this removes that key.
        owner.expandedGroups.remove(groupPosition);
        owner.expandedGroupCount = owner.expandedGroups.size();
    }
}
