/*
 * Shows the blood-pressure trend chart with the latest reading above it, and shares a report of
 * the visible range. Lifecycle order matters: onAttach registers with PropertyCenter, and
 * onCreateView binds views before the unit labels are set. After that, onActivityCreated restores
 * dateState and lastTimeMillis before setupChart builds the chart, and onDestroy releases the
 * chart and unregisters. The range radio buttons, chart zoom gestures and saved state all meet in
 * dateState (1, 7, 14 or 30 days), which is also reported when sharing. Measure callbacks store
 * the latest record and the lists that execute counts, and refresh events rebuild the chart view
 * at its current right edge.
 */
package com.sellarel.cloud.measure.bloodpressure;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.device.MeasureSetting;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.base.util.DateHelper;
import com.sellarel.cloud.measure.MeasureDataListener;
import com.sellarel.cloud.measure.bloodpressure.controller.BloodPressureStatisticsController;
import com.sellarel.cloud.measure.bloodpressure.share.external.BloodPressueCurveShare;
import com.sellarel.cloud.measure.bloodpressure.widget.BloodPressureScalableTrend;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.share.ShareAction;
import com.sellarel.component.chart.ChartView;
import com.sellarel.component.chart.ZoomStateListener;
import com.sellarel.component.chart.util.ChartInterval;
import com.sellarel.component.chart.util.ChartMath;
import com.sellarel.component.chart.tools.ZoomState;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

