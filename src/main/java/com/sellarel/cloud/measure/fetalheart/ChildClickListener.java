/*
 * Opens the detail screen for one fetal heart record when a child row of the expandable history
 * list is tapped. The record's measure UID goes to toSingleDetail of the current FH module,
 * together with the fragment's activity. Returning true marks the click as handled.
 */
package com.sellarel.cloud.measure.fetalheart;

import android.view.View;
import android.widget.ExpandableListView;

import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;

class ChildClickListener implements ExpandableListView.OnChildClickListener {

    final FetalHeartFragment fragment;

    ChildClickListener(FetalHeartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        // Group and child positions index the cache controller's nested list directly, so they
        // must match the order the list shows.
        FetalHeart data = fragment.cacheController.getChildData3().get(groupPosition)
                .get(childPosition);
        String measureUID = data.getMeasureUID();
        CloudMeasureModuleCentreRoot.getInstance().obtainCurrent(MeasureType.FH)
                .toSingleDetail(fragment.getActivity(), measureUID, true);

        return true;
    }
}
