/*
 * On collapse, drops the group from the fragment's childCounts and stores how many remain as
 * expandedCount; for example, with groups 0 and 2 open, collapsing 2 leaves 1.
 */
package com.sellarel.cloud.measure.fetalheart;

import android.widget.ExpandableListView;

class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {

    final FetalHeartFragment fragment;

    GroupCollapseListener(FetalHeartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        fragment.childCounts.delete(groupPosition);
        fragment.expandedCount = fragment.childCounts.size();
    }
}
