/*
 * Opens the detail view for a tapped record. The measure UID is read from the controller's
 * scheduleUpdate lists at the group and child index, then passed with the fragment's activity to
 * the module's toSingleDetail.
 */
package com.sellarel.cloud.measure.eartemperature;

import android.view.View;
import android.widget.ExpandableListView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.measure.eartemperature.controller.EarTemperatureShareController;

class HistoryChildClickListener implements ExpandableListView.OnChildClickListener {
    final EarTemperatureDataFragment fragment;

    HistoryChildClickListener(EarTemperatureDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        String measureId = fragment.cacheController.scheduleUpdate().get(groupPosition)
                .get(childPosition).getMeasureUID();

        // A share controller is created and given the current account from AccountProxy.
        EarTemperatureShareController singleShareController = new EarTemperatureShareController();
        singleShareController.setAccount(AccountProxy.getInstance().getCurrentAccount());

        fragment.module.toSingleDetail(fragment.getActivity(), measureId, true);
        // Returning true consumes the click, so the list's default child handling does not run.
        return true;
    }
}
