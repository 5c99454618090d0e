/*
 * On collapse, removes the group from the host's expandedGroups map and resets expandedCount to
 * the map's size; at 0, the host's onScroll hides the pinned header.
 */
package com.sellarel.cloud.measure.bloodoxygen;

import android.widget.ExpandableListView;

class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
    final BloodOxygenHistoryFragment2 host;

    GroupCollapseListener(BloodOxygenHistoryFragment2 hos) {
        host = hos;
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        host.expandedGroups.delete(groupPosition);
        host.expandedCount = host.expandedGroups.size();
    }
}
