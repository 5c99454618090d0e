/*
 * Removes a collapsed group from the owner's expanded set and resets expandedGroupCount, which
 * onScroll reads to decide whether the sticky header is shown.
 */
package com.sellarel.cloud.measure.bloodsugar;

import android.widget.ExpandableListView;

class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
	final BloodSugarFragment owner;

	GroupCollapseListener( BloodSugarFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onGroupCollapse(int groupPosition) {
		owner.expandedGroups.remove(Integer.valueOf(groupPosition));
		owner.expandedGroupCount = owner.expandedGroups.size();
	}

}
