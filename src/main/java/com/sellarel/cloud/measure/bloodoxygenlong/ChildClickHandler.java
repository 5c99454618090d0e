/*
 * Opens the single-measurement detail screen for a tapped row, looking up the record by group and
 * child position in the controller's child data and passing its UID. Returning true consumes the
 * click, so the list does no default handling.
 */
package com.sellarel.cloud.measure.bloodoxygenlong;

import android.view.View;
import android.widget.ExpandableListView;

import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygenLong;

class ChildClickHandler implements ExpandableListView.OnChildClickListener {
	final BloodOxygenLongHistoryFragment2 fragment;

	ChildClickHandler(BloodOxygenLongHistoryFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		BloodOxygenLong curMeasure = fragment.historyData.getChildData2().get(groupPosition).get(childPosition);
		String uid = curMeasure.getMeasureUID();
		CloudMeasureModuleCentreRoot.getInstance().obtainCurrent(MeasureType.OXYL).toSingleDetail(fragment.getActivity(), uid, true);
		return true;
	}
}
