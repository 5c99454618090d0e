/*
 * Shows the fetal heart history as an expandable list of groups, fed by the FH cache controller,
 * with a pinned header that summarises the group at the top of the list. onAttach gets the
 * controller and subscribes to property events. onCreateView binds the views, and
 * onActivityCreated builds the adapter and listeners, so all three must run in that order. While
 * scrolling, onScroll tracks the top group, fills the header from the controller's group data and
 * slides it with a negative top margin. Property events reload the statistics for the date
 * switcher's day, and onDestroy removes both subscriptions.
 */
package com.sellarel.cloud.measure.fetalheart;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.base.util.DateHelper;
import com.sellarel.cloud.comp.widget.DateSwitchView;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.fetalheart.adapter.FetalHeartListExpandableAdapter;
import com.sellarel.cloud.measure.fetalheart.controller.FetalHeartController;
import com.sellarel.cloud.share.ShareAction;
import com.sellarel.component.DialogColors;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class FetalHeartFragment extends BaseFragment implements View.OnClickListener, ShareAction, AbsListView.OnScrollListener, PropertyChangeListener {

    View rootView;

    @Override
    protected void renderActionBar(ActionBar actionBar) {
        super.renderActionBar(actionBar);

        // The custom view fills the whole action bar; the share button is wired up but hidden.
        ActionBar.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View actionView = LayoutInflater.from(getActivity()).inflate(R.layout.ac_fetalheart_actionbar, null);

        TextView titleTextView = (TextView) actionView.findViewById(R.id.ac_fetalheart_actionbar_title);
        titleTextView.setText(getResources().getString(R.string.fetalheart_mode));
        ImageButton backButton = (ImageButton) actionView.findViewById(R.id.ac_fetalheart_actionbar_back);
        ImageButton measuringButton = (ImageButton) actionView.findViewById(R.id.ac_fetalheart_actionbar_startmeasure);
        ImageButton shareButton = (ImageButton) actionView.findViewById(R.id.ac_fetalheart_actionbar_share);

        backButton.setImageResource(R.drawable.selector_measure_actionbar_back);
        measuringButton.setImageResource(R.drawable.bnt_measure_tab);
        shareButton.setImageResource(R.drawable.ic_share_wihte);
        shareButton.setVisibility(View.GONE);

        backButton.setOnClickListener(this);
        measuringButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        actionBar.setCustomView(actionView, params);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    ActivityMeasureData measureData;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement ActivityMeasureData, or this cast throws; every later
        // call to the host goes through this reference.
        measureData = (ActivityMeasureData) activity;

        // A stored record replaces the field, and the field is then written back under the same
        // key whether or not one was found.
        if (TemporaryData.containsKey(TemporaryData.SINGLE_FH)) {
            record = (FetalHeart) TemporaryData.get(TemporaryData.SINGLE_FH);
        }
        TemporaryData.save(TemporaryData.SINGLE_FH, record);
        // The controller is fetched here, before onActivityCreated, because initAdapter and
        // initListeners both read from it.
        cacheController = (FetalHeartController) CloudMeasureModuleCentreRoot.getInstance().obtainCurrent(MeasureType.FH).getCacheController();
        // 实现更新UI的功能
        PropertyCenter.getInstance().addPropertyChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private DateSwitchView dateSwitch;

    private TextView monthText;
    private TextView timeRangeText;
    private TextView totalText;
    private TextView countText;
    private TextView emptyText;

    private LinearLayout headerLayout;
    private ExpandableListView listView;
    private FetalHeartListExpandableAdapter adapter;

    FetalHeartController cacheController;
    private FetalHeart record;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.lm_fragment_fetalheart, container, false);
        dateSwitch = (DateSwitchView) rootView.findViewById(R.id.lm_fetalheart_date_switcher);
        listView = (ExpandableListView) rootView.findViewById(R.id.lsv_fetalheart);

        monthText = (TextView) rootView.findViewById(R.id.fh_month);
        timeRangeText = (TextView) rootView.findViewById(R.id.fh_time_range);
        totalText = (TextView) rootView.findViewById(R.id.fh_total);
        countText = (TextView) rootView.findViewById(R.id.fh_count);
        headerLayout = (LinearLayout) rootView.findViewById(R.id.fh_header);
        emptyText = (TextView) rootView.findViewById(R.id.lm_fetalheart_empty);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initAdapter();
        initListeners();
        updateEmptyState(rootView);
    }

    private void initAdapter() {
        adapter = new FetalHeartListExpandableAdapter(measureData);
        // This blank view becomes the list's first flat position, so flat positions from the list
        // are shifted by one against adapter groups. It is added before setAdapter, which older
        // ListView versions require.
        View footer = new View(measureData);

        adapter.updateData(cacheController.getChildData3Groups(), cacheController.getChildData3());
        adapter.setBaby(AccountProxy.getInstance().getCurrentBaby());
        // The adapter observes the controller so that data reloads reach the list; onDestroy
        // removes this observer.
        cacheController.addObserver(adapter);
        listView.addHeaderView(footer);
        listView.setAdapter(adapter);
        listView.setGroupIndicator(null);
    }

    private void initListeners() {
        dateSwitch.setMaxTime(System.currentTimeMillis());
        dateSwitch.setCurrentTime(System.currentTimeMillis());
        // The first measure time is in seconds and is scaled to milliseconds, e.g. 1,600,000,000
        // becomes 1,600,000,000,000. With no measurements the lower bound is now, so the switcher
        // offers only the current day.
        if (cacheController.getFirstMeasureTime() == null)
            dateSwitch.setMinTime(System.currentTimeMillis());
        else
            dateSwitch.setMinTime(cacheController.getFirstMeasureTime() * 1000L);

        // Loads statistics for the current time so the list starts on today's data.
        cacheController.reloadStatistics(System.currentTimeMillis());
        headerLayout.setOnClickListener(this);
        listView.setOnScrollListener(this);
        listView.setOnChildClickListener(new ChildClickListener(this));
        listView.setOnItemLongClickListener(new ItemLongClickListener(this));
        listView.setOnGroupExpandListener(new GroupExpandListener(this));
        listView.setOnGroupCollapseListener(new GroupCollapseListener(this));
        dateSwitch.setValueListener(new DateChangeListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is detached from the controller before the reference is dropped, so the
        // controller stops calling into a dead list.
        if (cacheController != null) {
            cacheController.deleteObserver(adapter);
            cacheController = null;
        }
        PropertyCenter.getInstance().removePropertyChangeListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Index of the group whose summary the pinned header shows; a value of -1 stops the header
     * repositioning in onScroll.
     */
    int selectedGroup = 0;

    int stepOffset;
    int pageOffset;
    /**
     * onScroll reads this count: while it is 0 the pinned header stays hidden and selectedGroup is
     * not updated.
     */
    int expandedCount = 0;
    /**
     * Height of the last group row seen at the top of the list; it stays 0 until one has been
     * measured, and onScroll does nothing more until then.
     */
    private int headerHeight;
    SparseIntArray childCounts = new SparseIntArray();

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Flat position 0 is the blank header view, so at the very top there is no group to pin.
        if (firstVisibleItem == 0) {
            headerLayout.setVisibility(View.GONE);
        }

        // Finds the row under the top-left corner and unpacks its group and child indexes; a child
        // index of INVALID_POSITION means the row is a group row.
        int firstPos = view.pointToPosition(0, 0);
        if (firstPos != AdapterView.INVALID_POSITION) {
            long firstData = listView.getExpandableListPosition(firstPos);
            int childPos = ExpandableListView.getPackedPositionChild(firstData);
            int groupPos = ExpandableListView.getPackedPositionGroup(firstData);
            if (childPos == AdapterView.INVALID_POSITION) {
                // getChildAt takes an index among visible rows, so the flat position is offset by
                // the first visible position.
                View groupView = listView.getChildAt(firstPos - listView.getFirstVisiblePosition());
                headerHeight = groupView.getHeight();
            }
            if (headerHeight == 0) {
                return;
            }

            if (expandedCount > 0) {
                selectedGroup = groupPos;
                updateHeader(groupPos);
            }

            if (expandedCount == 0) {
                headerLayout.setVisibility(View.GONE);
            }
        }

        // The header moves up by the part of its height covered by the next group's row. Example:
        // with headerHeight 80 and the next group row's top at 50, topMargin is -30. When no other
        // group is under the header's bottom edge, top equals headerHeight and the margin is 0.
        if (selectedGroup != -1) {
            int top = computeHeaderTop();
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) headerLayout
                    .getLayoutParams();
            marginLayoutParams.topMargin = -(headerHeight - top);
            headerLayout.setLayoutParams(marginLayoutParams);
        }
    }


    /**
     * Checks the row at y = headerHeight. If it belongs to a different group from selectedGroup,
     * that row's top is returned; otherwise headerHeight is returned, which leaves the header
     * fully shown.
     */
    private int computeHeaderTop() {
        int top = headerHeight;
        int pointToPosition = listView.pointToPosition(0, headerHeight);
        if (pointToPosition != AdapterView.INVALID_POSITION) {
            long firstData = listView.getExpandableListPosition(pointToPosition);
            int groupPos = ExpandableListView.getPackedPositionGroup(firstData);
            if (groupPos != selectedGroup) {
                View groupViews = listView.getChildAt(pointToPosition
                        - listView.getFirstVisiblePosition());
                top = groupViews.getTop();
            }
        }
        return top;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the pinned header collapses its group and scrolls the list back to that
            // group's row.
            case R.id.fh_header:
                headerLayout.setVisibility(View.GONE);
                listView.collapseGroup(selectedGroup);
                listView.setSelectedGroup(selectedGroup);
                break;

            case R.id.ac_fetalheart_actionbar_back:
                onBackClick();
                break;

            case R.id.ac_fetalheart_actionbar_startmeasure:
                openMeasure();
                break;

            case R.id.ac_fetalheart_actionbar_share:
                execute();
                break;
        }
    }

    private void onBackClick() {
        measureData.goBack();
    }

    private void openMeasure() {
        MeasureActivity.start(measureData, MeasureModuleHelper.getModule(MeasureType.FH).getMeasureFragmentProxy());
    }

    @Override
    public void execute() {
    }    // 暂未开放功能

    private FetalHeart selectedRecord;

    final void loadRecord(int groupPosition, int childPosition) {
        // Only the group index is range-checked; childPosition must be valid within that group or
        // get throws.
        if (cacheController.getChildData3().size() > groupPosition) {
            selectedRecord = cacheController.getChildData3().get(groupPosition).get(childPosition);
            // Passes the chosen record and the switcher's current day to the controller;
            // RecordLoadCallback receives the result.
            cacheController.finishMeasure(selectedRecord, dateSwitch.getCurrentTime(), new RecordLoadCallback(this));
        }
    }

    final void showExitDialog() {
        // The dialog is built only while the host reports itself active.
        if (measureData.isActive) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), DialogColors.getDialogTheme());
            builder.setTitle(getString(R.string.dialog_title_notify));
            builder.setMessage(getString(R.string.fetalheart_notify_quit_info));
            builder.setCancelable(true);
            builder.setPositiveButton(getString(R.string.dialog_cancelAndExit), new ConfirmClickListener(this));
            builder.setNegativeButton(getString(R.string.dialog_orgone), new CancelClickListener(this));
            builder.create().show();
        }
    }

    private void updateHeader(int groupPosition) {
        // Reads from selectedGroup rather than the argument; onScroll assigns selectedGroup =
        // groupPos just before calling, so both match there.
        String month = cacheController.getChildData3Groups().get(selectedGroup).getMeasureMonth();
        monthText.setText(month);

        String startDate = cacheController.getChildData3Groups().get(selectedGroup).getMeasureMonthStart();
        String endDate = cacheController.getChildData3Groups().get(selectedGroup).getMeasureMonthEnd();
        String range = DateHelper.formatYearPair(startDate, endDate);
        timeRangeText.setText(range);

        String count = cacheController.getChildData3Groups().get(selectedGroup).getMeasureSumTimes();
        countText.setText(DateUtils.formatCount(count));

        // The header is shown only for the selected group and only while that group is expanded,
        // since a collapsed group has no children to cover.
        if (selectedGroup == groupPosition && listView.isGroupExpanded(groupPosition)) {
            headerLayout.setVisibility(View.VISIBLE);
        } else {
            headerLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Either of these two property names triggers a reload for the day the switcher is
        // showing.
        if ("property_refresh_my_modules".equals(event.getPropertyName())
                || "property_refresh_history_data".equals(event.getPropertyName())) {
            cacheController.reloadStatistics(dateSwitch.getCurrentTime());
            // The empty label is refreshed only while the fragment is still attached to its
            // activity.
            if (!isDetached()) {
                updateEmptyState(null);
            }
        }
    }

    /**
     * The view argument is not used; visibility depends only on whether the controller has any
     * groups.
     */
    public void updateEmptyState(View view) {
        if (cacheController.getChildData3Groups().size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }
}
