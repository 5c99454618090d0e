/*
 * Shows ear temperature history as an expandable list of month groups, with a pinned header that
 * describes the group at the top of the list and slides up as the next group arrives. onAttach
 * fetches the ET module and its cache controller and registers for property events. onCreateView
 * binds the views, and onActivityCreated builds the adapter from the controller's cancelUpdate
 * groups and scheduleUpdate children, then sets the date range and loads statistics. The History*
 * listeners write expandedGroup, expandedGroups, expandedGroupCount and the selected indices
 * straight into package-private fields, which onScroll and showDeleteDialog read. Date switches
 * and property events reload statistics for the shown time, and onDestroy undoes the observer and
 * listener registrations.
 */
package com.sellarel.cloud.measure.eartemperature;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.base.util.DateHelper;
import com.sellarel.cloud.comp.widget.DateSwitchView;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.measure.eartemperature.adapter.EartemperatureExpandableListAdapter;
import com.sellarel.cloud.measure.eartemperature.controller.EarTemperatureController;
import com.sellarel.cloud.share.ShareAction;
import com.sellarel.component.DialogColors;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class EarTemperatureDataFragment extends BaseFragment implements OnClickListener, OnScrollListener, ShareAction,
        PropertyChangeListener {
    /**
     * The ET module from the module centre; it supplies the cache controller and the detail
     * navigation used by the child click listener.
     */
    EarTemperatureModule module;
    private ExpandableListView listView;
    private EartemperatureExpandableListAdapter adapter;

    /**
     * The group the pinned header describes. It is -1 until a group expands, and is then set both
     * on expand and by onScroll to the group at the top; collapsing does not reset it.
     */
    int expandedGroup = -1;
    int expandedGroupCount = 0;
    int selectedGroupIndex;
    int selectedChildIndex;
    /**
     * Used as a set of expanded group indices, with key equal to value; expandedGroupCount mirrors
     * its size so onScroll can tell whether any group is open.
     */
    Map<Integer, Integer> expandedGroups = new HashMap<Integer, Integer>();

    private LinearLayout groupHeader = null;
    private TextView monthView;
    private TextView dateRangeView;
    private TextView timesView;
    private TextView sumTimesView;
    private TextView exceptionTimesView;
    private TextView emptyView;

    ActivityMeasureData measureActivity;
    EarTemperatureController cacheController;
    View rootView;
    private EarTemperature singleRecord;
    private DateSwitchView dateSwitchView;
    /**
     * Height of a group row, measured in onScroll. It stays 0 until a group row reaches the top,
     * and while it is 0 the pinned-header logic is skipped.
     */
    private int groupHeaderHeight;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        module = (EarTemperatureModule) CloudMeasureModuleCentreRoot.getInstance()
                .obtainCurrent(MeasureType.ET);
        measureActivity = (ActivityMeasureData) activity;
        cacheController = module.getCacheController();

        // Reads a record handed over through TemporaryData, then writes the field back under the
        // same key, so when the key was absent this stores null.
        if (TemporaryData.containsKey(TemporaryData.SINGLE_ET)) {
            singleRecord = (EarTemperature) TemporaryData
                    .get(TemporaryData.SINGLE_ET);
        }

        TemporaryData.save(TemporaryData.SINGLE_ET, singleRecord);
        // Paired with the removal in onDestroy; without that removal propertyChange would keep
        // reaching a destroyed fragment.
        PropertyCenter.getInstance().addPropertyChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_eartemperature_data,
                container, false);

        listView = (ExpandableListView) rootView.findViewById(R.id.counter_list);
        dateSwitchView = (DateSwitchView) rootView.findViewById(R.id.date_switch);

        emptyView = (TextView) rootView.findViewById(R.id.empty_view);
        monthView = (TextView) rootView.findViewById(R.id.counter_head_month);
        dateRangeView = (TextView) rootView.findViewById(R.id.counter_head_date_range);
        timesView = (TextView) rootView.findViewById(R.id.counter_times_text);
        sumTimesView = (TextView) rootView.findViewById(R.id.counter_sum_number_text);
        exceptionTimesView = (TextView) rootView.findViewById(R.id.exception_number_tv);
        groupHeader = (LinearLayout) rootView.findViewById(R.id.counter_head_month_bar);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initAdapter();
        setupListeners();
        updateEmptyView(rootView);
    }

    private void initAdapter() {
        // Detach the previous adapter from the controller before replacing it, or the old adapter
        // would keep receiving controller notifications.
        if (adapter != null) {
            cacheController.deleteObserver(adapter);
        }
        adapter = new EartemperatureExpandableListAdapter(measureActivity);
        // This empty header view takes flat position 0, so list positions are offset by one from
        // groups, and firstVisibleItem 0 means this blank row is at the top.
        View head = new View(measureActivity);
        // Groups come from cancelUpdate and the per-group record lists from scheduleUpdate; the
        // adapter then observes the controller for later changes.
        adapter.setData(cacheController.cancelUpdate(), cacheController.scheduleUpdate());
        cacheController.addObserver(adapter);
        listView.addHeaderView(head);
        listView.setAdapter(adapter);
        // Null removes the default expand arrow from group rows.
        listView.setGroupIndicator(null);
    }

    private void closeActivity() {
        measureActivity.goBack();
    }

    private void setupListeners() {
        // 设置当前时间以及时间的选择范围。
        dateSwitchView.setMaxTime(System.currentTimeMillis());
        dateSwitchView.setCurrentTime(System.currentTimeMillis());
        // With no first measure time the selectable range shrinks to now. Otherwise the stored
        // value is multiplied by 1000 to match currentTimeMillis, so 1,000 becomes 1,000,000 ms.
        if (cacheController.getFirstMeasureTime() == null) {
            dateSwitchView.setMinTime(System.currentTimeMillis());
        } else {
            dateSwitchView.setMinTime(cacheController.getFirstMeasureTime() * 1000L);
        }

        // 加载初始化数据以及监听数据变化
        cacheController.loadStatistics(System.currentTimeMillis());

        groupHeader.setOnClickListener(this);
        listView.setOnScrollListener(this);
        listView.setOnChildClickListener(new HistoryChildClickListener(this));
        listView.setOnItemLongClickListener(new HistoryItemLongClickListener(this));
        listView.setOnGroupExpandListener(new HistoryGroupExpandListener(this));
        listView.setOnGroupCollapseListener(new HistoryGroupCollapseListener(this));

        // Moving to another time reloads that period's statistics; the lower limit reports an error.
        dateSwitchView.setValueListener(new GroupLimitListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregister the adapter and drop the controller reference; the null check lets this step
        // be skipped when there is no controller.
        if (cacheController != null) {
            cacheController.deleteObserver(adapter);
            cacheController = null;
        }
        PropertyCenter.getInstance().removePropertyChangeListener(this);
    }

    public void updateEmptyView(View rootView) {
        // Emptiness is judged by the number of groups from cancelUpdate, not by the number of
        // records.
        if (cacheController.cancelUpdate().size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the record by group and child index and passes it to deleteMeasure for the time
     * currently shown. The callback reports the result and refreshes the empty view.
     */
    final void loadRecordAt(int groupPosition, int childPosition) {
        // Nothing happens when groupPosition is past the end of scheduleUpdate, for example after
        // a reload shrank the list between the long press and the confirmation.
        if (cacheController.scheduleUpdate().size() > groupPosition) {
            EarTemperature counter = cacheController.scheduleUpdate()
                    .get(groupPosition).get(childPosition);
            cacheController.deleteMeasure(counter, dateSwitchView
                    .getCurrentTime(), new GroupTaskCallback(this));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                closeActivity();
                break;

            // Tapping the pinned header hides it, collapses the group it shows and moves that
            // group's row to the top.
            case R.id.counter_head_month_bar:
                // 这里特别注意没有collapse之前重新expand的后果
                groupHeader.setVisibility(View.GONE);
                listView.collapseGroup(expandedGroup);
                listView.setSelectedGroup(expandedGroup);
                break;
        }
    }

    final void showDeleteDialog() {
        // No dialog is shown while the activity's isActive flag is false.
        if (measureActivity.isActive) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(
                    getActivity(), DialogColors.getDialogTheme());
            dialog.setTitle(getString(R.string.dialog_title_Notice));
            dialog.setMessage(getString(R.string.dialog_prompt_delete_record));
            dialog.setCancelable(true);
            dialog.setPositiveButton(getString(R.string.dialog_yes),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Uses the indices that HistoryItemLongClickListener stored when the
                            // row was long-pressed.
                            loadRecordAt(selectedGroupIndex, selectedChildIndex);
                        }
                    });
            dialog.setNegativeButton(getString(R.string.dialog_no),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            dialog.create().show();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // firstVisibleItem 0 is the blank header view, so no group has scrolled under the pinned
        // header yet.
        if (firstVisibleItem == 0) {
            groupHeader.setVisibility(View.GONE);
        }

        // Flat position of the row at the list's top edge, which is then turned into a packed
        // group and child position.
        int firstPosition = view.pointToPosition(0, 0);
        if (firstPosition != android.widget.AdapterView.INVALID_POSITION) {
            long firstPositionVal = listView
                    .getExpandableListPosition(firstPosition);

            int firstPositionChild = ExpandableListView
                    .getPackedPositionChild(firstPositionVal);
            int firstPositionGroup = ExpandableListView
                    .getPackedPositionGroup(firstPositionVal);

            // A child of -1 means the top row is a group row, and its height becomes the pinned
            // header height.
            if (firstPositionChild == -1) {
                View firstView = listView.getChildAt(firstPosition
                        - listView.getFirstVisiblePosition());
                groupHeaderHeight = firstView.getHeight();
            }

            // 尚未得到组标题高度时不处理
            if (groupHeaderHeight == 0) {
                return;
            }

            // While at least one group is open, the header follows whichever group's rows are at
            // the top.
            if (expandedGroupCount > 0) {
                expandedGroup = firstPositionGroup;
                updateGroupHeader(firstPositionGroup);
            }

            // 对于重新打开的情况
            if (expandedGroupCount == 0) {
                groupHeader.setVisibility(View.GONE);
            }
        }

        // Slides the header up by the part the next group's row overlaps. With a height of 60 and
        // the next group's top at 40 the margin is -20; with no next group in that band the offset
        // is 60 and the margin is 0.
        if (expandedGroup != -1) {
            int headerOffset = getHeaderOffset();
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) groupHeader
                    .getLayoutParams();
            layoutParams.topMargin = -(groupHeaderHeight - headerOffset);
            groupHeader.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Fills the pinned header from the cancelUpdate group at expandedGroup; onScroll sets
     * expandedGroup to firstPositionGroup just before calling this.
     */
    private void updateGroupHeader(int firstPositionGroup) {
        monthView.setText(cacheController.cancelUpdate()
                .get(expandedGroup).getMeasureMonth());
        String _firstDate = cacheController.cancelUpdate()
                .get(expandedGroup).getMeasureMonthStart();
        String _lastDate = cacheController.cancelUpdate()
                .get(expandedGroup).getMeasureMonthEnd();
        dateRangeView.setText(DateHelper.formatYearPair(_firstDate, _lastDate));

        String _sumTimes = cacheController.cancelUpdate().get(expandedGroup)
                .getMeasureSumTimes();
        // Single-character counts are zero-padded, so "7" becomes "07", "12" is left as is and
        // null is passed through.
        if (_sumTimes != null && _sumTimes.length() == 1) {
            sumTimesView.setText("0" + _sumTimes);
        } else {
            sumTimesView.setText(_sumTimes);
        }

        String exceptionTimes = cacheController.cancelUpdate().get(expandedGroup)
                .getMeasureExceptionTimes();
        if (exceptionTimes != null && exceptionTimes.length() == 1) {
            exceptionTimesView.setText("0" + exceptionTimes);
        } else {
            exceptionTimesView.setText(exceptionTimes);
        }

        // The header is shown only when the group at the top is expanded; a collapsed group at the
        // top hides it.
        if (expandedGroup == firstPositionGroup
                && listView.isGroupExpanded(firstPositionGroup)) {
            groupHeader.setVisibility(View.VISIBLE);
        } else {
            groupHeader.setVisibility(View.GONE);
        }
    }

    /**
     * Returns how much of the header height is clear: the full height by default, or the top of
     * the next group's first row when that row lies within the header's height.
     */
    private int getHeaderOffset() {
        int headerOffset = groupHeaderHeight;

        // 得到下一组开始的位置
        int nextGroupFirstPosition = listView.pointToPosition(0,
                groupHeaderHeight);
        if (nextGroupFirstPosition != android.widget.AdapterView.INVALID_POSITION) {
            // 获取下一组第一个位置的值
            long nextGroupFirstPositionVal = listView
                    .getExpandableListPosition(nextGroupFirstPosition);
            // 计算出下一组第一个位置的组的下标
            int nextGroupFirstPositionGroup = ExpandableListView
                    .getPackedPositionGroup(nextGroupFirstPositionVal);

            // 这里触发的前提是，下一组和当前的这一组不在同一个组中，这样的话就可以判定下一组已经进入了可视范围
            if (nextGroupFirstPositionGroup != expandedGroup) {
                // 得到下一组第一个位置的视图，目的在于得到视图距离顶层view的距离
                View nextGroupView = listView
                        .getChildAt(nextGroupFirstPosition
                                - listView.getFirstVisiblePosition());
                // 距离顶部的距离
                int nextGroupViewTopMargin = nextGroupView.getTop();
                headerOffset = nextGroupViewTopMargin;
            }
        }
        return headerOffset;
    }

    @Override
    public void execute() {
        // Sharing from this screen only shows a toast.
        ErrorDialogManager
                .showToastText(getActivity(), R.string.table_title_sharing);

    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Both property names trigger the same reload for the time shown in dateSwitchView, and
        // the empty view is refreshed only while the fragment is attached.
        if ("property_refresh_my_modules".equals(evt.getPropertyName())) {
            cacheController.loadStatistics(dateSwitchView.getCurrentTime());
            if (!isDetached()) {
                updateEmptyView(rootView);
            }
        }
        if ("property_refresh_history_data".equals(evt
                .getPropertyName())) {
            cacheController.loadStatistics(dateSwitchView.getCurrentTime());
            if (!isDetached()) {
                updateEmptyView(rootView);
            }
        }
    }

}
