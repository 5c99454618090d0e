/*
 * Shows a month-by-month history of basal body temperature records in an expandable list, with one
 * group per month and that month's records as its children, and lets the user open or delete a
 * record. On attach it takes the BBT module's cache controller. The controller's cancelUpdate()
 * list feeds the month statistics and its scheduleUpdate() list of lists feeds the records. The
 * adapter is registered as the controller's observer, and loadStatistics() reloads the data for
 * the date picked in the date switch. Small listener classes in this package keep a reference to
 * the fragment and update its package-visible fields, and onScroll keeps a sticky month header
 * pinned above the expanded group at the top.
 */
package com.sellarel.cloud.measure.basebodytemperature;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import com.sellarel.cloud.measure.basebodytemperature.adapter.BBTExpandableListAdapter;
import com.sellarel.cloud.measure.basebodytemperature.controller.BBTMeasureController;
import com.sellarel.cloud.share.ShareAction;
import com.sellarel.component.DialogColors;
import com.sellarel.mcloud.data.bean.dbtable.BaseBodyTemperature;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

public class BodyTemperatureHistoryFragment extends
		com.sellarel.mcloud.base.ui.BaseFragment implements View.OnClickListener,
		AbsListView.OnScrollListener, ShareAction, PropertyChangeListener {

	private BBTExpandableListAdapter adapter;
	/**
	 * Group last expanded or shown in the sticky header; -1 means none yet.
	 */
	int expandedGroup = -1;
	/**
	 * Number of currently expanded groups, kept equal to expandedGroups.size() by the expand and
	 * collapse listeners; 0 hides the sticky header in onScroll.
	 */
	int expandedCount = 0;
	/**
	 * Indices of the long-pressed row, written by ItemLongClickListener and read back by
	 * DeleteConfirmListener when the user confirms the delete.
	 */
	int selectedChild, selectedGroup;
	/**
	 * Used as a set of expanded group positions: each key maps to itself.
	 */
	Map<Integer, Integer> expandedGroups = new HashMap<>();
	/**
	 * Height of the most recently measured group row; it stays 0 until a group row has been at the
	 * top, and onScroll stops early while it is 0.
	 */
	private int headerHeight;
	BBTMeasureController cacheController;
    ActivityMeasureData measureData;
	private DateSwitchView dateSwitch;
	private ExpandableListView listView;
	private LinearLayout stickyHeader = null;
	private TextView monthText, rangeText, timesText, sumTimesText,
			exceptionTimesText, emptyView;

	private BaseBodyTemperature singleBbt;
	View rootView;
    BBTModule module;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The current BBT module supplies both the cache controller and the detail navigation used
		// by ChildClickListener; the activity must implement ActivityMeasureData or the cast
		// fails.
		module = (BBTModule) CloudMeasureModuleCentreRoot.getInstance().obtainCurrent(MeasureType.BBT);
        measureData=(ActivityMeasureData)activity;
		cacheController = module.getCacheController();
		// The value is written back so the entry exists after attach, holding null when nothing
		// had been stored.
		if (TemporaryData.containsKey(TemporaryData.SINGLE_BBT)) {
			singleBbt = (BaseBodyTemperature) TemporaryData
					.get(TemporaryData.SINGLE_BBT);
		}
		TemporaryData.save(TemporaryData.SINGLE_BBT, singleBbt);
		// Registered here and removed in onDestroy; propertyChange reloads statistics on the
		// refresh events.
		PropertyCenter.getInstance().addPropertyChangeListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

    /**
     * 删除列表中Item对应的记录
     */
	final void deleteRecord(int groupPostiion, int childPosition) {
		// Only the group index is checked against the list. The delete is scoped to the date
		// switch's current time and reports through DeleteTaskCallback.
		if (cacheController.scheduleUpdate().size() > groupPostiion) {
			BaseBodyTemperature bbt = cacheController
					.scheduleUpdate().get(groupPostiion).get(childPosition);
			cacheController.deleteMeasure(bbt, dateSwitch.getCurrentTime(),
					new DeleteTaskCallback(this));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.fragment_mea_history,
				container, false);
		listView = (ExpandableListView) rootView
				.findViewById(R.id.fragment_bbt_history_table);
		dateSwitch = (DateSwitchView) rootView
				.findViewById(R.id.history_date_switcher);
		emptyView = (TextView) rootView
				.findViewById(R.id.bbt_history_empty_view);
		monthText = (TextView) rootView
				.findViewById(R.id.bbt_monthly_statistics_month_txt_id);
		rangeText = (TextView) rootView
				.findViewById(R.id.bbt_monthly_statistics_range);
		timesText = (TextView) rootView
				.findViewById(R.id.bbt_monthly_statistics_times_txt_id);
		sumTimesText = (TextView) rootView
				.findViewById(R.id.bbt_monthly_statistics_measure_times_nid);
		exceptionTimesText = (TextView) rootView
				.findViewById(R.id.bbt_monthly_statistics_exception_times_nid);
		stickyHeader = (LinearLayout) rootView
				.findViewById(R.id.sticky_header_group_id);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter and listeners need the views found in onCreateView, so they are set up only
		// after the view exists.
		initAdapter();
		bindListeners();
		// 更新无数据ui
		updateEmptyView(rootView);
	}

	/**
	 * 视图adapter初始化，以及数据绑定
	 **/
	private void initAdapter() {
        // Detaching the previous adapter stops a replaced adapter from still receiving controller
        // updates.
        if (adapter != null) {
            cacheController.deleteObserver(adapter);
        }
        adapter = new BBTExpandableListAdapter(measureData);
        // This empty header view takes flat position 0, so onScroll hides the sticky header
        // whenever this blank row is at the top.
        View headerView = new View(measureData);
		adapter.setData(cacheController.cancelUpdate(),cacheController.scheduleUpdate());
		cacheController.addObserver(adapter);
		listView.addHeaderView(headerView);
		listView.setAdapter(adapter);
		listView.setGroupIndicator(null);
	}

	private void exit() {
        measureData.goBack();
	}

	/**
	 * 绑定事件监听器
	 */
	private void bindListeners() {
		// The switch can move from the first recorded measure up to now; with no records both
		// limits are now, so it cannot move. getFirstMeasureTime() is in seconds and is scaled to
		// milliseconds, e.g. 86,400 becomes 86,400,000.
		dateSwitch.setMaxTime(System.currentTimeMillis());
		dateSwitch.setCurrentTime(System.currentTimeMillis());
		if (cacheController.getFirstMeasureTime() == null) {
			dateSwitch.setMinTime(System.currentTimeMillis());
		} else {
			dateSwitch.setMinTime(cacheController.getFirstMeasureTime() * 1000l);
		}
		// This is the initial statistics load; later loads come from date changes and property
		// events.
		cacheController.loadStatistics(System.currentTimeMillis());
		stickyHeader.setOnClickListener(this);
		listView.setOnScrollListener(this);
		listView.setOnChildClickListener(new ChildClickListener(this));
		listView.setOnItemLongClickListener(new ItemLongClickListener(this));
		listView.setOnGroupExpandListener(new GroupExpandListener(this));
		listView.setOnGroupCollapseListener(new GroupCollapseListener(this));
		dateSwitch.setValueListener(new HistoryDateChangeListener(this));

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering the adapter stops controller notifications from reaching views that are
		// being torn down.
		if (cacheController != null) {
			cacheController.deleteObserver(adapter);
			cacheController = null;
		}
		PropertyCenter.getInstance().removePropertyChangeListener(this);
	}

	/**
	 * 当无数据时，更新ui
	 * 
	 * @param rootView
	 */
	public void updateEmptyView(View rootView) {
		// The empty view shows exactly when the cancelUpdate() month list has no entries.
		if (cacheController.cancelUpdate().size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_bt:
			exit();
			break;

		// Tapping the pinned header hides it, collapses its group and selects that group's row so
		// the list scrolls back to it.
		case R.id.sticky_header_group_id:
			stickyHeader.setVisibility(View.GONE);
			listView.collapseGroup(expandedGroup);
			listView.setSelectedGroup(expandedGroup);
			break;
		default:
			break;
		}
	}

	final void showDeleteDialog() {
		// No dialog is built while the activity is not active.
		if (measureData.isActive) {
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
					getActivity(), DialogColors.getDialogTheme());
			builder.setTitle(getString(R.string.dialog_delete_title));
			builder.setMessage(getString(R.string.dialog_delete_message));
			builder.setCancelable(true);
			builder.setPositiveButton(getString(R.string.btn_confirm),
					new DeleteConfirmListener(this));
			builder.setNegativeButton(getString(R.string.btn_cancel),
					new DeleteCancelListener(this));
			builder.create().show();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Position 0 is the blank header view, so no month is pinned while it is at the top.
		if (firstVisibleItem == 0) {
			stickyHeader.setVisibility(View.GONE);
		}

		// Finds the row at the list's top-left pixel; -1 means no row is there.
		int pos = view.pointToPosition(0, 0);
		if (pos != -1) {
			long pPosition = listView.getExpandableListPosition(pos);
			int childPos = ExpandableListView.getPackedPositionChild(pPosition);
			int groupPos = ExpandableListView.getPackedPositionGroup(pPosition);
			// A child index of -1 means the top row is a group row, and its height becomes the
			// sticky header's height.
			if (childPos == -1) {
				headerHeight = listView.getChildAt(
						pos - listView.getFirstVisiblePosition()).getHeight();
			}
			if (headerHeight == 0) {
				return;
			}

			// While any group is expanded, the header follows the top row's group; while none is,
			// the header is hidden.
			if (expandedCount > 0) {
				expandedGroup = groupPos;
				updateGroupHeader(groupPos);
			}
			if (expandedCount == 0) {
				stickyHeader.setVisibility(View.GONE);
			}
		}
		// Pushes the pinned header up as the next group's row arrives. With headerHeight 120 and
		// getHeaderTop() 80, topMargin is -40, so 40 pixels slide out of view; when getHeaderTop()
		// returns 120, the margin is 0.
		if (expandedGroup != -1) {
			int headerTop = getHeaderTop();
			ViewGroup.MarginLayoutParams marginR = (ViewGroup.MarginLayoutParams) stickyHeader
					.getLayoutParams();
			marginR.topMargin = -(headerHeight - headerTop);
			stickyHeader.setLayoutParams(marginR);
		}
	}

	/**
	 * 更新指定headerView的视图
	 * @param groupPos
	 */
	private void updateGroupHeader(int groupPos) {
		// Reads from expandedGroup, which onScroll sets to groupPos just before the call, so both
		// name the same month.
		monthText.setText(cacheController.cancelUpdate()
				.get(expandedGroup).getMeasureMonth());
		String startInfo = cacheController
				.cancelUpdate().get(expandedGroup).getMeasureMonthStart();
		String endInfo = cacheController
				.cancelUpdate().get(expandedGroup).getMeasureMonthEnd();
		rangeText.setText(DateHelper
				.formatYearPair(startInfo,
						endInfo));
		String temp = cacheController
				.cancelUpdate().get(expandedGroup).getMeasureSumTimes();
		// Single-character counts are padded, so "7" shows as "07", while "12" and null are set
		// unchanged.
		if (temp != null && temp.length() == 1) {
			sumTimesText.setText("0" + temp);
		} else {
			sumTimesText.setText(temp);
		}

		temp = cacheController.cancelUpdate()
				.get(expandedGroup).getMeasureExceptionTimes();
		if (temp != null && temp.length() == 1) {
			exceptionTimesText.setText("0" + temp);
		} else {
			exceptionTimesText.setText(temp);
		}

		// The header is visible only when this group is the current one and is still expanded.
		if (expandedGroup != groupPos || !listView.isGroupExpanded(groupPos))
			stickyHeader.setVisibility(View.GONE);
		else
			stickyHeader.setVisibility(View.VISIBLE);
	}

	/**
	 * 动态获取headerView的top位置
	 */
	private int getHeaderTop() {
		// Defaults to headerHeight, which gives no overlap and a zero margin.
		int headerPos = headerHeight;

		// Checks the row just below the header's bottom edge; if it belongs to another group, that
		// row's top is where the pinned header must end.
		int pos = listView.pointToPosition(0, headerHeight);
		if (pos != -1) {
			long pPosition = listView.getExpandableListPosition(pos);
			int groupPos = ExpandableListView.getPackedPositionGroup(pPosition);
			if (groupPos != expandedGroup)
				headerPos = listView.getChildAt(
						pos - listView.getFirstVisiblePosition()).getTop();
		}

		return headerPos;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void execute() {
		// The share action only shows the is_updating toast.
		ErrorDialogManager.showToastText(getActivity(), R.string.is_updating);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Either refresh event reloads statistics for the date currently shown; the empty view is
		// updated only while the fragment is still attached.
		if ("property_refresh_my_modules"
				.equals(evt.getPropertyName())
				|| "property_refresh_history_data"
						.equals(evt.getPropertyName())) {
			cacheController.loadStatistics(dateSwitch.getCurrentTime());
			if (!isDetached()) {
				updateEmptyView(rootView);
			}
		}
	}
}
