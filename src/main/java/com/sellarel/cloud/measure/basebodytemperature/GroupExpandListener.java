/*
 * Records a newly expanded group as the fragment's current group, adds it to the expanded set and
 * updates the count that onScroll reads.
 */
package com.sellarel.cloud.measure.basebodytemperature;

import android.widget.ExpandableListView;

class GroupExpandListener implements
		ExpandableListView.OnGroupExpandListener {
	final BodyTemperatureHistoryFragment fragment;

	GroupExpandListener(BodyTemperatureHistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		fragment.expandedGroup = groupPosition;
		// Putting a key that is already present leaves the count unchanged.
		fragment.expandedGroups.put(groupPosition, groupPosition);
		fragment.expandedCount = fragment.expandedGroups.size();
	}
}
