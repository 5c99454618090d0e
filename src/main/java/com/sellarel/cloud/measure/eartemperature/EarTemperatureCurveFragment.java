/*
 * Shows the ear temperature trend chart, a range selector (day, week, two weeks, month), the
 * latest reading, and builds the share report for the chart. onAttach registers the fragment with
 * PropertyCenter, and onDestroy removes it. onCreateView binds the views. onActivityCreated sets
 * or restores the range and the right edge of the chart, then calls setupChart to build the trend
 * and wire the radio group. Zoom gestures check a neighbouring radio button, and the group
 * listener then changes the interval and dateState. The measure callbacks store the latest reading
 * and the lists that execute reads. Refresh events rebuild the chart view at its current right
 * edge.
 */
package com.sellarel.cloud.measure.eartemperature;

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
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.base.util.DateHelper;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.measure.MeasureDataListener;
import com.sellarel.cloud.measure.eartemperature.share.external.EarTemperaturerCurveShare;
import com.sellarel.cloud.measure.eartemperature.widget.EarTemperatureScalableTrend;
import com.sellarel.cloud.share.ShareAction;
import com.sellarel.component.chart.ChartView;
import com.sellarel.component.chart.ZoomStateListener;
import com.sellarel.component.chart.util.ChartInterval;
import com.sellarel.component.chart.util.ChartMath;
import com.sellarel.component.chart.tools.ZoomState;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * 耳温曲线Fragment
 * 
 * 
 */
public class EarTemperatureCurveFragment extends BaseFragment implements MeasureDataListener, ShareAction, ZoomStateListener, PropertyChangeListener {

	/**
	 * Right edge of the chart's time window in milliseconds. It is set to now or restored from
	 * saved state, and setupChart passes it to getView.
	 */
	private long lastTimeMillis;

	/**
	 * Set only by onMeasureDataList. execute reads only its size, as totalCounts, and a null list
	 * counts as 0.
	 */
	private List<BaseMeasureData> measureList;

	/**
	 * Its size becomes abnormalCounts in execute, with null counted as 0.
	 */
	private List<BaseMeasureData> abnormalList;

	/**
	 * UID of the last non-null reading. A later null reading does not clear it, unlike
	 * latestMeasure.
	 */
	private String measureUid;

	/**
	 * 按日、按周、按两周、按月
	 */
	int dateState;

	/**
	 * The buttons follow the order day, week, two weeks, month, and onZoomStateChanged steps along
	 * that order.
	 */
	RadioButton dayRadio;
	RadioButton weekRadio;
	RadioButton twoWeekRadio;
	RadioButton monthRadio;

	private RadioGroup rangeGroup;
	private TextView timeText;
	private TextView temperatureText;
	private ImageView statusIcon;
	private View rootView = null;
	private RelativeLayout chartContainer;

	/**
	 * Recreated by setupChart, released before it is replaced and in onDestroy. execute and
	 * onSaveInstanceState read its x range.
	 */
	EarTemperatureScalableTrend trendView;

