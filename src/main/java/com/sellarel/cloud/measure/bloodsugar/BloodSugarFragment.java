/*
 * Drives a blood sugar history screen whose expandable list is fed by the statistics controller of
 * the blood sugar measure module, loaded one month at a time through the date switch and reloaded
 * on refresh events from PropertyCenter. The adapter watches the controller as an observer, so
 * reloads reach the list without the fragment pushing data. The expand and collapse listeners keep
 * expandedGroup, expandedGroups and expandedGroupCount in step, and onScroll reads them to fill
 * and slide a sticky header that shows the summary of the group at the top. A long press stores
 * selectedGroup and selectedChild, and the delete dialog later reads them to remove one record.
 */
package com.sellarel.cloud.measure.bloodsugar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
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
import com.sellarel.cloud.measure.bloodsugar.adapter.BloodSugarListExpandableAdapter;
import com.sellarel.cloud.measure.bloodsugar.cache.BloodSugarCache;
import com.sellarel.cloud.measure.bloodsugar.controller.BloodSugarStatisticsController;
import com.sellarel.cloud.share.ShareAction;
import com.sellarel.component.DialogColors;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.base.data.paging.PageWindow;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows blood sugar history as an expandable list: groups come from
 * cacheController.getGroupData(), and children come from the matching list in scheduleUpdate(). A
 * sticky header repeats the summary of the expanded group at the top of the list.
 */
