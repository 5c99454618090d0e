/*
 * Keeps the fragment's expanded-group set in step when a group collapses.
 */
package com.sellarel.cloud.measure.bloodoxygenlong;

import android.widget.ExpandableListView;

class GroupCollapseHandler implements ExpandableListView.OnGroupCollapseListener {
	final BloodOxygenLongHistoryFragment2 fragment;

	GroupCollapseHandler(BloodOxygenLongHistoryFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onGroupCollapse(int groupPosition) {
		// This is Map.remove with an autoboxed key, so it removes by group number, not by index.
		fragment.expandedGroups.remove(groupPosition);
		fragment.expandedGroupCount = fragment.expandedGroups.size();
    }
}
