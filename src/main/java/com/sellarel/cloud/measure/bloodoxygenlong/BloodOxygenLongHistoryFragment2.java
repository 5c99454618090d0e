/*
 * Shows the long-term blood oxygen history as an expandable list of month groups and their
 * measurement rows, with a date switcher that picks which period the statistics controller loads.
 * The host activity must implement ActivityMeasureData. onAttach creates the controller, and
 * onActivityCreated fixes the date range before wiring the adapter as an observer, so each
 * reloadStatistics call refreshes the list. The expand and collapse handlers keep a set of
 * expanded groups that onScroll reads to decide whether a pinned copy of the top group's header is
 * shown and how far it is pushed up. Long-press deletion, share export and reloads on global
 * property events also run from here.
 */
package com.sellarel.cloud.measure.bloodoxygenlong;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.base.util.DateHelper;
import com.sellarel.cloud.comp.widget.DateSwitchView;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.measure.bloodoxygenlong.adapter.BloodOxygenLongExpandableListAdapter;
import com.sellarel.cloud.measure.bloodoxygenlong.controller.BloodOxygenLongStatisticsController;
import com.sellarel.cloud.measure.bloodoxygenlong.share.external.BloodOxygenLongListShare;
import com.sellarel.cloud.share.ShareAction;
import com.sellarel.component.ConfirmDialog;
import com.sellarel.component.DialogCallback;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.controller.ControllerCenter;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygenLong;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class BloodOxygenLongHistoryFragment2 extends BaseFragment implements
		View.OnClickListener, AbsListView.OnScrollListener, ShareAction, PropertyChangeListener {

	/**
	 * Package-visible so DateSwitchListener logs under the same tag.
	 */
	static String TAG = "BloodOxygenLongHistoryFragment";
	private BloodOxygenLongExpandableListAdapter adapter;
	private ExpandableListView expandableList;
	private TextView tvMonth;
	private TextView tvDateRange;
	private TextView tvSubtitle;
	private TextView tvSumTimes;
	private TextView tvEmptyHint;
	private ImageView ivArrow;
	/**
	 * The record most recently passed to removeMeasure.
	 */
	private BloodOxygenLong selectedMeasure;
	private DateSwitchView dateSwitchView;

	/**
	 * Pixel height of the last group row seen at the top of the list; it stays zero until one is
	 * measured, and onScroll does no pinning while it is zero.
	 */
	private int headerHeight;

	// 顶组
	private LinearLayout stickyHeader = null;

	/**
	 * The host activity cast in onAttach, used as the context for the adapter, the dialog and
	 * error messages.
	 */
	ActivityMeasureData measureData;
	BloodOxygenLongStatisticsController historyData;

	View rootView;
	/**
	 * Positions read from the long-pressed row's tags and used when the delete dialog is
	 * confirmed.
	 */
	int selectedGroup;
	int selectedChild;
	/**
	 * Time shown by the date switcher and passed to every reload and removal.
	 */
	long currentMillis;
	/**
	 * Bounds of the date switcher, saved and restored with currentMillis.
	 */
	private long minMillis, maxMillis;
	/**
	 * Built lazily on the first showDialog call and reused afterwards.
	 */
	Dialog dialog;

	/**
	 * Group whose header is pinned; -1 means none, and then onScroll leaves the header margin
	 * alone.
	 */
	int expandedGroup = -1;
	int expandedGroupCount = 0;
	/**
	 * Expanded group positions, each stored as both key and value; expandedGroupCount mirrors its
	 * size.
	 */
	Map<Integer, Integer> expandedGroups = new HashMap<Integer, Integer>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.e(TAG, "onAttach");

		// Throws ClassCastException if the activity does not implement ActivityMeasureData.
		measureData = (ActivityMeasureData) activity;
		historyData = new BloodOxygenLongStatisticsController();
		// Registered for global refresh events here and removed in onDestroy, not in onDetach.
		PropertyCenter.getInstance().addPropertyChangeListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Log.e(TAG, "onCreateView");

		rootView = inflater.inflate(
				R.layout.fragment_bloodoxygenlong_history2, container, false);

		dateSwitchView = (DateSwitchView) rootView
				.findViewById(R.id.wight_datechoose);

		expandableList = (ExpandableListView) rootView
				.findViewById(R.id.statistic_list);

		tvMonth = (TextView) rootView.findViewById(R.id.tv_month);
		tvDateRange = (TextView) rootView.findViewById(R.id.tv_date_range);
		tvSubtitle = (TextView) rootView.findViewById(R.id.tv_subtitle);
		tvSumTimes = (TextView) rootView.findViewById(R.id.tv_count);

		ivArrow = (ImageView) rootView.findViewById(R.id.iv_arrow);
		ivArrow.setBackgroundResource(R.drawable.list_view_icon_down_arrow);

		// 顶组
		stickyHeader = (LinearLayout) rootView
				.findViewById(R.id.ll_header_statistics);

		tvEmptyHint = (TextView) rootView.findViewById(R.id.tv_empty);

		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.e(TAG, "onSaveInstanceState");

		// These keys must match the ones read back in onActivityCreated.
		outState.putLong("date_cur_millis", currentMillis);
		outState.putLong("date_min_millis", minMillis);
		outState.putLong("date_max_millis", maxMillis);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e(TAG, "onActivityCreated");
		// A restored state keeps the period the user last chose instead of jumping back to now.
		if (savedInstanceState != null) {
			currentMillis = savedInstanceState.getLong("date_cur_millis");
			minMillis = savedInstanceState.getLong("date_min_millis");
			maxMillis = savedInstanceState.getLong("date_max_millis");
		} else {
			maxMillis = System.currentTimeMillis();
			if (historyData.getFirstMeasureTime() == null) {
				// With no measurement yet, the range collapses to the present moment.
				minMillis = System.currentTimeMillis();

			} else {
				// The first measure time is in seconds; for example, 1,600,000,000 becomes
				// 1,600,000,000,000 ms.
				minMillis = historyData.getFirstMeasureTime() * 1000L;
			}
			currentMillis = maxMillis;
		}
		// setupList must run first, because setupListeners calls reloadStatistics, which needs the
		// adapter already observing the controller.
		setupList();
		setupListeners();

		updateEmptyView(rootView);

	}

	private void setupList() {
		adapter = new BloodOxygenLongExpandableListAdapter(
				measureData);
		// The list's header view, so flat position 0 is this view rather than a group row.
		View headerView = new View(measureData);
		// Seeds the adapter with the controller's current data before it begins observing changes.
		adapter.setData(historyData.getGroupData2(), historyData.getChildData2());
		// 观察者模式，当统计控制层数据发生改变后即刻通知本界面数据以更新UI
		historyData.addObserver(adapter);

		expandableList.addHeaderView(headerView);
		expandableList.setAdapter(adapter);
		expandableList.setGroupIndicator(null);
	}

	private void setupListeners() {

		dateSwitchView.setMaxTime(maxMillis);
		dateSwitchView.setMinTime(minMillis);
		dateSwitchView.setCurrentTime(currentMillis);
		dateSwitchView.setOnClickListener(this);
		// Loads the statistics for the chosen time; the observing adapter receives the result.
		historyData.reloadStatistics(currentMillis);
		Log.v(TAG, "postInitView:>" + DateUtils.formatDateTime(currentMillis));
		stickyHeader.setOnClickListener(this);
		expandableList.setOnScrollListener(this);

		expandableList.setOnChildClickListener(new ChildClickHandler(this));

		expandableList
				.setOnItemLongClickListener(new ItemLongClickHandler(this));

		expandableList.setOnGroupExpandListener(new GroupExpandHandler(this));

		expandableList
				.setOnGroupCollapseListener(new GroupCollapseHandler(this));

		dateSwitchView.setValueListener(new DateSwitchListener(this));

	}



	/**
	 * Each collapse of an expanded group fires GroupCollapseHandler, which empties expandedGroups,
	 * so no pinned state survives a period change.
	 */
	final void collapseAllGroups() {
		if (expandableList != null && adapter != null) {
			int groups = adapter.getGroupCount();

			for (int i = 0; i < groups; i++) {
				expandableList.collapseGroup(i);
			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.e(TAG, "onDetach");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e(TAG, "onDestroy");

		// Stops the adapter observing, unregisters the controller from ControllerCenter and drops
		// it.
		if (historyData != null) {
			historyData.deleteObserver(adapter);
			ControllerCenter.getInstance().unregister(historyData);
			historyData = null;
		}

		PropertyCenter.getInstance().removePropertyChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_header_statistics:
			// Tapping the pinned header hides it, collapses its group and scrolls that group back
			// into place.
			stickyHeader.setVisibility(View.GONE);
			expandableList.collapseGroup(expandedGroup);
			expandableList.setSelectedGroup(expandedGroup);

		case R.id.wight_datechoose:
			// Only in debug builds does tapping the date switcher re-run setupListeners, which
			// reapplies the bounds and reloads.
			if (AppConfig.DEBUG) {
				setupListeners();
			}
			break;
		default:
			break;
		}
	}

	public void updateEmptyView(View rootView) {
		// The empty hint shows when the controller has no month groups.
		if (historyData.getGroupData2().size() == 0) {
			tvEmptyHint.setVisibility(View.VISIBLE);
		} else {
			tvEmptyHint.setVisibility(View.GONE);
		}
	}



	final void showDialog(String title, String message, String mConfirm,
			String mCancel) {
		// Skipped while the activity is finishing, since a dialog needs a live window.
		if (!measureData.isFinishing()) {
			// Only the first call's strings reach the dialog; later calls reuse it and ignore
			// their arguments.
			if (dialog == null) {
				createDialog(title, message, mConfirm, mCancel);
			}
			dialog.show();
		}
	}

	private void createDialog(String title, String message, String mConfirm,
			String mCancel) {
		DialogCallback callback = new DialogActionListener(this);
		final ConfirmDialog builder = new ConfirmDialog(this.measureData, 1, callback,
				title, message, mConfirm, mCancel);
		dialog = builder.createDialog();
	}

	/**
	 * Asks the controller to remove the chosen record for the current period, with
	 * ChildMeasureTaskCallback reporting the outcome; a group index beyond the child data does
	 * nothing.
	 */
	final void loadChildMeasure(int groupPosition, int childPosition) {
		if (historyData.getChildData2().size() > groupPosition) {
			selectedMeasure = historyData.getChildData2().get(groupPosition)
					.get(childPosition);
			historyData.removeMeasure(selectedMeasure, currentMillis,
					new ChildMeasureTaskCallback(this));
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Position 0 is the blank header view, so at the very top nothing is pinned.
		if (firstVisibleItem == 0) {
			stickyHeader.setVisibility(View.GONE);
		}

		int viewPosition = 0;
		// Finds the row under the list's top edge (y = 0).
		int firstVisiblePosition = view.pointToPosition(0, viewPosition);
		if (firstVisiblePosition != AbsListView.INVALID_POSITION) {

			long flatPos = expandableList
					.getExpandableListPosition(firstVisiblePosition);
			int childPos = ExpandableListView.getPackedPositionChild(flatPos);
			int groupPos = ExpandableListView.getPackedPositionGroup(flatPos);

			// A child value of -1 means the top row is a group row, so its height becomes the
			// header height.
			if (childPos == -1) {
				View child = expandableList
						.getChildAt(firstVisiblePosition
								- expandableList.getFirstVisiblePosition());
				headerHeight = child.getHeight();
			}

			if (headerHeight == 0) {
				return;
			}

			// While any group is expanded, the top row's group becomes the pinned one and its
			// header text is refreshed.
			if (expandedGroupCount > 0) {
				expandedGroup = groupPos;
				updateGroupHeader(groupPos);
			}

			if (expandedGroupCount == 0) {
				stickyHeader.setVisibility(View.GONE);
			}

		}
		if (expandedGroup != -1) {
			int offset = getHeaderOffset();
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) stickyHeader
					.getLayoutParams();
			// Slides the pinned header up as the next group's row approaches; with headerHeight 60
			// and offset 45, the top margin is -15.
			mlp.topMargin = -(headerHeight - offset);
			stickyHeader.setLayoutParams(mlp);
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	private void updateGroupHeader(int position) {
		// Reads from expandedGroup, which onScroll has just set equal to position.
		tvMonth.setText(historyData.getGroupData2().get(expandedGroup)
				.getMeasureMonth());
		String start = historyData.getGroupData2().get(expandedGroup)
				.getMeasureMonthStart();
		String end = historyData.getGroupData2().get(expandedGroup)
				.getMeasureMonthEnd();
		tvDateRange.setText(DateHelper.formatYearPair(start, end));

		String time = historyData.getGroupData2().get(expandedGroup)
				.getMeasureSumTimes();
		tvSumTimes.setText(DateUtils.formatCount(time));
		// The header is visible only while that group is expanded, so it hides when the top row
		// belongs to a collapsed group.
		if (expandedGroup == position && expandableList.isGroupExpanded(position)) {
			stickyHeader.setVisibility(View.VISIBLE);
		} else {
			stickyHeader.setVisibility(View.GONE);
		}
	}

	private int getHeaderOffset() {
		int top = headerHeight;
		int heightTextView = headerHeight;
		int viewPosition = heightTextView;
		// Checks the row just below the header's height; if it belongs to another group, that
		// row's top is returned, and otherwise the full headerHeight, which gives a margin of 0.
		int secondPosition = expandableList.pointToPosition(0, viewPosition);
		if (secondPosition != AbsListView.INVALID_POSITION) {
			long flatPos = expandableList
					.getExpandableListPosition(secondPosition);
			int groupPos = ExpandableListView.getPackedPositionGroup(flatPos);
			if (groupPos != expandedGroup) {
				View secondView = expandableList
						.getChildAt(secondPosition
								- expandableList.getFirstVisiblePosition());
				top = secondView.getTop();
			}
		}

		return top;
	}

	@Override
	public void execute() {
		// The share parameters are stored in TemporaryData before the share runs.
		TemporaryData.save("share_type", 5);
		TemporaryData.save("share:measure_type",
				MeasureType.OXYL.getKey());

		// 初始化整份报告
		ReportEntity entity = new ReportEntity();
		Calendar calr = Calendar.getInstance();
		// The month index is zero-based, so index 2 becomes "03" after the four-digit year, giving
		// a yyyyMM string.
		entity.curYearMonth = calr.get(Calendar.YEAR)
				+ String.format("%02d", calr.get(Calendar.MONTH) + 1);
		TemporaryData.save(ReportEntity.class.getName(), entity);

		BloodOxygenLongListShare share = new BloodOxygenLongListShare(getActivity());
		share.execute();
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Only these two property names trigger a reload.
		if ("property_refresh_my_modules".equals(event
				.getPropertyName())
				|| "property_refresh_history_data"
						.equals(event.getPropertyName())) {

			Log.v(TAG,
					"receved event:" + event.getPropertyName() + ">"
							+ DateUtils.formatDateTime(currentMillis));

			historyData.reloadStatistics(currentMillis);

			// The empty hint is updated only while the fragment is attached.
			if (!isDetached()) {
				updateEmptyView(rootView);
			}
		}
	}

}
