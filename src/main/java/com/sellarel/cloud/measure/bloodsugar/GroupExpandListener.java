/*
 * Makes the newly expanded group the owner's current one and adds it to the expanded set; a
 * repeated put leaves the size, and so expandedGroupCount, unchanged.
 */
package com.sellarel.cloud.measure.bloodsugar;

import android.widget.ExpandableListView;

class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
	final BloodSugarFragment owner;

	GroupExpandListener( BloodSugarFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		owner.expandedGroup = groupPosition;
		owner.expandedGroups.put(Integer.valueOf(groupPosition),
				Integer.valueOf(groupPosition));
		owner.expandedGroupCount = owner.expandedGroups.size();
	}
}