public class BloodPressureTrendFragment extends BaseFragment implements MeasureDataListener, ShareAction, ZoomStateListener,
		PropertyChangeListener {

	private View rootView = null;
	private RelativeLayout chartContainer;
	private RadioGroup rangeGroup;
	/**
	 * Checking one of these buttons through setChecked also fires the listener installed in
	 * setupChart.
	 */
	RadioButton dayRadio;
	RadioButton weekRadio;
	RadioButton twoWeeksRadio;
	RadioButton monthRadio;

	private ImageView statusImage;

	private TextView highValueView;
	private TextView lowValueView;
	private TextView rateView;

	private TextView highUnitView;
	private TextView lowUnitView;

	private TextView measureTimeView;

	/**
	 * Latest shown record; it is null when there is no data, and the click-through to the detail
	 * screen then does nothing.
	 */
	BloodPressure latestPressure;

	BloodPressureScalableTrend trendChart;

	/**
	 * Day span of the selected range: 1, 7, 14 or 30, matching the radio buttons. It is restored
	 * from saved state and copied into the share report as recentDay.
	 */
	int dateState;

	/**
	 * 当前趋势图显示的最大时间
	 */
	private long lastTimeMillis;

	/**
	 * Set only by onMeasureDataList; execute counts it and treats null as zero records.
	 */
	private List<BaseMeasureData> records;
	/**
	 * 异常记录
	 */
	private List<BaseMeasureData> abnormalRecords;

	/**
	 * 分享时使用的测量 ID。
	 */
	private String measureUid;

	private long pendingTime = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d("release", "onAttach");
		// 监听新测量数据的写入
		PropertyCenter.getInstance().addPropertyChangeListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d("release", "onCreateView");
		rootView = inflater.inflate(R.layout.fragment_measure_blood_pressure_trend, container, false);
		bindViews();
		// Must follow bindViews, since it writes to the unit views and attaches a click listener
		// through rootView.
		updateUnitLabels();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d("release", "onActivityCreated");
		// A fresh start shows one day ending now; otherwise the saved range and right edge are
		// restored, falling back to the same defaults when a key is missing.
		if (savedInstanceState == null) {
			dateState = 1;
			lastTimeMillis = ChartMath.currentTimeMillis();
		} else {
			dateState = savedInstanceState.getInt("saved_date_state", 1);
			lastTimeMillis = savedInstanceState.getLong("saved_last_timemillis", ChartMath.currentTimeMillis());
		}
		// Runs after onCreateView, so chartContainer and the radio buttons are already bound.
		setupChart();
	}

	/**
	 * 初始化控件
	 */
	private void bindViews() {
		chartContainer = (RelativeLayout) rootView.findViewById(R.id.chartContainer);

		rangeGroup = (RadioGroup) rootView.findViewById(R.id.rangeGroup);
		dayRadio = (RadioButton) rootView.findViewById(R.id.chartDayDataSelectedRadio);
		weekRadio = (RadioButton) rootView.findViewById(R.id.chartWeekDataSelectedRadio);
		twoWeeksRadio = (RadioButton) rootView.findViewById(R.id.chartTwoWeeksDataSelectedRadio);
		monthRadio = (RadioButton) rootView.findViewById(R.id.chartMonthDataSelectedRadio);

		statusImage = (ImageView) rootView.findViewById(R.id.statusImage);
		highValueView = (TextView) rootView.findViewById(R.id.bloodpresure_data_info_content_high);
		highUnitView = (TextView) rootView.findViewById(R.id.bloodpresure_data_info_content_high_unit);
		lowValueView = (TextView) rootView.findViewById(R.id.bloodpresure_data_info_content_low);
		lowUnitView = (TextView) rootView.findViewById(R.id.bloodpresure_data_info_content_low_unit);
		measureTimeView = (TextView) rootView.findViewById(R.id.tv_measure_time);
		rateView = (TextView) rootView.findViewById(R.id.bloodpresure_data_info_content_rate);
	}

	private void setupChart() {

		// A previous chart is released before being replaced, so repeated calls keep only one live
		// chart.
		if (trendChart != null) {
			trendChart.release();
		}
		trendChart = new BloodPressureScalableTrend(getActivity());
		trendChart.setiSelectedPointListener(this);

		/**
		 * 先remove，然后再add。
		 */
		chartContainer.removeAllViews();
		// The chart opens at the current range, ending at lastTimeMillis.
		ChartView view = trendChart.getView(dateState, lastTimeMillis);
		view.setZoomStateListener(this);
		chartContainer.addView(view);

		rangeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each button sets both the chart interval and dateState, so the two stay in step
				// whether the change comes from a tap or from onZoomStateChanged.
				if (checkedId == dayRadio.getId()) {
					trendChart.setInterval(ChartInterval.Day);
					dateState = 1;
				} else if (checkedId == weekRadio.getId()) {
					trendChart.setInterval(ChartInterval.Week);
					dateState = 7;
				} else if (checkedId == twoWeeksRadio.getId()) {
					trendChart.setInterval(ChartInterval.Week_two);
					dateState = 14;
				} else if (checkedId == monthRadio.getId()) {
					trendChart.setInterval(ChartInterval.Month);
					dateState = 30;
				}
			}
		});

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("saved_date_state", dateState);
		// The chart's current right edge is saved when the chart exists, so a restore returns to
		// the scrolled position rather than to now.
		outState.putLong("saved_last_timemillis", trendChart != null ? trendChart.getXMax() : lastTimeMillis);
	}

	/**
	 * 更新界面单位
	 */
	private void updateUnitLabels() {

		// Read fresh on each call, so a changed unit setting shows up the next time
		// showMeasureData calls this method.
		boolean isUnitKPA = (boolean) MeasureModuleHelper.getSettingValue(MeasureSetting.BP_UNIT_SWITCH);
		if (isUnitKPA) {
			highUnitView.setText(getResources().getString(R.string.unit_pressure_kpa));
			lowUnitView.setText(getResources().getString(R.string.unit_pressure_kpa));
		} else {
			highUnitView.setText(getResources().getString(R.string.unit_pressure));
			lowUnitView.setText(getResources().getString(R.string.unit_pressure));
		}

		/**
		 * 查看本次测量详情
		 */
		rootView.findViewById(R.id.latestMeasure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (latestPressure != null) {
					openDetail(latestPressure.getMeasureUID());
				}
			}
		});
	}

	private void showMeasureData(BaseMeasureData data) {

		// A null record shows placeholders and the icon for state -1, and clears latestPressure.
		if (data == null) {
			latestPressure = null;

			rateView.setText(R.string.default_cal_value);
			highValueView.setText(R.string.default_cal_value);
			lowValueView.setText(R.string.default_cal_value);

			Glide.with(getActivity()).load(MeasureModuleHelper.getRecordUrl(getActivity(), MeasureType.BP, -1)).into(statusImage);

			measureTimeView.setText(R.string.measure_time_nothing);

		} else {

			boolean unitSwitch = (boolean) MeasureModuleHelper.getSettingValue(MeasureSetting.BP_UNIT_SWITCH);

			// latestPressure is assigned before the rate check, so a record without a rate still
			// opens its detail on click while the previous texts stay on screen.
			latestPressure = (BloodPressure) data;

			if ((latestPressure).getRate() == null) {
				return;
			}

			rateView.setText(String.valueOf(latestPressure.getRate()));

			if (unitSwitch) {
				// kPa values are written at full precision here, without the one-decimal rounding
				// the statistics header applies.
				highValueView.setText(latestPressure.getHighKPA() + "");
				lowValueView.setText(latestPressure.getLowKPA() + "");
			} else {
				highValueView.setText(latestPressure.getHigh().intValue() + "");
				lowValueView.setText(latestPressure.getLow().intValue() + "");
			}

			// Brings the unit labels in line with the unit just used for the values.
			updateUnitLabels();

			Glide.with(getActivity()).load(MeasureModuleHelper.getRecordUrl(getActivity(), MeasureType.BP, latestPressure.getAbnormal())).into(statusImage);
			measureTimeView.setText(DateUtils.formatDateTime(latestPressure.getMeasureTime()));
		}

	}

	@Override
	public void onDestroy() {
		if (trendChart != null) {
			trendChart.release();
			trendChart = null;
		}
		// 取消监听新测量数据的写入
		PropertyCenter.getInstance().removePropertyChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onZoomStateChanged(ZoomState state) {
		// A null state is logged and ignored.
		if (state == null) {
			Log.v("matrix", "无效的缩放状态");
			return;
		} else {
			switch (state) {
			// Zooming in widens the range by one step. setChecked fires the range listener, which
			// updates the chart interval and dateState; month is the widest range and stays as it
			// is.
			case ZoomIn:
				/**
				 * 如果还不是放大到最大的，那么更新RadioGroup的选择。
				 */
				// 如果当前区间是天
				if (dayRadio.isChecked()) {
					// 更新到周
					weekRadio.setChecked(true);
				}
				// 如果当前区间是周
				else if (weekRadio.isChecked()) {
					// 更新为双周
					twoWeeksRadio.setChecked(true);
				}
				// 如果当前区间是双周，
				else if (twoWeeksRadio.isChecked()) {
					// 更新为月
					monthRadio.setChecked(true);
				}
				// 如果当前区间是月
				else if (monthRadio.isChecked()) {
					// 停留不变。
				}

				break;
			// Zooming out narrows the range by one step, down to day, through the same listener
			// path.
			case ZoomOut:
				// 如果还不是缩小到最小的，那么更新RadioGroup的选择。
				if (!dayRadio.isChecked()) {
					// 如果当前区间是周
					if (weekRadio.isChecked()) {
						// 更新到天
						dayRadio.setChecked(true);
					} else if (twoWeeksRadio.isChecked()) {
						// 更新为周
						weekRadio.setChecked(true);
					} else if (monthRadio.isChecked()) {
						// 更新为双周。
						twoWeeksRadio.setChecked(true);
					}
				}
				break;
			default:
				break;
			}
		}
		Log.d("matrix", "-->state:" + state);
	}

	@Override
	public void onMeasureData(BaseMeasureData data) {
		if (data != null) {
			// A null record keeps the previous measureUid for sharing but still clears the
			// display.
			measureUid = data.getMeasureUID();
		}
		showMeasureData(data);
	}

	@Override
	public void onMeasureDataList(List<BaseMeasureData> dataList, List<BaseMeasureData> dataList_abnormal) {
		// The lists are stored as given, not copied; execute later reads only their sizes.
		records = dataList;
		abnormalRecords = dataList_abnormal;
	}

	@Override
	public void execute() {
		ReportEntity entity = new ReportEntity();
		// trendChart must exist here; it is created in setupChart and set to null in onDestroy.
		long xMax = trendChart.getXMax();
		// The share end time never passes now: if the chart's right edge lies in the future, it is
		// replaced by now minus 20000 ms. For example, with now = 100000 ms, xMax = 150000 gives
		// scale 80000 and shareDate 80 s, while xMax = 90000 is kept and gives 90.
		long scale = xMax > ChartMath.currentTimeMillis() ? ChartMath.currentTimeMillis() - 20000 : xMax;
		entity.recentDay = dateState;
		entity.totalCounts = records == null ? 0 : records.size();
		entity.abnormalCounts = abnormalRecords == null ? 0 : abnormalRecords.size();
		entity.startShareYYYYMMDD = DateHelper.formatDateTimeKey(trendChart.getXMin());
		entity.shareDate = scale / 1000;
		// The measure ID is included only when one was received through onMeasureData.
		if (!TextUtils.isEmpty(measureUid)) {
			entity.measureUID = measureUid;
		}
		// The report and the share type keys are stored in TemporaryData before the share check,
		// so they stay stored even when the error dialog is shown instead.
		TemporaryData.save(ReportEntity.class.getName(), entity);

		TemporaryData.save("share:measure_type", MeasureType.BP.getKey());
		TemporaryData.save("share_type", 3);

		// With no records, an error dialog is shown instead of running the curve share.
		if (entity.totalCounts == 0) {
			ErrorDialogManager.showErrorCodeDialog(getActivity(), 13, 19104, true);
		} else
			new BloodPressueCurveShare(getActivity()).execute();
	}

	private void openDetail(String measureID) {

		// The detail screen is opened through the module currently registered for MeasureType.BP.
		CloudMeasureModuleCentreRoot.getInstance().obtainCurrent(MeasureType.BP).toSingleDetail(getActivity(), measureID, true);

	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		// Either refresh event rebuilds the chart view while the fragment is attached; other
		// property names are ignored.
		if (("property_refresh_my_modules".equals(evt.getPropertyName()) || "property_refresh_history_data".equals(evt.getPropertyName()))
				&& !isDetached()) {
			if (trendChart != null) {
				Log.d(BloodPressureTrendFragment.class.getSimpleName(), "接收到请求刷新界面的通知事件");
				// Keeps the chart's current right edge and dateState instead of lastTimeMillis, so
				// the visible range does not jump on refresh.
				long xMax = trendChart.getXMax();
				trendChart.setiSelectedPointListener(this);
				/**
				 * 先remove，然后再add。
				 */
				chartContainer.removeAllViews();
				ChartView view = trendChart.getView(dateState, xMax);
				view.setZoomStateListener(this);
				chartContainer.addView(view);
			}
		}

	}

	/**
	 * 从网络中获取最新的数据。
	 */
	public void fetchData() {

		// The module is obtained for the current account; the listener only logs the server's
		// status code and message.
		BloodPressureModule module = (BloodPressureModule) CloudMeasureModuleCentreRoot.getInstance().createModule(AccountProxy.getInstance().getCurrentAccount(),
						BloodPressureModule.class.getCanonicalName(), true);

		BloodPressureStatisticsController controller = module.getCacheController();
		controller.refresh(null, null, new TaskListener() {
			@Override
			public void onPostExecute(int command, StatusInfo info) {
				super.onPostExecute(command, info);
				Log.d(BloodPressureTrendFragment.class.getSimpleName(), "请求服务端数据 >>code:" + info.getCode() + "msg:" + info.getMessage());
			}
		});
	}

}
