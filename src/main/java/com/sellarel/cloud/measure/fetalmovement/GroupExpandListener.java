/*
 * Records an expanded group in the fragment: its position becomes selectedGroup and is added to
 * typeCounts, and expandedGroups is reset to the entry count.
 */
package com.sellarel.cloud.measure.fetalmovement;

import android.widget.ExpandableListView;

class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {


    final FetalMovementRecordFragment fragment;

    GroupExpandListener(FetalMovementRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // selectedGroup keeps the last expanded group. Collapsing does not reset it.
        fragment.selectedGroup = groupPosition;
        // The key and the value are both the group position.
        fragment.typeCounts.put(groupPosition, groupPosition);
        fragment.expandedGroups = fragment.typeCounts.size();
    }
}