public class BloodSugarFragment extends BaseFragment implements
		View.OnClickListener, AbsListView.OnScrollListener, ShareAction, PropertyChangeListener {

	private ExpandableListView listView;
	/**
	 * Written by ItemLongClickListener just before showDeleteDialog, and read when the dialog's
	 * confirm button is pressed.
	 */
	int selectedChild;
	int selectedGroup;
	private BloodSugarListExpandableAdapter adapter;

	private TextView monthText;
	private TextView dateRangeText;
	private TextView titleText;
	private TextView sumTimesText;
	private TextView exceptionTimesText;
	private TextView emptyHintText;
	private DateSwitchView dateSwitch;

	MeasureModule<?> moduleController;
	ActivityMeasureData measureActivity;
	/**
	 * Set in onAttach and set to null in onDestroy, so every use of it depends on the fragment
	 * being attached.
	 */
	BloodSugarStatisticsController cacheController;

	/**
	 * 默认展开的组索引
	 */
	int expandedGroup = 0;
	/**
	 * 展开的组总数
	 */
	int expandedGroupCount = 0;

	/**
	 * 记录展开的组分组
	 */
	Map<Integer, Integer> expandedGroups = new HashMap<Integer, Integer>();

	View rootView;
	private LinearLayout stickyHeader = null;
	/**
	 * Measured in onScroll from a group row at the top of the list; while it is still 0, onScroll
	 * returns before positioning the sticky header.
	 */
	private int headerHeight;// 头不见的时候的头部高度
	private BloodSugar singleSugar;// 单个测试时存储临时数据

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be an ActivityMeasureData; any other activity makes this cast throw
		// ClassCastException.
		measureActivity = (ActivityMeasureData) activity;

		moduleController = CloudMeasureModuleCentreRoot.getInstance()
				.obtainCurrent(MeasureType.BS);
		cacheController = (BloodSugarStatisticsController) moduleController
				.getCacheController();

		// A pending single-test record is taken if one is stored; otherwise singleSugar keeps its
		// current value.
		if (TemporaryData.containsKey(TemporaryData.SINGLE_BS)) {
			singleSugar = (BloodSugar) TemporaryData
					.get(TemporaryData.SINGLE_BS);
		}

		// Writes the value back under the same key, which stores null when nothing was pending.
		TemporaryData.save(TemporaryData.SINGLE_BS, singleSugar);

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
		rootView = inflater.inflate(R.layout.fragment_measure_bs, container,
				false);
		dateSwitch = (DateSwitchView) rootView.findViewById(R.id.dsV);
		listView = (ExpandableListView) rootView.findViewById(R.id.list);
		monthText = (TextView) rootView.findViewById(R.id.month);
		dateRangeText = (TextView) rootView.findViewById(R.id.date_range);

		titleText = (TextView) rootView.findViewById(R.id.line_title_totext);

		sumTimesText = (TextView) rootView
				.findViewById(R.id.line_title_day_result);
		exceptionTimesText = (TextView) rootView
				.findViewById(R.id.measure_exception_time);
		stickyHeader = (LinearLayout) rootView
				.findViewById(R.id.summary_detail);
		emptyHintText = (TextView) rootView.findViewById(R.id.list_empty_text);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter must exist before initListeners, because loadMonthStatistics there pushes
		// data to observers such as the adapter.
		initAdapter();
		initListeners();
		updateEmptyView(rootView);
	}

	private void initAdapter() {
		adapter = new BloodSugarListExpandableAdapter(measureActivity);
		View headView = new View(measureActivity);
		adapter.setData(cacheController.getGroupData(),
				cacheController.getChildData());
		// Registering as an observer lets later cache loads and deletions refresh the list;
		// onDestroy removes it again.
		cacheController.addObserver(adapter);
		// The empty header view is added before setAdapter, as older ExpandableListView versions
		// require; it also makes flat position 0 a non-group row.
		listView.addHeaderView(headView);
		listView.setAdapter(adapter);
		listView.setGroupIndicator(null);
	}

	private void initListeners() {

		dateSwitch.setMaxTime(System.currentTimeMillis());
		dateSwitch.setCurrentTime(System.currentTimeMillis());

		// With no recorded measurement, the lower bound is now, so the switch cannot move to
		// earlier months. The stored first time is in seconds and is scaled to milliseconds, for
		// example 90 becomes 90000.
		if (cacheController.getFirstMeasureTime() == null) {
			dateSwitch.setMinTime(System.currentTimeMillis());
		} else {
			dateSwitch.setMinTime(cacheController.getFirstMeasureTime() * 1000L);
		}

		// Loads the current month; observers are updated from this, not from the setData call in
		// initAdapter.
		cacheController.loadMonthStatistics(System.currentTimeMillis());

		stickyHeader.setOnClickListener(this);
		listView.setOnScrollListener(this);
		listView.setOnChildClickListener(new ChildClickListener(this));
		listView.setOnItemLongClickListener(new ItemLongClickListener(this));
		listView.setOnGroupExpandListener(new GroupExpandListener(this));
		listView.setOnGroupCollapseListener(new GroupCollapseListener(this));
		dateSwitch.setValueListener(new DateSwitchListener(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The listener and the adapter observer are removed before cacheController is cleared, so
		// the controller and PropertyCenter keep no reference to this fragment.
		PropertyCenter.getInstance().removePropertyChangeListener(this);
		if (cacheController != null) {
			cacheController.deleteObserver(adapter);
			cacheController = null;
		}
	}

	/**
	 * 判断是否正在滑动
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Flat position 0 is the empty header view, so the list is scrolled to its top and no
		// sticky header is needed.
		if (firstVisibleItem == 0) {
			stickyHeader.setVisibility(View.GONE);
		}
		// Finds the flat row that covers the list's top edge, or -1 when no row is there.
		int pos = view.pointToPosition(0, 0);
		if (pos != -1) {
			long packPos = listView.getExpandableListPosition(pos);
			int childPos = ExpandableListView.getPackedPositionChild(packPos);
			int groupPos = ExpandableListView.getPackedPositionGroup(packPos);
			// Only a group row (child -1) gives the header height, because the sticky header
			// copies a group row.
			if (childPos == -1) {
				View groupView = listView.getChildAt(pos
						- listView.getFirstVisiblePosition());
				headerHeight = groupView.getHeight();
			}
			// 0 means no group row has been laid out yet, so the offset below would be
			// meaningless.
			if (headerHeight == 0) {
				return;
				// 有可能未完成全部View的绘
			}

			// 新展开组
			if (expandedGroupCount > 0) {
				// While any group is expanded, the group under the top edge becomes the one
				// summarised; updateGroupSummary shows the header only if that group is itself
				// expanded.
				expandedGroup = groupPos;
				updateGroupSummary(groupPos);
			}

			if (expandedGroupCount == 0) {
				stickyHeader.setVisibility(View.GONE);
			}
		}

		if (expandedGroup == -1) {
			// do nothing
		} else {
			// Example: headerHeight 60 and the next group's row top at 40 give topMargin -(60-40)
			// = -20, pushing the header up 20px; when no other group is in reach, the offset
			// equals headerHeight and the margin is 0.
			int offset = getStickyOffset();
			MarginLayoutParams sticyHeaderlp = (MarginLayoutParams) stickyHeader
					.getLayoutParams();
			sticyHeaderlp.topMargin = -(headerHeight - offset);
			stickyHeader.setLayoutParams(sticyHeaderlp);
		}
	}

	private int getStickyOffset() {
		// Probes the row at y = headerHeight, just below where the sticky header ends, and returns
		// headerHeight unless that row belongs to a different group.
		int offset = headerHeight;
		int pos = listView.pointToPosition(0, headerHeight);
		if (pos != -1) {
			long packPos = listView.getExpandableListPosition(pos);
			int groupPos = ExpandableListView.getPackedPositionGroup(packPos);
			if (groupPos != expandedGroup) {
				View view = listView.getChildAt(pos
						- listView.getFirstVisiblePosition());
				// The top of the next group's row is the room left for the sticky header.
				offset = view.getTop();
			}
		}
		return offset;
	}

	private void goBack() {
		measureActivity.goBack();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
			break;
		case R.id.iv_del:

			PageWindow<PageKey> pageWindow = new PageWindow<PageKey>();
			// Integer.MAX_VALUE as the limit makes read return every cached record in one page.
			pageWindow.setLimit(Integer.MAX_VALUE);
			// 1.获取当前用户所有数据
			List<BloodSugar> mNotInsertList = ((BloodSugarCache) cacheController
					.getCache()).read(pageWindow);
			// 2.删除用户所有数据
			((BloodSugarCache) cacheController.getCache())
					.asyncDelete(mNotInsertList);

			break;
		case R.id.summary_detail:
			// Tapping the sticky header collapses the summarised group and scrolls to its row.
			stickyHeader.setVisibility(View.GONE);
			listView.collapseGroup(expandedGroup);
			listView.setSelectedGroup(expandedGroup);
			break;
		default:
			break;
		}
	}

	/**
	 * Description: 删除数据库数据、刷新UI
	 * 
	 */
	final void deleteBloodSugar(int groupPos, int childPos) {

		// Only groupPos is checked against the child data size; childPos is used as given.
		if (cacheController.getChildData().size() > groupPos) {
			selectedSugar = cacheController.getChildData()
					.get(groupPos).get(childPos);
			cacheController.deleteRecord(selectedSugar,
					dateSwitch.getCurrentTime(),
					new TaskCallback() {

						@Override
						public void onTaskEvent(int result, Object data) {
							// The callback can arrive after the fragment has left its activity, so
							// it stops before touching any views.
							if (getActivity() == null
									|| getActivity().isFinishing()) {
								return;
							}
							ErrorDialogManager.showError(measureActivity, 13,
									result);

							// Result 11403 also refreshes the empty hint; every result first goes
							// to ErrorDialogManager.
							switch (result) {
							case 11403:
								updateEmptyView(rootView);
								break;
							default:
								break;
							}

						}
					});
		}
	}

	private BloodSugar selectedSugar;

	final void showDeleteDialog() {

		// The dialog is built only while the host activity reports isActive.
		if (measureActivity.isActive) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
					DialogColors.getDialogTheme());
			builder.setTitle(this.getString(R.string.dialog_title_tips));
			builder.setMessage(this.getString(R.string.bloodsugar_text_delete));

			builder.setCancelable(true);
			builder.setPositiveButton(this.getString(R.string.warning_sure),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							// Uses the indices saved by the last long press, not the values that
							// were current when the dialog opened.
							deleteBloodSugar(selectedGroup, selectedChild);

						}
					});
			builder.setNegativeButton(
					this.getString(R.string.warning_cancle),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			builder.create().show();

		}
	}

	private void updateGroupSummary(int groupPos) {
		// Reads the group at expandedGroup, which onScroll sets to groupPos just before calling
		// this.
		monthText.setText(cacheController.getGroupData().get(expandedGroup)
				.getMeasureMonth());

		String startTime = cacheController.getGroupData().get(expandedGroup)
				.getMeasureMonthStart();
		String endTime = cacheController.getGroupData().get(expandedGroup)
				.getMeasureMonthEnd();
		dateRangeText.setText(DateHelper.formatYearPair(startTime, endTime));

		String sumTime = cacheController.getGroupData().get(expandedGroup)
				.getMeasureSumTimes();
		sumTimesText.setText(DateUtils.formatCount(sumTime));

		String exceptionTime = cacheController.getGroupData().get(expandedGroup)
				.getMeasureExceptionTimes();
		exceptionTimesText.setText(DateUtils.formatCount(exceptionTime));

		// Both checks are needed: a collapsed group at the top gets its text filled in but no
		// visible header.
		if (expandedGroup == groupPos && listView.isGroupExpanded(groupPos))
			stickyHeader.setVisibility(View.VISIBLE);
		else
			stickyHeader.setVisibility(View.GONE);
	}

	public void updateEmptyView(View headerView) {

		// The hint depends only on the number of groups; the view argument is not read.
		if (cacheController.getGroupData().size() == 0) {
			emptyHintText.setVisibility(View.VISIBLE);
		} else {
			emptyHintText.setVisibility(View.GONE);
		}

	}

	@Override
	public void execute() {
		// Sharing is not available from this screen, so only a toast is shown.
		ErrorDialogManager.showToastText(getActivity(),
				R.string.activity_share_is_not_complete);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		// Any of the two refresh events reloads the month shown by the date switch, not the
		// current month.
		if ("property_refresh_my_modules".equals(evt
				.getPropertyName())
				|| "property_refresh_history_data".equals(evt
						.getPropertyName())) {

			cacheController.loadMonthStatistics(dateSwitch.getCurrentTime());

			// isDetached guards the view update, since the event can come in after the fragment is
			// detached.
			if (!isDetached()) {
				updateEmptyView(rootView);
			}
		}

	}

}
