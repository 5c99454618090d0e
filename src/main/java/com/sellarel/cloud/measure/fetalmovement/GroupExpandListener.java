package com.sellarel.cloud.measure.fetalmovement;

import android.widget.ExpandableListView;

class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {


    final FetalMovementRecordFragment fragment;

    GroupExpandListener(FetalMovementRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // expandedGroup keeps the last expanded group. Collapsing does not reset it.
        fragment.expandedGroup = groupPosition;
        // Key and value are both the position, so expanding the same group again does not add an
        // entry.
        fragment.expandedGroups.put(groupPosition, groupPosition);
        fragment.expandedCount = fragment.expandedGroups.size();
    }
}
