/*
 * Shows blood-oxygen history as an expandable list of month groups with their records, paged by a
 * date switch, and pins a floating copy of the current group's header while an expanded group
 * scrolls. onAttach takes the controller from the current oxygen measure module, onCreateView
 * finds the views, and onActivityCreated then wires the adapter, the listeners and the empty view
 * in that order. Month summaries come from controller.cancelUpdate() and per-month record lists
 * from controller.scheduleUpdate(). The listener classes in this package read and write the
 * package-private fields here. Property events and the date switch both call
 * controller.loadMonths, and the adapter observes the controller until onDestroy.
 */
package com.sellarel.cloud.measure.bloodoxygen;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.base.util.DateHelper;
import com.sellarel.cloud.comp.widget.DateSwitchView;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.measure.bloodoxygen.adapter.BloodOxygenExpandableListAdapter;
import com.sellarel.cloud.measure.bloodoxygen.controller.BloodOxygenBaseController;
import com.sellarel.cloud.share.ShareAction;
import com.sellarel.component.ConfirmDialog;
import com.sellarel.component.DialogCallback;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class BloodOxygenHistoryFragment2 extends BaseFragment implements View.OnClickListener,
        AbsListView.OnScrollListener, ShareAction, PropertyChangeListener {

    private BloodOxygenExpandableListAdapter adapter;
    private ExpandableListView listView;
    private TextView monthText;
    private TextView dateRangeText;
    private TextView timesText;
    private TextView sumTimesText;
    private TextView exceptionTimesText;
    private TextView emptyText;
    private ImageView expandIcon;
    ActivityMeasureData activity;
    BloodOxygenBaseController controller;
    private BloodOxygen selectedRecord;
    /**
     * Group and child index of the row last long-pressed, set by ItemLongClickListener and read
     * when the confirm dialog's OK runs loadRecord.
     */
    int groupPosition;
    int childPosition;
    View rootView;
    private DateSwitchView dateSwitch;
    private BloodOxygen singleRecord;
    MeasureModule<?> measureModule;
    /**
     * Built on the first showDialog call and reused afterwards, so the title and message passed to
     * later calls have no effect.
     */
    Dialog dialog;

    /**
     * Group whose header is pinned: set by GroupExpandListener, and by onScroll to the group at
     * the top of the list; -1 until a group expands.
     */
    int expandedGroup = -1;
    /**
     * Number of expanded groups, kept equal to expandedGroups.size() by the expand and collapse
     * listeners; onScroll hides the pinned header when it is 0.
     */
    int expandedCount = 0;
    SparseIntArray expandedGroups = new SparseIntArray();
    private LinearLayout headerLayout = null;
    /**
     * Height in pixels of a group row, measured in onScroll from a group row at the top; while it
     * is 0, onScroll returns before positioning the header.
     */
    private int headerHeight;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = (ActivityMeasureData) activity;
        // A record stored under SINGLE_BO is taken and then written back under the same key; with
        // no stored entry the field's current value, null on a fresh fragment, is saved.
        if (TemporaryData.containsKey(TemporaryData.SINGLE_BO)) {
            singleRecord = (BloodOxygen) TemporaryData.get(TemporaryData.SINGLE_BO);
        }
        TemporaryData.save(TemporaryData.SINGLE_BO, singleRecord);
        // Registered here and removed in onDestroy; propertyChange can still arrive while the
        // fragment is detached, and then it only reloads data.
        PropertyCenter.getInstance().addPropertyChangeListener(this);

        measureModule = CloudMeasureModuleCentreRoot.getInstance().obtainCurrent(MeasureType.OXY);
        // The cached controller is shared with the listener classes through this package-private
        // field and is set to null in onDestroy.
        controller = (BloodOxygenBaseController) measureModule.getCacheController();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_measure_oxygen_history, container, false);
        dateSwitch = (DateSwitchView) rootView.findViewById(R.id.ds_date);

        listView = (ExpandableListView) rootView.findViewById(R.id.list_main);
        monthText = (TextView) rootView.findViewById(R.id.tv_month_header);
        dateRangeText = (TextView) rootView.findViewById(R.id.tv_date_range_header);
        timesText = (TextView) rootView.findViewById(R.id.tv_times_header);
        sumTimesText = (TextView) rootView.findViewById(R.id.tv_sum_times_header);
        exceptionTimesText = (TextView) rootView.findViewById(R.id.tv_exception_times_header);

        expandIcon = (ImageView) rootView.findViewById(R.id.iv_expand);
        expandIcon.setBackgroundResource(R.drawable.cloud_record_icon_expand);

        headerLayout = (LinearLayout) rootView.findViewById(R.id.ll_header);
        emptyText = (TextView) rootView.findViewById(R.id.tv_empty);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initAdapter needs the list view from onCreateView and the controller from onAttach;
        // bindListeners then starts the first loadMonths, and the empty view reflects whatever
        // month list is present at that moment.
        initAdapter();
        bindListeners();
        refreshEmptyView(rootView);
    }

    private void initAdapter() {
        adapter = new BloodOxygenExpandableListAdapter(activity);
        View headerView = new View(activity);

        // Month summaries and the matching per-month record lists are handed over together; the
        // adapter then follows later loads as an observer of the controller until onDestroy
        // removes it.
        adapter.setData(controller.cancelUpdate(), controller.scheduleUpdate());
        controller.addObserver(adapter);
        //<listView header 会占据一个组号position>
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        //禁掉系统的伸缩图标
        listView.setGroupIndicator(null);
    }

    private void bindListeners() {

        // The switch runs from the first measurement up to now; with no first measure time the
        // minimum equals now, so paging backwards reaches the minimum limit at once.
        dateSwitch.setMaxTime(System.currentTimeMillis());
        dateSwitch.setCurrentTime(System.currentTimeMillis());
        if (controller.getFirstMeasureTime() == null) {
            dateSwitch.setMinTime(System.currentTimeMillis());
        } else {
            // The first measure time is in seconds and is scaled to milliseconds, e.g. 1500000000
            // becomes 1500000000000.
            dateSwitch.setMinTime(controller.getFirstMeasureTime() * 1000L);
        }
        controller.loadMonths(System.currentTimeMillis());

        headerLayout.setOnClickListener(this);
        listView.setOnScrollListener(this);
        listView.setOnChildClickListener(new ChildClickListener(this));
        listView.setOnItemLongClickListener(new ItemLongClickListener(this));
        listView.setOnGroupExpandListener(new GroupExpandListener(this));
        listView.setOnGroupCollapseListener(new GroupCollapseListener(this));
        dateSwitch.setValueListener(new DateSwitchListener(this));
    }

    final void loadRecord(int groupPosition, int childPosition) {
        if (controller.scheduleUpdate().size() > groupPosition) {
            selectedRecord = controller.scheduleUpdate().get(groupPosition)
                    .get(childPosition);
            // Saves the chosen record with the date switch's current time. The callback shows the
            // error dialog for every task event while the activity is alive, and event 11403 also
            // refreshes the empty view.
            controller.saveMeasure(selectedRecord, dateSwitch.getCurrentTime(), new TaskCallback() {
                @Override
                public void onTaskEvent(int taskEvent, Object data) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        ErrorDialogManager.showError(activity, 13, taskEvent);
                        switch (taskEvent) {
                            case 11403:
                                refreshEmptyView(rootView);
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_header:
                // Tapping the pinned header hides it, collapses the group it stands for and
                // selects that group's row so it moves to the top.
                headerLayout.setVisibility(View.GONE);
                listView.collapseGroup(expandedGroup);
                listView.setSelectedGroup(expandedGroup);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The adapter is unregistered before the controller reference is dropped, so the
        // controller stops notifying a list that is going away.
        if (controller != null) {
            controller.deleteObserver(adapter);
            controller = null;
        }
        PropertyCenter.getInstance().removePropertyChangeListener(this);
    }

    /**
     * 刷新空页面
     */
    public void refreshEmptyView(View rootView) {
        // The empty label depends only on the month summary list: it is shown when the list has no
        // entries and hidden otherwise.
        if (controller.cancelUpdate().size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * 延迟单例加载
     */
    private void createDialog(String title, String message, String okString, String cancelString) {

        // Confirm dismisses the dialog and then runs loadRecord with groupPosition and
        // childPosition as they stand at that moment, which is as the last long press set them.
        DialogCallback callback = new DialogCallback() {

            @Override
            public void onConfirm() {
                dialog.dismiss();
                loadRecord(groupPosition, childPosition);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        };

        dialog = new ConfirmDialog(activity, 1, callback, title, message, okString, cancelString).createDialog();
    }

    /**
     * 显示Dialog
     */
    final void showDialog(String title, String message, String okString, String cancelString) {
        // Nothing is shown once the activity is finishing; otherwise the single dialog is created
        // on first use and shown again on later calls.
        if (!activity.isFinishing()) {
            if (dialog == null)
                createDialog(title, message, okString, cancelString);
            dialog.show();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Item 0 is the empty header view added in initAdapter, so while it is visible no group
        // row is at the top and the pinned header is hidden.
        if (firstVisibleItem == 0) {
            headerLayout.setVisibility(View.GONE);
        }
        // Finds the row under the list's top-left corner and unpacks it into group and child
        // indices.
        int pos = view.pointToPosition(0, 0);
        if (pos != AbsListView.INVALID_POSITION) {
            long longPos = listView.getExpandableListPosition(pos);
            int childPos = ExpandableListView.getPackedPositionChild(longPos);
            int groupPos = ExpandableListView.getPackedPositionGroup(longPos);

            // Only a group row gives the header height; while the top row is a child, the last
            // measured height is reused.
            if (childPos == AdapterView.INVALID_POSITION) {
                View groupView = listView.getChildAt(pos - listView.getFirstVisiblePosition());
                headerHeight = groupView.getHeight();
            }

            if (headerHeight == 0) {
                return;
            }

            //有展开的组时，更新悬浮的组头
            if (expandedCount > 0) {
                // The top row's group becomes the pinned group even when that group is collapsed;
                // refreshGroupHeader then shows the header only if the group is expanded.
                expandedGroup = groupPos;
                refreshGroupHeader(groupPos);
            }
            if (expandedCount == 0) {
                headerLayout.setVisibility(View.GONE);
            }
        }

        // Slides the header up as the next group's row reaches it, using topMargin =
        // -(headerHeight - offset). With a height of 60 and the next row's top at 20 the margin is
        // -40; an offset equal to the height gives 0, so the header sits fully in place.
        if (expandedGroup != AdapterView.INVALID_POSITION) {
            int headerOffset = getHeaderOffset();
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) headerLayout.getLayoutParams();
            layoutParams.topMargin = -(headerHeight - headerOffset);
            headerLayout.setLayoutParams(layoutParams);
        }
    }

    private void refreshGroupHeader(int groupPosition) {
        // Every field comes from the summary at expandedGroup, which onScroll has just set equal
        // to groupPosition.
        monthText.setText(controller.cancelUpdate().get(expandedGroup).getMeasureMonth());
        String start = controller.cancelUpdate().get(expandedGroup).getMeasureMonthStart();
        String end = controller.cancelUpdate().get(expandedGroup).getMeasureMonthEnd();
        // The range is built from the month's start and end strings, and both counts are formatted
        // by DateUtils.formatCount.
        dateRangeText.setText(DateHelper.formatYearPair(start, end));
        String sumTimes = controller.cancelUpdate().get(expandedGroup).getMeasureSumTimes();
        sumTimesText.setText(DateUtils.formatCount(sumTimes));
        String exceptionTimes = controller.cancelUpdate().get(expandedGroup).getMeasureExceptionTimes();
        exceptionTimesText.setText(DateUtils.formatCount(exceptionTimes));

        // The header is visible only when the pinned group is the one passed in and that group is
        // currently expanded.
        if (expandedGroup == groupPosition) {
            if (listView.isGroupExpanded(groupPosition)) {
                headerLayout.setVisibility(View.VISIBLE);
            } else {
                headerLayout.setVisibility(View.GONE);
            }
        } else {
            headerLayout.setVisibility(View.GONE);
        }
    }

    private int getHeaderOffset() {
        // Probes the row one header height below the top. If that row belongs to another group,
        // its top is returned, so the pinned header is pushed up by that amount; otherwise the
        // full height is returned and the header stays in place.
        int firstViewBottom = headerHeight;
        int pos = listView.pointToPosition(0, firstViewBottom);
        if (pos != AdapterView.INVALID_POSITION) {
            long longPos = listView.getExpandableListPosition(pos);
            int group = ExpandableListView.getPackedPositionGroup(longPos);
            if (group != expandedGroup) {
                View firstView = listView.getChildAt(pos - listView.getFirstVisiblePosition());
                return firstView.getTop();
            }
        }

        return firstViewBottom;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void execute() {
        // A completed share only shows the export-success toast.
        ErrorDialogManager.showToastText(getActivity(), R.string.cloud_measure_wave_mp3_export_success);
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Either of the two property names reloads the months for the date shown on the switch.
        if ("property_refresh_my_modules".equals(event.getPropertyName())
                || "property_refresh_history_data".equals(event.getPropertyName())) {

            controller.loadMonths(dateSwitch.getCurrentTime());

            // The reload runs even when the fragment is detached, but the empty view is only
            // updated while it is attached.
            if (isDetached()) {
                return;
            }
            refreshEmptyView(rootView);
        }
    }
}
