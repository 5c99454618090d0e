/*
 * On expand, marks the group as selectedGroup, adds it to childCounts keyed by its position, and
 * stores the map's size as expandedCount, the count that GroupCollapseListener lowers.
 */
package com.sellarel.cloud.measure.fetalheart;

import android.widget.ExpandableListView;

class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {

    final FetalHeartFragment fragment;

    GroupExpandListener(FetalHeartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        fragment.selectedGroup = groupPosition;
        fragment.childCounts.put(groupPosition, groupPosition);
        fragment.expandedCount = fragment.childCounts.size();
    }
}
