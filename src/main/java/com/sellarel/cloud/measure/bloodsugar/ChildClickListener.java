/*
 * Opens the detail screen of a tapped record by looking up its measure UID in the owner's child
 * data by group and child index; returning true marks the click handled.
 */
package com.sellarel.cloud.measure.bloodsugar;

import android.view.View;
import android.widget.ExpandableListView;

class ChildClickListener implements ExpandableListView.OnChildClickListener {
	final BloodSugarFragment owner;

	ChildClickListener(BloodSugarFragment fragment) {
		owner = fragment;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, final View v, 
			int groupPosition, final int childPosition, long id) {
		String measureUID;
		measureUID = owner.cacheController.getChildData().get(groupPosition).get(childPosition)
				.getMeasureUID();
		owner.moduleController.toSingleDetail(owner.getActivity(), measureUID, true);
		return true;
	}
}
