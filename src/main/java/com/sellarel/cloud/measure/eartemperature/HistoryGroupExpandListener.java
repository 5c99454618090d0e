/*
 * Records an expanding group as the one the pinned header describes and adds it to the fragment's
 * expanded set.
 */
package com.sellarel.cloud.measure.eartemperature;

import android.widget.ExpandableListView;

class HistoryGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    final EarTemperatureDataFragment fragment;

    HistoryGroupExpandListener(EarTemperatureDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        fragment.expandedGroup = groupPosition;
        // Putting the same key twice keeps one entry, so the count is the number of distinct open
        // groups.
        fragment.expandedGroups.put(groupPosition, groupPosition);
        fragment.expandedGroupCount = fragment.expandedGroups.size();
    }
}
