/*
 * On expand, makes the group the host's pinned group and records it in expandedGroups. Expanding
 * the same index twice leaves expandedCount unchanged, e.g. groups 2 and 5 expanded give a count
 * of 2.
 */
package com.sellarel.cloud.measure.bloodoxygen;

import android.widget.ExpandableListView;

class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    final BloodOxygenHistoryFragment2 host;

    GroupExpandListener(BloodOxygenHistoryFragment2 hos) {
        host = hos;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        host.expandedGroup = groupPosition;
        host.expandedGroups.put(groupPosition, groupPosition);
        host.expandedCount = host.expandedGroups.size();
    }
}
