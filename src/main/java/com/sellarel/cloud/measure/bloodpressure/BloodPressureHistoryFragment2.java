/*
 * Shows the blood pressure history as an expandable list of groups, with a date switcher that
 * selects the period and a sticky header that repeats the summary of the group at the top while
 * scrolling. On attach it takes the current BP module and that module's cache controller. The
 * adapter is registered as an observer of that controller, and refreshStatistics is called from
 * the date switcher, from property events and at startup. Group summaries come from cancelUpdate()
 * and record lists come from scheduleUpdate(), both indexed by the same group position. The
 * listener classes in this package write back into package-private fields such as selectedGroup,
 * currentGroup and expandedGroups.
 */
package com.sellarel.cloud.measure.bloodpressure;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.base.util.DateHelper;
import com.sellarel.cloud.comp.widget.DateSwitchView;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.measure.bloodpressure.adapter.BloodPressureExpandableListAdapter;
import com.sellarel.cloud.measure.bloodpressure.controller.BloodPressureStatisticsController;
import com.sellarel.component.DialogColors;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 血压的历史记录
 */
public class BloodPressureHistoryFragment2 extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener, PropertyChangeListener {
    /**
     * Inflated layout, kept so that updateEmptyState callers, including DeleteResultCallback, can
     * pass it after creation.
     */
    View rootView;
    /**
     * 日期控件
     */
    private DateSwitchView dateSwitch;
    /**
     * 被监听的控件
     */
    private ExpandableListView listView;
    /**
     * 被监听控件的适配器
     */
    private BloodPressureExpandableListAdapter adapter;
    /**
     * 分组头自定义部分
     */
    private TextView monthText;
    /**
     * Sticky-header labels, filled by updateGroupHeader from the summary at currentGroup.
     */
    private TextView dateRangeText;
    private TextView timeRangeText;
    private TextView sumTimesText;
    private TextView exceptionTimesText;
    /**
     * 宿主Activity
     */
    ActivityMeasureData measureData;
    /**
     * 设备没有历史记录的文本提示
     */
    private TextView emptyView;
    /**
     * 缓存控制器
     */
    BloodPressureStatisticsController cacheController;
    /**
     * 当前选中的血压模块
     */
    MeasureModule<?> module;
    /**
     * 当前点击的位于哪一组
     */
    int selectedGroup;
    /**
     * 当前点击的位于哪一个子元素
     */
    int selectedChild;
    /**
     * Record that deleteRecord resolves from scheduleUpdate() and hands to saveRecord.
     */
    private BloodPressure selectedBloodPressure;

    /**
     * Value read from TemporaryData under SINGLE_BP in onAttach; it stays null on a first attach
     * when that key is absent.
     */
    private BloodPressure temporaryBloodPressure;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an ActivityMeasureData, or this cast throws ClassCastException during
        // attach.
        this.measureData = (ActivityMeasureData) activity;
        if (TemporaryData.containsKey(TemporaryData.SINGLE_BP)) {
            temporaryBloodPressure = (BloodPressure) TemporaryData.get(TemporaryData.SINGLE_BP);
        }

