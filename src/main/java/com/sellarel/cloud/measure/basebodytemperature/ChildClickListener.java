/*
 * Opens the detail screen for a tapped record: the group and child positions index the cache
 * controller's scheduleUpdate() list of lists, and that record's measure UID is passed to the BBT
 * module's toSingleDetail.
 */
package com.sellarel.cloud.measure.basebodytemperature;

import android.view.View;
import android.widget.ExpandableListView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.measure.basebodytemperature.controller.BBTController;
import com.sellarel.mcloud.data.bean.dbtable.BaseBodyTemperature;

class ChildClickListener implements ExpandableListView.OnChildClickListener {
	final BodyTemperatureHistoryFragment fragment;

	ChildClickListener(BodyTemperatureHistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		String bbtID = fragment.cacheController
				.scheduleUpdate().get(groupPosition).get(childPosition)
				.getMeasureUID();

		BBTController controller = new BBTController();
		controller.setAccount(AccountProxy.getInstance().getCurrentAccount());

		fragment.module.toSingleDetail(fragment.getActivity(), bbtID, true);

		// Returning true tells the list that the click was handled.
		return true;
	}
}
