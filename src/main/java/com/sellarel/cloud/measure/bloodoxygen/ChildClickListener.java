/*
 * Opens the detail screen for a tapped record. The group and child indices pick a BloodOxygen from
 * the host controller's per-month record lists, and that record's measure UID goes to the module's
 * toSingleDetail. Returning true marks the click as handled.
 */
package com.sellarel.cloud.measure.bloodoxygen;

import android.view.View;
import android.widget.ExpandableListView;

import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;

import java.util.List;

class ChildClickListener implements ExpandableListView.OnChildClickListener {
    final BloodOxygenHistoryFragment2 host;

    ChildClickListener(BloodOxygenHistoryFragment2 hos) {
        host = hos;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        String uid = ((BloodOxygen) ((List) host.controller.scheduleUpdate().get(groupPosition)).get(childPosition))
                .getMeasureUID();
        host.measureModule.toSingleDetail(host.getActivity(), uid, true);
        return true;
    }
}
