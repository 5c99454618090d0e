/*
 * Records a newly expanded group as the pinned one and adds it to the fragment's expanded set.
 */
package com.sellarel.cloud.measure.bloodoxygenlong;

import android.widget.ExpandableListView;

class GroupExpandHandler implements ExpandableListView.OnGroupExpandListener {
	final BloodOxygenLongHistoryFragment2 fragment;

	GroupExpandHandler(BloodOxygenLongHistoryFragment2 fragment) {
		this.fragment = fragment;
    }

	@Override
	public void onGroupExpand(int groupPosition) {
		fragment.expandedGroup = groupPosition;
		Integer groupInteger = Integer.valueOf(groupPosition);
		// Putting a key already present leaves the size unchanged, so a repeated expand does not
		// raise the count.
		fragment.expandedGroups.put(groupInteger, groupInteger);
		fragment.expandedGroupCount = fragment.expandedGroups.size();
    }
}
