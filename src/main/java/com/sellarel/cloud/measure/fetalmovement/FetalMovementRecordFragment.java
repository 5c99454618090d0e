/*
 * Shows the history of fetal movement records as an expandable list of groups, each with its child
 * records. The data comes from the FM module's cached FetalMovementStatController. The adapter
 * observes that controller, so each loadStatistics call refreshes the list. A date switch bounds
 * and picks the period to load, and property-change events trigger reloads. While scrolling, a
 * pinned header repeats the top expanded group's month, range and total count, and is pushed up by
 * the next group row.
 */
package com.sellarel.cloud.measure.fetalmovement;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.util.DateHelper;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.widget.DateSwitchView;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.fetalmovement.adapter.FetalMovementListExpandableAdapter;
import com.sellarel.cloud.measure.fetalmovement.controller.FetalMovementStatController;
import com.sellarel.cloud.measure.fetalmovement.share.external.FetalMovementListShare;
import com.sellarel.cloud.share.ShareAction;
import com.sellarel.component.DialogColors;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;
import com.sellarel.mcloud.data.bean.dbtable.FetalMovement;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;

public class FetalMovementRecordFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener, ShareAction,
        PropertyChangeListener {


    /**
     * Host activity, cast in onAttach. Any other host type throws ClassCastException.
     */
    ActivityMeasureData dataActivity;
    //顶部日期选择
    private DateSwitchView dateSwitchView;
    /**
     * Read from TemporaryData and written back under the same key. If the key is absent, null is
     * stored.
     */
    private FetalHeart fetalHeart;


    private FetalMovement selectedRecord;

    FetalMovementStatController controller;

    /**
     * Adapter
     */
    private FetalMovementListExpandableAdapter adapter;
    private ExpandableListView listView;
    private int headerHeight;
    /**
     * Group shown in the pinned header. onScroll sets it and the header click collapses it.
     */
    int selectedGroup = 0;
    /**
     * Never changed inside this class. onScroll treats zero as no expanded group and hides the
     * pinned header.
     */
    int expandedGroups = 0;

    private TextView emptyView;

    int cachedIndex;
    int cachedCount;
    private TextView monthText;
    private LinearLayout groupHeaderView;
    private TextView rangeText;
    private TextView statsLabel;
    private TextView sumTimesText;

    View rootView;

    SparseIntArray typeCounts = new SparseIntArray();

    /**
     * The share button is wired to onClick but hidden. The title opens SyncClickListener instead
     * of going through onClick.
     */
    @Override
    protected void renderActionBar(ActionBar actionBar) {
        super.renderActionBar(actionBar);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_action_bar_tool, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_action_bar_title);
        ImageButton back = (ImageButton) view.findViewById(R.id.ib_action_bar_back);
        ImageButton add = (ImageButton) view.findViewById(R.id.ib_action_bar_add);
        ImageButton share = (ImageButton) view.findViewById(R.id.ib_action_bar_share);
        textView.setText(getResources().getString(R.string.data_center));
        textView.setOnClickListener(new SyncClickListener(this));
        back.setImageResource(R.drawable.selector_button_back);
        add.setImageResource(R.drawable.selector_button_add);
        share.setImageResource(R.drawable.selector_button_share);
        share.setVisibility(View.GONE);
        back.setOnClickListener(this);
        add.setOnClickListener(this);
        share.setOnClickListener(this);
        actionBar.setCustomView(view, layoutParams);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        dataActivity = (ActivityMeasureData) activity;
        if (TemporaryData.containsKey(TemporaryData.SINGLE_FH)) {
            fetalHeart = (FetalHeart) TemporaryData.get(TemporaryData.SINGLE_FH);
        }
        TemporaryData.save(TemporaryData.SINGLE_FH, fetalHeart);
        // Assumes the FM module's cache controller is a FetalMovementStatController. It is shared,
        // which is why onDestroy must detach the adapter from it.
        controller = (FetalMovementStatController) CloudMeasureModuleCentreRoot.getInstance().obtainCurrent(MeasureType.FM)
                .getCacheController();
        // Paired with the removal in onDestroy, so no listener outlives the fragment.
        PropertyCenter.getInstance().addPropertyChangeListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_fetal_movement_record, container, false);
        dateSwitchView = (DateSwitchView) rootView.findViewById(R.id.dateSwitchFetalMovement);
        listView = (ExpandableListView) rootView.findViewById(R.id.list_data_center_fm);
        monthText = (TextView) rootView.findViewById(R.id.tvFetalMonth);
        rangeText = (TextView) rootView.findViewById(R.id.tvFetalRange);
        statsLabel = (TextView) rootView.findViewById(R.id.tvFetalStats);
        sumTimesText = (TextView) rootView.findViewById(R.id.tvFetalSumTimes);
        groupHeaderView = (LinearLayout) rootView.findViewById(R.id.llFetalDetail);
        emptyView = (TextView) rootView.findViewById(R.id.tvFMEmpty);
        return rootView;
    }

    /**
     * Runs after onCreateView, so all views are bound before the adapter, listeners and empty view
     * use them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupAdapter();
        setupListeners();
        updateEmptyView(rootView);
    }

    private void setupAdapter() {
        adapter = new FetalMovementListExpandableAdapter(dataActivity);
        View headerView = new View(dataActivity);
        // Group rows come from scheduleUpdate and child rows from getChildData4. Registering the
        // adapter as an observer keeps it in step with later loads.
        adapter.setData(controller.scheduleUpdate(), controller.getChildData4());

        adapter.setBaby(AccountProxy.getInstance().getCurrentBaby());
        controller.addObserver(adapter);
        // The blank header is added before setAdapter, which older ListView versions require. It
        // occupies flat position 0, so onScroll converts positions with getExpandableListPosition.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        listView.setGroupIndicator(null);
    }

    private void setupListeners() {
        dateSwitchView.setMaxTime(System.currentTimeMillis());
        dateSwitchView.setCurrentTime(System.currentTimeMillis());
        // The first measure time is in seconds, so it is scaled by 1000. With no measurement, min
        // equals max, which limits the switch to the current time.
        if (controller.getFirstMeasureTime() == null) {
            dateSwitchView.setMinTime(System.currentTimeMillis());
        } else {
            dateSwitchView.setMinTime(controller.getFirstMeasureTime() * 1000L);
        }
        controller.loadStatistics(System.currentTimeMillis());

        groupHeaderView.setOnClickListener(this);
        listView.setOnScrollListener(this);
        listView.setOnChildClickListener(new ChildClickListener(this));
        listView.setOnItemLongClickListener(new ItemLongClickListener(this));
        listView.setOnGroupExpandListener(new GroupExpandListener(this));
        listView.setOnGroupCollapseListener(new GroupCollapseListener(this));
        dateSwitchView.setValueListener(new LoadMoreListener(this));
    }

    /**
     * Detaching the adapter and dropping the controller stops further adapter updates after the
     * fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (controller != null) {
            controller.deleteObserver(adapter);
            controller = null;
        }
        PropertyCenter.getInstance().removePropertyChangeListener(this);
    }

    /**
     * Probes the row at the top edge. When it is a group row, its height becomes headerHeight.
     * Until a group row has been seen, the offset step is skipped. While any group is expanded,
     * the top row's group becomes selectedGroup and fills the pinned header.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

        // Position 0 is the blank header view, so the list is at its very top and nothing should
        // be pinned.
        if (firstVisibleItem == 0) {
            groupHeaderView.setVisibility(View.GONE);
        }

        int point = view.pointToPosition(0, 0);
        if (point != ListView.INVALID_POSITION) {
            long pos = listView.getExpandableListPosition(point);
            int itemType = ExpandableListView.getPackedPositionChild(pos);
            int groupPosition = ExpandableListView.getPackedPositionGroup(pos);
            if (itemType == ListView.INVALID_POSITION) {
                // Subtracting the first visible position turns the flat list position into an
                // index among the visible child views.
                View groupView = listView.getChildAt(point - listView.getFirstVisiblePosition());
                headerHeight = groupView.getHeight();
            }

            if (headerHeight == 0)
                return;

            if (expandedGroups > 0) {
                selectedGroup = groupPosition;
                updateGroupHeader(selectedGroup);
            }

            if (expandedGroups == 0) {
                groupHeaderView.setVisibility(View.GONE);
            }
        }

        if (selectedGroup != ListView.INVALID_POSITION) {
            int groupHeaderTop = computeHeaderOffset();
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) groupHeaderView.getLayoutParams();
            // The header slides up as the next group row approaches. For example, headerHeight 60
            // and next row top 45 gives a top margin of -15, and a top of 60 or more gives 0.
            lp.topMargin = -((headerHeight - groupHeaderTop));
            groupHeaderView.setLayoutParams(lp);
        }
    }

    /**
     * Probes the row just below the pinned header's height. If it belongs to a different group,
     * that row's top is returned. Otherwise headerHeight is returned, which leaves the header
     * fully visible.
     */
    private int computeHeaderOffset() {
        int headerTop = headerHeight;
        int point = listView.pointToPosition(0, headerHeight);
        if (point != ListView.INVALID_POSITION) {
            long pos = listView.getExpandableListPosition(point);
            int groupPosition = ExpandableListView.getPackedPositionGroup(pos);

            if (groupPosition != selectedGroup) {
                View groupView = listView.getChildAt(point - listView.getFirstVisiblePosition());
                headerTop = groupView.getTop();
            }
        }
        return headerTop;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    private void onBackClicked() {
        dataActivity.goBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_action_bar_share:
                execute();
                break;
            case R.id.ib_action_bar_back:
                onBackClicked();
                break;
            case R.id.ib_action_bar_add:
                openMeasure();
                break;
            // Hides the pinned header and collapses its group. setSelectedGroup then scrolls that
            // group's row to the top edge.
            case R.id.llFetalDetail:
                groupHeaderView.setVisibility(View.GONE);
                listView.collapseGroup(selectedGroup);
                // 让标题栏对齐边界
                listView.setSelectedGroup(selectedGroup);
                break;

            default:
                break;
        }
    }

    /**
     * Leaves the share type, measure key and a ReportEntity in TemporaryData, then runs the list
     * share.
     */
    @Override
    public void execute() {
        TemporaryData.save("share_type", 5);
        TemporaryData.save("share:measure_type", com.sellarel.cloud.base.controller.module.device.MeasureType.FM.getKey());

        ReportEntity reportEntity = new ReportEntity();
        Calendar cal = Calendar.getInstance();
        // Calendar months are zero-based, so 1 is added. Two-digit padding makes month index 2
        // become "03", which is appended to the year to give a six-digit year-month.
        reportEntity.curYearMonth = cal.get(Calendar.YEAR) + String.format("%02d", cal.get(Calendar.MONTH) + 1);
        TemporaryData.save(ReportEntity.class.getName(), reportEntity);

        new FetalMovementListShare(getActivity()).execute();
    }

    private void openMeasure() {
        MeasureActivity.start(dataActivity, MeasureModuleHelper.getModule(MeasureType.FM).getMeasureFragmentProxy());
    }

    /**
     * Looks up the record at the given group and child and passes it to deleteRecord with the date
     * switch's current time. TaskResultListener receives the result.
     */
    final void openChildRecord(int groupIndex, int childIndex) {
        if (controller.getChildData4().size() >= groupIndex) {
            selectedRecord = controller.getChildData4().get(groupIndex).get(childIndex);
            controller.deleteRecord(selectedRecord, dateSwitchView.getCurrentTime(), new TaskResultListener(this));
        }
    }

    final void showDeleteConfirm() {
        // The dialog is only built while the host activity reports it is active.
        if (dataActivity.isActive) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), DialogColors.getDialogTheme());
            builder.setTitle(getString(R.string.ale));
            builder.setMessage(getString(R.string.meaResultDeleteMsg));
            builder.setCancelable(true);
            // Yes goes to DeleteConfirmListener and no to CancelClickListener.
            builder.setPositiveButton(getString(R.string.yes), new DeleteConfirmListener(this));
            builder.setNegativeButton(getString(R.string.no), new CancelClickListener(this));
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * The texts come from selectedGroup's entry. The argument only decides visibility, and
     * onScroll passes selectedGroup, so the two agree. The header shows only when that group is
     * expanded.
     */
    private void updateGroupHeader(int group) {
        monthText.setText(controller.scheduleUpdate().get(selectedGroup).getMeasureMonth());
        String dateStart = controller.scheduleUpdate().get(selectedGroup).getMeasureMonthStart();
        String dateEnd = controller.scheduleUpdate().get(selectedGroup).getMeasureMonthEnd();
        rangeText.setText(DateHelper.formatYearPair(dateStart, dateEnd));
        final String times = controller.scheduleUpdate().get(selectedGroup).getMeasureSumTimes();
        sumTimesText.setText(DateUtils.formatCount(times));
        boolean isExpanded = (selectedGroup == group && listView.isGroupExpanded(group));
        if (isExpanded) {
            groupHeaderView.setVisibility(View.VISIBLE);
        } else {
            groupHeaderView.setVisibility(View.GONE);
        }
    }

    public void updateEmptyView(View rootView) {
        // The empty message shows when the controller currently holds no groups.
        if (this.controller.scheduleUpdate().size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Either refresh event reloads the period chosen in the date switch. The empty view is
        // only touched while attached.
        if ("property_refresh_my_modules".equals(event.getPropertyName())
                || "property_refresh_history_data".equals(event.getPropertyName())) {
            controller.loadStatistics(dateSwitchView.getCurrentTime());
            if (!isDetached()) {
                updateEmptyView(null);
            }
        }
    }
}