        // The list data, the summaries and the first measure time below are all read through this
        // module's cache controller, which is cast to BloodPressureStatisticsController.
        this.module = CloudMeasureModuleCentreRoot.getInstance().obtainCurrent(MeasureType.BP);
        this.cacheController = (BloodPressureStatisticsController) this.module.getCacheController();
        // Writes back the value read above, which is null on a first attach when nothing was
        // stored.
        TemporaryData.save(TemporaryData.SINGLE_BP, temporaryBloodPressure);
        // Paired with removePropertyChangeListener in onDestroy.
        PropertyCenter.getInstance().addPropertyChangeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Passing false keeps the inflated view detached, because the fragment manager adds it to
        // the container itself.
        this.rootView = inflater.inflate(R.layout.base_activity_bpm_history, container, false);
        this.dateSwitch = (DateSwitchView) rootView.findViewById(R.id.date_switch);
        this.listView = (ExpandableListView) rootView.findViewById(R.id.lv_bpm_histroy);
        this.monthText = (TextView) rootView.findViewById(R.id.bpm_group_header_month);
        this.dateRangeText = (TextView) rootView.findViewById(R.id.bpm_group_header_daterange);
        this.timeRangeText = (TextView) rootView.findViewById(R.id.bpm_group_header_timerange);
        this.sumTimesText = (TextView) rootView.findViewById(R.id.bpm_group_header_sum_times);
        this.exceptionTimesText = (TextView) rootView.findViewById(R.id.bpm_group_header_exception_times);
        // stickyHeader is declared further down with the scroll-tracking fields.
        this.stickyHeader = (LinearLayout) rootView.findViewById(R.id.sticky_header_view);
        this.emptyView = (TextView) rootView.findViewById(R.id.activity_bpm_history_tv_status);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so every view looked up there exists; the adapter is installed
        // before the listeners that read through it.
        initList();
        initListeners();
        updateEmptyState(rootView);
    }

    /**
     * 初始化列表
     */
    private void initList() {
        // On a repeated call the old adapter is first removed as an observer, so only the new
        // adapter stays registered with the controller.
        if (this.adapter != null) {
            this.cacheController.deleteObserver(adapter);
        }
        this.adapter = new BloodPressureExpandableListAdapter(measureData);
        // add a blank view as header
        View blankHeaderView = new View(measureData);
        // 此行代码将当前的数据同步为缓存数据
        this.adapter.setData(this.cacheController.cancelUpdate(), this.cacheController.scheduleUpdate());
        this.cacheController.addObserver(adapter);
        // The blank header takes flat position 0, which is why onScroll hides the sticky header
        // when firstVisibleItem is 0; it is added before setAdapter, which older Android versions
        // require.
        this.listView.addHeaderView(blankHeaderView);
        this.listView.setAdapter(adapter);
        // 去除默认显示的右指向箭头
        this.listView.setGroupIndicator(null);
    }

    /**
     * 初级化监听器
     */
    private void initListeners() {
        // 将时间控制同步
        this.dateSwitch.setMaxTime(System.currentTimeMillis());
        this.dateSwitch.setCurrentTime(System.currentTimeMillis());

        /**
         * 最小日期取第一个测量数据的时间，没有数据时取当前时间
         */
        if (this.cacheController.getFirstMeasureTime() == null)
            this.dateSwitch.setMinTime(System.currentTimeMillis());
        else
            this.dateSwitch.setMinTime(this.cacheController.getFirstMeasureTime() * 1000L);
        // The minimum above treats getFirstMeasureTime as seconds and multiplies by 1000 for the
        // switcher's milliseconds, e.g. 1,600,000,000 s becomes 1,600,000,000,000 ms; statistics
        // are then loaded for now.
        this.cacheController.refreshStatistics(System.currentTimeMillis());

        this.stickyHeader.setOnClickListener(this);
        this.listView.setOnScrollListener(this);
        // Child clicks and long clicks both resolve records from scheduleUpdate() by group and
        // child index.
        this.listView.setOnChildClickListener(new ChildClickListener(this));
        // The long-click listener stores the row's group and child tags in selectedGroup and
        // selectedChild before the delete dialog opens.
        this.listView.setOnItemLongClickListener(new ItemLongClickListener(this));
        // 记录展开的分组
        this.listView.setOnGroupExpandListener(new GroupExpandListener(this));
        // 设置子菜单的关闭
        this.listView.setOnGroupCollapseListener(new GroupCollapseListener(this));
        // Each date change reruns refreshStatistics for the chosen time.
        this.dateSwitch.setValueListener(new DateSwitchListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * 没有数据时显示空提示
     */
    public void updateEmptyState(View v) {
        // Emptiness is judged only by the size of the summary list returned by cancelUpdate().
        if (cacheController.cancelUpdate().size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the sticky header collapses the group it shows and selects that group's row;
        // GroupCollapseListener then removes the group from expandedGroups.
        switch (v.getId()) {
            case R.id.sticky_header_view:
                // 此时需要折叠
                stickyHeader.setVisibility(View.GONE);
                listView.collapseGroup(currentGroup);
                listView.setSelectedGroup(currentGroup);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check makes a repeated call skip the controller, while the property listener is
        // removed in every case.
        if (cacheController != null) {
            cacheController.deleteObserver(adapter);
            cacheController = null;
        }
        PropertyCenter.getInstance().removePropertyChangeListener(this);
    }

    /**
     * 显示删除的对话框
     */
    final void showDeleteDialog() {
        if (!measureData.isActive)
            return;
        AlertDialog.Builder sortDialog = new AlertDialog.Builder(getActivity(), DialogColors.getDialogTheme());
        sortDialog.setTitle(getString(R.string.confirm_to_delete_title));
        sortDialog.setMessage(getString(R.string.confirm_to_delete_content));
        sortDialog.setCancelable(true);

        // Only the confirm button acts: it calls deleteRecord with the indices stored by the long
        // click.
        sortDialog.setPositiveButton(getString(R.string.confirm), new DeleteConfirmListener(this));
        sortDialog.setNegativeButton(getString(R.string.cancel), new DeleteCancelListener(this));

        sortDialog.create().show();
    }

    /**
     * 删除选中的记录
     *
     * @param selectedGroup
     *            选中组的角标
     * @param selectedChild
     *            选中item的角标
     */
    final void deleteRecord(int selectedGroup, int selectedChild) {
        // Guards the group index only, so selectedChild must be a valid index in that group's
        // list, otherwise get throws IndexOutOfBoundsException.
        if (cacheController.scheduleUpdate().size() <= selectedGroup)
            return;
        selectedBloodPressure = (BloodPressure) ((List) cacheController.scheduleUpdate().get(selectedGroup)).get(selectedChild);

        // The record and the switcher's current time go to saveRecord; DeleteResultCallback
        // reports the result and refreshes the empty hint when the result is 11403.
        this.cacheController.saveRecord(selectedBloodPressure, dateSwitch.getCurrentTime(), new DeleteResultCallback(this));
    }

    /**
     * Overlay pinned above the list; onScroll shifts its top margin so that the next group's row
     * pushes it upward.
     */
    private LinearLayout stickyHeader = null;
    /**
     * 当前选中的哪一组
     */
    int currentGroup = 0;
    /**
     * 用于记录当前已经展开的菜单的数量
     */
    int expandedGroupCount = 0;
    /**
     * Height of the last group row seen at the top in onScroll; while it is 0, onScroll returns
     * early and does not move the header.
     */
    private int groupHeaderHeight;
    /**
     * 用于记录当前已经展开的组别
     */
    Map<Integer, Integer> expandedGroups = new HashMap<Integer, Integer>();

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Position 0 is the blank header, so at the very top no group is pinned.
        if (firstVisibleItem == 0) {
            stickyHeader.setVisibility(View.GONE);
        }
        // 得到不能显示全时的位置指针
        int firstVisiblePositionOfListView = view.pointToPosition(0, 0);
        // pointToPosition(0, 0) gives the flat row under the top-left corner; INVALID_POSITION,
        // for example over a gap, skips group tracking for this scroll event.
        if (firstVisiblePositionOfListView != AdapterView.INVALID_POSITION) {
            long packedPostion = listView.getExpandableListPosition(firstVisiblePositionOfListView);
            int childPosition = ExpandableListView.getPackedPositionChild(packedPostion);
            int groupPosition = ExpandableListView.getPackedPositionGroup(packedPostion);
            // A child value of -1 means the top row is a group row, and its view is found by
            // offset from the first visible position, e.g. flat position 7 with first visible 5
            // gives child view 2.
            if (childPosition == -1) {
                groupHeaderHeight = listView.getChildAt(firstVisiblePositionOfListView - listView.getFirstVisiblePosition())
                        .getHeight();
            }
            if (groupHeaderHeight == 0) {
                return;
            }
            // While any group is expanded the header follows the group of the top row; with none
            // expanded it stays hidden.
            if (expandedGroupCount > 0) {
                currentGroup = groupPosition;
                updateGroupHeader(groupPosition);
            }
            if (expandedGroupCount == 0) {
                stickyHeader.setVisibility(View.GONE);
            }
        }
        // getPackedPositionGroup returns -1 for positions outside any group, and that value skips
        // the margin update.
        if (currentGroup != -1) {
            int nextSectionPosition = getStickyHeaderTop();
            ViewGroup.MarginLayoutParams marginLayout = (ViewGroup.MarginLayoutParams) stickyHeader.getLayoutParams();
            // Example: a header height of 60 with the next group's row top at 40 gives topMargin
            // -20, sliding the header up 20 px; when no other group is below, the margin is 0.
            int marginTop = groupHeaderHeight - nextSectionPosition;
            marginLayout.topMargin = -marginTop;
            stickyHeader.setLayoutParams(marginLayout);
        }
    }

    /**
     * 更新scrollHeader当前显示的组
     *
     * @param groupPosition
     */
    private void updateGroupHeader(int groupPosition) {
        // All labels read the summary at currentGroup, which equals groupPosition when onScroll
        // calls this method.
        monthText.setText(cacheController.cancelUpdate().get(currentGroup).getMeasureMonth());
        String startMillis = cacheController.cancelUpdate().get(currentGroup).getMeasureMonthStart();
        String endMillis = cacheController.cancelUpdate().get(currentGroup).getMeasureMonthEnd();
        dateRangeText.setText(DateHelper.formatYearPair(startMillis, endMillis));

        String measureSumTimes = cacheController.cancelUpdate().get(currentGroup).getMeasureSumTimes();
        sumTimesText.setText(DateUtils.formatCount(measureSumTimes));
        String measureExceptionTimes = cacheController.cancelUpdate().get(currentGroup).getMeasureExceptionTimes();
        exceptionTimesText.setText(DateUtils.formatCount(measureExceptionTimes));
        // The header is shown only for an expanded group, so a collapsed group at the top gets no
        // pinned copy.
        if (currentGroup == groupPosition && listView.isGroupExpanded(groupPosition))
            stickyHeader.setVisibility(View.VISIBLE);
        else
            stickyHeader.setVisibility(View.GONE);
    }

    /**
     * 得到当前标题的位置，是否离开了当前显示区域
     */
    private int getStickyHeaderTop() {
        // Probes the row just below the header's height; if it belongs to a group other than
        // currentGroup, that row's top is returned so it can push the header up, otherwise the
        // full height is returned.
        int headerTop = groupHeaderHeight;
        int firstVisibleItemPosition = listView.pointToPosition(0, groupHeaderHeight);
        if (firstVisibleItemPosition != AdapterView.INVALID_POSITION) {
            long packedPostion = listView.getExpandableListPosition(firstVisibleItemPosition);
            int groupPosition = ExpandableListView.getPackedPositionGroup(packedPostion);
            if (groupPosition != currentGroup) {
                View firstVisibleView = listView.getChildAt(firstVisibleItemPosition - listView.getFirstVisiblePosition());
                headerTop = firstVisibleView.getTop();
            }
        }
        return headerTop;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * 显示错误提示
     */
    public void showErrorDialog() {
        ErrorDialogManager.showToastText(getActivity(), R.string.error_device_no_data);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Both events reload statistics for the date currently shown; the empty hint is updated
        // only while the fragment is attached.
        if ("property_refresh_my_modules".equals(evt.getPropertyName())
                || "property_refresh_history_data".equals(evt.getPropertyName())) {
            cacheController.refreshStatistics(dateSwitch.getCurrentTime());
            if (!isDetached()) {
                updateEmptyState(rootView);
            }
        }
    }
}
