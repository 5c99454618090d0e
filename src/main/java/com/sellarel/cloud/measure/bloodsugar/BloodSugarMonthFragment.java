/*
 * Shows a monthly blood sugar summary for the month chosen on the DateSwitchView: a distribution
 * chart, a table of counts per level, and the month's total. onCreateView finds the views, sets
 * the date limits and listeners, then draws the current month. A date change rebuilds both the
 * chart and the table through showMonth and loadMonthData. A radio change, handled by
 * RadioGroupSyncListener, rebuilds only the chart with the newly checked options. All statistics
 * come from the month controller created in onAttach.
 */
package com.sellarel.cloud.measure.bloodsugar;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sellarel.cloud.base.util.LevelIconMapper;
import com.sellarel.cloud.comp.widget.DateSwitchView;
import com.sellarel.cloud.comp.widget.LimitEvent;
import com.sellarel.cloud.comp.widget.ValueChangeListener;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.measure.bloodsugar.controller.BloodSugarMonthController;
import com.sellarel.cloud.measure.bloodsugar.widget.BloodSugarDistributionChart;
import com.sellarel.component.chart.ChartView;
import com.sellarel.mcloud.base.ui.BaseFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class BloodSugarMonthFragment extends BaseFragment implements OnClickListener {

	/**
	 * The host activity; it is used to open the add and history fragments and as the context for
	 * error dialogs.
	 */
	ActivityMeasureData measureData;
	// 添加记录按钮
	private LinearLayout layoutAddRecord;
	// 顶部数量容器
	private TextView tvTotal;
	// 进入列表控件
	private LinearLayout layoutList;

	private TableLayout tableDays;

	// 图表容器
	private LinearLayout chartContainer;

	/**
	 * Holds the month's stat list; it only decides whether the table branch or the no-data branch
	 * runs.
	 */
	private List<HashMap<String, String>> records = null;

	/* 控制器 */
	private BloodSugarMonthController dataManager;

	private BloodSugarDistributionChart chartWidget;

	DateSwitchView dateSwitch;

	/**
	 * Two groups with one shared meaning: RadioGroupSyncListener clears one when the other is
	 * checked, and the chart reads options 0 to 7 from both.
	 */
	RadioGroup radioGroupFirst, radioGroupSecond;

	private RadioButton radioOption0;
	private RadioButton radioOption1;
	private RadioButton radioOption2;
	private RadioButton radioOption3;
	private RadioButton radioOption4;
	private RadioButton radioOption5;
	private RadioButton radioOption6;
	private RadioButton radioOption7;

	/**
	 * onAttach overwrites this with a new controller, so a value set before attaching is not used.
	 */
	public void setDataManager(BloodSugarMonthController dataManager) {
		this.dataManager = dataManager;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		measureData = (ActivityMeasureData) activity;
		dataManager = new BloodSugarMonthController();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View mRoot = inflater.inflate(
				R.layout.layout_fragment_bloodsugar_month, container, false);
		tvTotal = (TextView) mRoot.findViewById(R.id.tv_total);
		layoutList = (LinearLayout) mRoot.findViewById(R.id.bs_layout_list);
		tableDays = (TableLayout) mRoot.findViewById(R.id.table_days);
		layoutAddRecord = (LinearLayout) mRoot.findViewById(R.id.layout_add);
		layoutAddRecord.setOnClickListener(this);
		chartContainer = (LinearLayout) mRoot
				.findViewById(R.id.layout_chart_container);
		dateSwitch = (DateSwitchView) mRoot.findViewById(R.id.date_switch);

		radioGroupFirst = (RadioGroup) mRoot
				.findViewById(R.id.bs_month_statistic_radiogroup1);
		radioGroupSecond = (RadioGroup) mRoot
				.findViewById(R.id.bs_month_statistic_radiogroup2);

		radioOption0 = (RadioButton) mRoot.findViewById(R.id.option0);
		radioOption1 = (RadioButton) mRoot.findViewById(R.id.option1);
		radioOption2 = (RadioButton) mRoot.findViewById(R.id.option2);
		radioOption3 = (RadioButton) mRoot.findViewById(R.id.option3);
		radioOption4 = (RadioButton) mRoot.findViewById(R.id.option4);
		radioOption5 = (RadioButton) mRoot.findViewById(R.id.option5);
		radioOption6 = (RadioButton) mRoot.findViewById(R.id.option6);
		radioOption7 = (RadioButton) mRoot.findViewById(R.id.option7);

		tvTotal.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线

		layoutAddRecord.setOnClickListener(this);

		// initDateSwitch runs first so the date limits and the radio listeners are in place before
		// the current month is drawn.
		initDateSwitch();

		showMonth(System.currentTimeMillis());
		loadMonthData(System.currentTimeMillis());

		return mRoot;
	}

	/**
	 * 显示特定月份数据
	 * 
	 * @param time
	 */
	public void showMonth(long time) {
		// Calendar.MONTH is zero-based, so a March timestamp gives 2 and month becomes 3; the year
		// and month follow the default time zone.
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.setTimeInMillis(time);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		// A new chart is built on every call and replaces the previous view in the container,
		// filtered by the checked options.
		chartWidget = new BloodSugarDistributionChart(getActivity(),
				dataManager, year, month, getCheckedItems());
		ChartView chartView = chartWidget.createView();
		chartContainer.removeAllViews();
		chartContainer.addView(chartView);
	}

	/* 初始化单选组与日期切换控件 */
	private void initDateSwitch() {
		radioGroupFirst.setOnCheckedChangeListener(new RadioGroupSyncListener(this));
		radioGroupSecond.setOnCheckedChangeListener(new RadioGroupSyncListener(this));

		layoutList.setOnClickListener(this);
		// The newest month is the current time. The oldest comes from the first measure time in
		// seconds, so 1700000000 becomes 1700000000000 ms. Without a measurement the minimum is
		// now, so earlier months cannot be reached.
		dateSwitch.setMaxTime(System.currentTimeMillis());
		dateSwitch.setCurrentTime(System.currentTimeMillis());
		if (dataManager.getFirstMeasureTime() == null) {
			dateSwitch.setMinTime(System.currentTimeMillis());
		} else {
			dateSwitch.setMinTime(dataManager.getFirstMeasureTime() * 1000L);
		}
		dateSwitch.setValueListener(new ValueChangeListener() {

			@Override
			public void onValueChanged(long value) {
				showMonth(value);
				loadMonthData(value);
			}

			@Override
			public void onLimitReached(LimitEvent event) {
				// Only reaching the minimum shows an error (code 13, 11401); reaching the maximum
				// is ignored.
				if (event == LimitEvent.REACH_MINIMUM) {
					ErrorDialogManager
							.showError(measureData, 13, 11401);
				}
			}
		});
	}

	/**
	 * 加载指定月份数据
	 * 
	 * @param time - 指定月份中的时间
	 */
	final void loadMonthData(long time) {

		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.setTimeInMillis(time);

		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;

		records = dataManager.getStatListByMonth(year, month);

		// The empty-state text and hidden table are set first, and both branches below then
		// overwrite them.
		showEmptyState();
		tableDays.removeAllViews();

		if (records != null && records.size() > 0) {
			tableDays.setVisibility(View.VISIBLE);
			TableRow rowFirst = new TableRow(getActivity());
			TableRow rowSecond = new TableRow(getActivity());
			TableRow rowThird = new TableRow(getActivity());

			// Levels 0 to 7 give eight cells, placed three per row: 0 to 2 in the first row, 3 to
			// 5 in the second, and 6 and 7 in the third.
			for (int index = 0; index <= 7; index++) {

				// Each cell's count comes from a separate controller query for that level, not
				// from the records list.
				int count = dataManager.getMonthStateCount(year, month, index);

				View child = LayoutInflater.from(getActivity()).inflate(
						R.layout.layout_measure_month_stat, null);
				TextView tvName = (TextView) child
						.findViewById(R.id.tv_month_stat);
				TextView tvCount = (TextView) child
						.findViewById(R.id.tv_month_count);

				// The label is the string resource LevelIconMapper returns for the level index.
				tvName.setText(LevelIconMapper.resIdForLevel(index));
				tvCount.setText(String.format(getResources().getString(
						R.string.str_desc_measure_count), count));

				if (rowFirst.getChildCount() < 3) {
					rowFirst.addView(child);
				} else if (rowSecond.getChildCount() < 3) {
					rowSecond.addView(child);
					System.currentTimeMillis();
				} else if (rowThird.getChildCount() < 3) {
					rowThird.addView(child);
				}
			}

			if (rowFirst.getChildCount() > 0) {
				tableDays.addView(rowFirst);
			}
			if (rowSecond.getChildCount() > 0) {
				tableDays.addView(rowSecond);
			}
			if (rowThird.getChildCount() > 0) {
				tableDays.addView(rowThird);
			}

			// Rows with no cells are not added, so an empty table is hidden.
			if (tableDays.getChildCount() <= 0)
				tableDays.setVisibility(View.GONE);

			int monthTotal = dataManager.getMonthMeasureCount(year, month);
			// The total is padded to two digits, so 7 shows as "07" and 12 as "12".
			if (monthTotal < 10) {
				tvTotal.setText("0" + monthTotal);
			} else {
				tvTotal.setText(String.valueOf(monthTotal));
			}
		} else {
			/* 显示无数据 */
			tvTotal.setText("00");
			tableDays.setVisibility(View.GONE);
			ErrorDialogManager.showError(this.measureData,
					13, 11405);
		}
	}

	/* 无工作月份表明 */
	private void showEmptyState() {
		// Resets the total to the empty-month text and hides the table; loadMonthData calls this
		// before it rebuilds.
		tvTotal.setText(getString(R.string.str_text_desc_month_empty));
		tableDays.setVisibility(View.GONE);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_add:
			// The add row opens a new measurement screen; the list row opens the history screen.
			measureData.showFragment(new BloodSugarFragment());
			break;
		case R.id.bs_layout_list:
			measureData.showFragment(new BloodSugarHistoryFragment2());
		default:
			break;
		}
	}

	/**
	 * Option n maps to level n, so the list comes out in ascending order and is empty when nothing
	 * is checked.
	 */
	private List<Integer> getCheckedItems() {
		List<Integer> items = new ArrayList<Integer>();

		if (radioOption0.isChecked()) {
			items.add(0);
		}
		if (radioOption1.isChecked()) {
			items.add(1);
		}
		if (radioOption2.isChecked()) {
			items.add(2);
		}
		if (radioOption3.isChecked()) {
			items.add(3);
		}
		if (radioOption4.isChecked()) {
			items.add(4);
		}
		if (radioOption5.isChecked()) {
			items.add(5);
		}
		if (radioOption6.isChecked()) {
			items.add(6);
		}
		if (radioOption7.isChecked()) {
			items.add(7);
		}
		return items;
	}

}
