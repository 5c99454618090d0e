/*
 * Keeps the fragment's expanded-group set and count current when a group collapses, so onScroll
 * can decide whether to show the sticky header.
 */
package com.sellarel.cloud.measure.basebodytemperature;

import android.widget.ExpandableListView;

class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
	final BodyTemperatureHistoryFragment fragment;

	GroupCollapseListener(BodyTemperatureHistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onGroupCollapse(int groupPosition) {
		// Map.remove takes an Object, so the int is boxed and the matching key is removed.
		fragment.expandedGroups.remove(groupPosition);
		fragment.expandedCount = fragment.expandedGroups.size();
	}
}
