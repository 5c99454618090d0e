/*
 * Opens the single-record detail screen for the fetal-movement record whose child row was tapped
 * in the grouped list.
 */
package com.sellarel.cloud.measure.fetalmovement;

import android.view.View;
import android.widget.ExpandableListView;

import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.device.MeasureType;

class ChildClickListener implements ExpandableListView.OnChildClickListener {

    final FetalMovementRecordFragment fragment;

    ChildClickListener(FetalMovementRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The record is found by group position, then child position, in the controller's grouped
        // data, and its measure UID is passed on with the share flag set to true.
        String uid = fragment.controller.getChildData4().get(groupPosition).get(childPosition).getMeasureUID();
        CloudMeasureModuleCentreRoot.getInstance().obtainCurrent(MeasureType.FM)
                .toSingleDetail(fragment.getActivity(),
                        uid,
                        true);
        return true;
    }
}
