/*
 * When a group collapses, its position is removed from the fragment's typeCounts, and
 * expandedGroups is set to the number of entries left.
 */
package com.sellarel.cloud.measure.fetalmovement;

import android.widget.ExpandableListView;

class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {


    final FetalMovementRecordFragment fragment;

    GroupCollapseListener(FetalMovementRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        fragment.typeCounts.delete(groupPosition);
        fragment.expandedGroups = fragment.typeCounts.size();
    }
}
