/*
 * Opens the single-record detail screen when a child row of the weight history list is tapped. It
 * finds the tapped entry in the fragment's list controller by group and child position, reads that
 * record's measure UID, and passes it to the fragment's measure module along with the host
 * activity. Returning true marks the click as handled.
 */
package com.sellarel.cloud.measure.weight;

import android.view.View;
import android.widget.ExpandableListView;

import com.sellarel.cloud.measure.weight.controller2.WeightListController;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;

class WeightChildClickListener implements ExpandableListView.OnChildClickListener {

    public WeightChildClickListener(WeightHistoryFragment2 target) {
        _this = target;
    }

    final WeightHistoryFragment2 _this;

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

        WeightListController controller = _this.cacheController;
        // The positions index the same nested list that WeightHistoryFragment2 hands to the
        // adapter from scheduleUpdate(), so the row and the record stay aligned only while both
        // come from one controller.
        WeightEntity weightEntity = controller.scheduleUpdate().get(groupPosition).get(childPosition);
        String muid = weightEntity.getMeasureUID();

        _this.module.toSingleDetail(_this.getActivity(), muid, true);

        return true;
    }
}
