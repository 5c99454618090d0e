/*
 * Opens the detail screen for a tapped history record: it looks the record up in the fragment's
 * scheduleUpdate() lists by group and child position and passes its measure UID to the module's
 * toSingleDetail.
 */
package com.sellarel.cloud.measure.bloodpressure;

import android.view.View;
import android.widget.ExpandableListView;

import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;

import java.util.List;

/**
 * 点击记录条目详情
 *
 */
class ChildClickListener implements android.widget.ExpandableListView.OnChildClickListener {

    final BloodPressureHistoryFragment2 owner;

    ChildClickListener(BloodPressureHistoryFragment2 fragment) {
        super();
        this.owner = fragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        String measureUID = ((BloodPressure) ((List) owner.cacheController.scheduleUpdate().get(groupPosition)).get(childPosition)).getMeasureUID();
        owner.module.toSingleDetail(owner.getActivity(), measureUID, true);
        // Returning true marks the click as handled.
        return true;
    }
}
