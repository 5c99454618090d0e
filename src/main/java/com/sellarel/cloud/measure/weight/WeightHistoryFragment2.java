/*
 * Shows a month-by-month weight history in an expandable list, with a date switcher above it and a
 * hint shown when the list is empty. onAttach resolves the host activity, the current weight
 * measure module and its list controller, and registers for global property changes. onCreateView
 * builds the adapter from the controller's lists, makes the adapter an observer of the controller,
 * and wires the click, long-click and date listeners. A date change, or one of two refresh
 * properties, re-runs refreshStatistics on the controller for the time in question. onDestroyView
 * clears the controller, so refresh and empty-state code only works while the view exists.
 */
package com.sellarel.cloud.measure.weight;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.comp.widget.DateSwitchView;
import com.sellarel.cloud.comp.widget.LimitEvent;
import com.sellarel.cloud.comp.widget.ValueChangeListener;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.measure.weight.adapter.WehightMonHisotryListAdapter;
import com.sellarel.cloud.measure.weight.controller2.WeightListController;
import com.sellarel.cloud.measure.weight.view.HistoryActionListener;
import com.sellarel.cloud.measure.weight.view.WeightHistoryView;
import com.sellarel.cloud.share.ShareAction;
import com.sellarel.mcloud.base.ui.BaseFragment;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class WeightHistoryFragment2 extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener, ShareAction, PropertyChangeListener {

    private DateSwitchView dateSwitch;
    private ExpandableListView historyListView;
    private TextView emptyView;

    private WehightMonHisotryListAdapter adapter;
    /**
     * Package-private so the click listeners in this package can read it. It is set in onAttach
     * and set again in onCreateView, and cleared in onDestroyView.
     */
    WeightListController cacheController;
    ActivityMeasureData measureData;
    MeasureModule<?> module;

    /**
     * Written by WeightItemLongClickListener from the tags on the long-pressed row.
     */
    int selectedGroup;
    int selectedChild;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast throws ClassCastException if the host activity does not implement
        // ActivityMeasureData.
        measureData = (ActivityMeasureData) activity;
        module = CloudMeasureModuleCentreRoot.getInstance().obtainCurrent(MeasureType.WEIGHT);
        cacheController = (WeightListController) module.getCacheController();

        // Paired with the removal in onDetach, so events keep arriving while the view is
        // destroyed; propertyChange guards against that case.
        PropertyCenter.getInstance().addPropertyChangeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_weight_histroy, container, false);

        // 列表头部控件
        dateSwitch = (DateSwitchView) root.findViewById(R.id.mon_dateSwitchView);

        // 列表
        historyListView = (ExpandableListView) root.findViewById(R.id.mon_statistic_list);
        emptyView = (TextView) root.findViewById(R.id.hint_nohistory);

        historyListView.setGroupIndicator(null);
        adapter = new WehightMonHisotryListAdapter(getActivity());
        // Read again because onDestroyView nulls the field. A view recreated while the fragment
        // stays attached would otherwise find null here.
        cacheController = (WeightListController) module.getCacheController();
        // Starts at the current time, which matches the maximum that initDateSwitch gives the date
        // switch.
        cacheController.refreshStatistics(System.currentTimeMillis());
        adapter.setOnChildClickListener(new WeightChildClickListener(this));
        adapter.setChildListener(weightDataListener);
        // The first list's size also decides the empty hint in updateEmptyState. The second,
        // nested list is what WeightChildClickListener indexes by group and child.
        adapter.setData(cacheController.cancelUpdate(), cacheController.scheduleUpdate());
        // With the adapter as an observer, results from later refreshStatistics calls can reach
        // the list. It is removed again in onDestroyView.
        cacheController.addObserver(adapter);
        historyListView.setAdapter(adapter);
        historyListView.setOnItemLongClickListener(new WeightItemLongClickListener(this));
        updateEmptyState();
        dateSwitch.setValueListener(new ValueChangeListener() {
            @Override
            public void onValueChanged(long dateTime) {
                // Stores the chosen time in the static field WeightHistoryView.startTime, which
                // every instance shares, before reloading.
                WeightHistoryView.startTime = dateTime;
                cacheController.refreshStatistics(dateTime);
            }

            @Override
            public void onLimitReached(LimitEvent event) {
                // Only the lower limit reports an error; reaching the maximum is ignored.
                if (event == LimitEvent.REACH_MINIMUM) {
                    ErrorDialogManager.showError(measureData, 13, 11401);
                }
            }
        });

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so dateSwitch already exists here.
        initDateSwitch();

    }

    private void initDateSwitch() {
        dateSwitch.setMaxTime(System.currentTimeMillis());
        // With no first measurement, minimum and maximum are both now, so the user cannot move the
        // switch back.
        if (cacheController.getFirstMeasureTime() == null) {
            dateSwitch.setMinTime(System.currentTimeMillis());
        } else {
            // Converts the stored seconds to milliseconds in long arithmetic, e.g. 1500000000
            // becomes 1500000000000 ms, to match the currentTimeMillis maximum.
            dateSwitch.setMinTime(cacheController.getFirstMeasureTime() * 1000L);
        }
    }

    // View监听
    HistoryActionListener weightDataListener = new HistoryActionListener() {

        @Override
        public void onItemDeleted(Object obj) {
            updateEmptyState();
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unregistering stops the controller from updating an adapter whose views are gone.
        // Nulling the field makes propertyChange skip refreshes until onCreateView reads the
        // controller again.
        if (null != cacheController) {
            cacheController.deleteObserver(adapter);
            cacheController = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        PropertyCenter.getInstance().removePropertyChangeListener(this);
    }

    @Override
    public void execute() {
        // Sharing only shows a toast here.
        ErrorDialogManager.showToastText(getActivity(), R.string.toast_for_sharing_graph);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_close:
                measureData.goBack();
                break;
        }
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Needs a non-null cacheController, so it only works between onCreateView and onDestroyView. A
     * size of zero or less shows the hint; anything larger hides it.
     */
    public void updateEmptyState() {
        if (cacheController.cancelUpdate().size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        // Either property name triggers a reload. The detached and null checks skip events that
        // arrive after the view has been torn down.
        if (("property_refresh_my_modules".equals(evt.getPropertyName())
                || "property_refresh_history_data".equals(evt.getPropertyName())) && !isDetached() && cacheController != null) {
            // Reloads for the date currently shown on the switch rather than for now.
            cacheController.refreshStatistics(dateSwitch.getCurrentTime());
            updateEmptyState();
        }
    }
}