	/**
	 * Reading shown in the header. Its UID is opened by the detail link, and null means there is
	 * nothing to open.
	 */
	EarTemperature latestMeasure;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Paired with the removal in onDestroy. The events arrive in propertyChange.
		PropertyCenter.getInstance().addPropertyChangeListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the layout params of the root element are not applied.
		rootView = inflater.inflate(R.layout.layout_ec_curve, null);
		bindViews();
		return rootView;
	}

	private void bindViews() {
		chartContainer = (RelativeLayout) rootView.findViewById(R.id.chart_container);
		rangeGroup = (RadioGroup) rootView.findViewById(R.id.rg_ec_select_range);
		dayRadio = (RadioButton) rootView.findViewById(R.id.radio_ec_option_1);
		weekRadio = (RadioButton) rootView.findViewById(R.id.radio_ec_option_2);
		twoWeekRadio = (RadioButton) rootView.findViewById(R.id.radio_ec_option_3);
		monthRadio = (RadioButton) rootView.findViewById(R.id.radio_ec_option_4);
		statusIcon = (ImageView) rootView.findViewById(R.id.ec_icon_data);
		temperatureText = (TextView) rootView.findViewById(R.id.tv_ec_data_value);
		timeText = (TextView) rootView.findViewById(R.id.tv_ec_temperature_measure_time);

		rootView.findViewById(R.id.tv_ec_see_datail).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Before any reading has been shown, the detail link does nothing.
				if (latestMeasure != null) {
					openDetail(latestMeasure.getMeasureUID());
				}
			}
		});
	}

	/**
	 * 设置信息
	 */
	private void setupChart() {
		// Release the previous trend so that a repeated setup does not leave the old one holding
		// resources.
		if (trendView != null) {
			trendView.release();
		}
		trendView = new EarTemperatureScalableTrend(getActivity());
		trendView.setiSelectedPointListener(this);
		chartContainer.removeAllViews();
		// Builds the chart for the range in days (dateState) with lastTimeMillis as its right
		// edge. The zoom listener is attached so pinch gestures reach onZoomStateChanged.
		ChartView chartview = trendView.getView(dateState, lastTimeMillis);
		chartview.setZoomStateListener(this);
		chartContainer.addView(chartview);

		// Maps each button to a chart interval and a day count in dateState. For example, week
		// gives 7, and that value is saved in onSaveInstanceState and sent as recentDay in
		// execute. The interval is changed on the existing trend, and the chart is not rebuilt.
		rangeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == dayRadio.getId()) {
					trendView.setInterval(ChartInterval.Day);
					dateState = 1;
				} else if (checkedId == weekRadio.getId()) {
					trendView.setInterval(ChartInterval.Week);
					dateState = 7;
				} else if (checkedId == twoWeekRadio.getId()) {
					trendView.setInterval(ChartInterval.Week_two);
					dateState = 14;
				} else if (checkedId == monthRadio.getId()) {
					trendView.setInterval(ChartInterval.Month);
					dateState = 30;
				}
			}
		});
	}

	/**
	 * 显示最新信息
	 * 
	 * @param baseMeasureData
	 */
	private void showLatest(BaseMeasureData baseMeasureData) {
		// With no reading, the header falls back to default texts and to the status icon for state
		// -1.
		if (baseMeasureData == null) {
			latestMeasure = null;
			temperatureText.setText(R.string.default_value);
			Glide.with(getActivity()).load(MeasureModuleHelper.getRecordUrl(getActivity(), MeasureType.ET, -1)).into(statusIcon);
			timeText.setText(R.string.default_time);
		} else {
			// The cast requires the reading to be an EarTemperature.
			EarTemperature temperature = (EarTemperature) baseMeasureData;
			latestMeasure = (EarTemperature) baseMeasureData;
			// If the temperature is null, latestMeasure still changes, but the texts and icon keep
			// their previous values.
			if (temperature.getTemperature() != null) {
				temperatureText.setText(temperature.getTemperatureDisplay());
				Integer abnormal = temperature.getAbnormal();
				Glide.with(getActivity()).load(MeasureModuleHelper.getRecordUrl(getActivity(), MeasureType.ET, abnormal)).into(statusIcon);
				timeText.setText(DateUtils.formatTime(temperature.getMeasureTime()));
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// On first creation the day range ends now. On restore, the keys written in
		// onSaveInstanceState are read, with the same defaults.
		if (savedInstanceState == null) {
			dateState = 1;
			lastTimeMillis = ChartMath.currentTimeMillis();
		} else {
			dateState = savedInstanceState.getInt("saved_date_state", 1);
			lastTimeMillis = savedInstanceState.getLong("saved_last_timemillis", ChartMath.currentTimeMillis());
		}
		setupChart();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("saved_date_state", dateState);
		// Saves the trend's current right edge so a scrolled window comes back after recreation.
		// It falls back to lastTimeMillis before the chart exists.
		outState.putLong("saved_last_timemillis", trendView != null ? trendView.getXMax() : lastTimeMillis);
	}

	@Override
	public void onDestroy() {
		// The trend is released and set to null before the listener is removed, so later refresh
		// events skip the chart.
		if (trendView != null) {
			trendView.release();
			trendView = null;
		}

		PropertyCenter.getInstance().removePropertyChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onZoomStateChanged(ZoomState state) {

		// A null state is only logged.
		if (state == null) {
			Log.v("matrix", "无效的缩放状态");
		} else {
			switch (state) {
			// Zooming in widens the range: day to week, week to two weeks, two weeks to month, and
			// month stays. Checking a button fires the group listener, which updates the interval
			// and dateState.
			case ZoomIn:
				if (dayRadio.isChecked()) {
					weekRadio.setChecked(true);
				} else if (weekRadio.isChecked()) {
					twoWeekRadio.setChecked(true);
				} else if (twoWeekRadio.isChecked()) {
					monthRadio.setChecked(true);
				} else if (monthRadio.isChecked()) {
				}
				break;
			// Zooming out narrows the range one step, and day stays.
			case ZoomOut:
				if (dayRadio.isChecked()) {
				} else if (weekRadio.isChecked()) {
					dayRadio.setChecked(true);
				} else if (twoWeekRadio.isChecked()) {
					weekRadio.setChecked(true);
				} else if (monthRadio.isChecked()) {
					twoWeekRadio.setChecked(true);
				}
				break;
			default:
				break;
			}

			Log.d("matrix", "-->state:" + state);
		}
	}

	@Override
	public void onMeasureData(BaseMeasureData baseMeasureData) {
		// A null reading keeps the previous measureUid, but showLatest still resets the header.
		if (baseMeasureData != null) {
			measureUid = baseMeasureData.getMeasureUID();
		}
		showLatest(baseMeasureData);
	}

	@Override
	public void onMeasureDataList(List<BaseMeasureData> resultList, List<BaseMeasureData> unNormalResultList) {
		// Stores the list references as given.
		measureList = resultList;
		abnormalList = unNormalResultList;
	}

	@Override
	public void execute() {
		ReportEntity entity = new ReportEntity();
		// The report ends at the chart's right edge, clamped to 20 seconds before now when the
		// edge lies in the future. For example, an edge of now plus one hour gives now minus 20000
		// ms. That value is stored in seconds below.
		long date = trendView.getXMax() > ChartMath.currentTimeMillis() ? ChartMath.currentTimeMillis() - 20 * 1000 : trendView.getXMax();
		entity.recentDay = dateState;
		entity.totalCounts = (measureList != null ? measureList.size() : 0);
		entity.abnormalCounts = (abnormalList != null ? abnormalList.size() : 0);
		// The start key comes from the left edge of the chart.
		entity.startShareYYYYMMDD = DateHelper.formatDateTimeKey(trendView.getXMin());
		entity.shareDate = date / 1000;
		// measureUID is set only after a non-null reading has arrived.
		if (!TextUtils.isEmpty(measureUid)) {
			entity.measureUID = measureUid;
		}
		// The report and share type are stored before the count check, so they are saved even when
		// the error dialog is shown instead of sharing.
		TemporaryData.save(ReportEntity.class.getName(), entity);
		TemporaryData.save("share:measure_type", MeasureType.ET.getKey());
		TemporaryData.save("share_type", 3);

		// With no readings, including a null list, an error dialog replaces the share.
		if (entity.totalCounts == 0) {
			ErrorDialogManager.showErrorCodeDialog(getActivity(), 13, 19104, true);
		} else {
			EarTemperaturerCurveShare share = new EarTemperaturerCurveShare(getActivity());
			share.execute();
		}

	}

	private void openDetail(String uuid) {
		// Casts the current ET module to EarTemperatureModule, so that module must be of that
		// type.
		EarTemperatureModule module = (EarTemperatureModule) CloudMeasureModuleCentreRoot.getInstance().obtainCurrent(MeasureType.ET);
		module.toSingleDetail(getActivity(), uuid, true);
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {

		// Reacts only to the two refresh property names, and only while the fragment is attached.
		if (("property_refresh_my_modules".equals(event.getPropertyName()) || "property_refresh_history_data"
				.equals(event.getPropertyName()))
				&& !isDetached()) {
			// 刷新表格
			if (trendView != null) {
				Log.d(EarTemperatureCurveFragment.class.getSimpleName(), "接收到请求刷新界面的通知事件");
				// Rebuilds at the current right edge so a refresh keeps the viewed window. The
				// same trend object is reused, and the zoom listener is attached to the new chart
				// view.
				long max = trendView.getXMax();
				chartContainer.removeAllViews();
				ChartView chartview = trendView.getView(dateState, max);
				chartview.setZoomStateListener(this);
				chartContainer.addView(chartview);
			}
		}
	}
}
