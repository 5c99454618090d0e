/*
 * Shows the latest blood-oxygen reading (pulse rate, oxygen value, status icon, time) above a
 * scalable trend chart whose range is one, seven, fourteen or thirty days. The range changes
 * either from the radio buttons or from zoom gestures, which move the radio selection and so reach
 * the same listener. onCreateView must look up the views before onActivityCreated sets the range
 * and end time and builds the chart. Readings arrive through the MeasureDataListener callbacks,
 * sharing packs the chart range and counts into TemporaryData, and refresh events from
 * PropertyCenter rebuild the chart at its current end time.
 */
package com.sellarel.cloud.measure.bloodoxygen;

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
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.base.util.DateHelper;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.measure.MeasureDataListener;
import com.sellarel.cloud.measure.bloodoxygen.share.external.BloodOxygenCurveShare;
import com.sellarel.cloud.measure.bloodoxygen.widget.BloodOxygenScalableTrend;
import com.sellarel.cloud.share.ShareAction;
import com.sellarel.component.chart.ChartView;
import com.sellarel.component.chart.ZoomStateListener;
import com.sellarel.component.chart.util.ChartInterval;
import com.sellarel.component.chart.util.ChartMath;
import com.sellarel.component.chart.tools.ZoomState;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * 血氧趋势视图
 */
public class BloodOxygenFragment extends BaseFragment implements MeasureDataListener, ShareAction, ZoomStateListener, PropertyChangeListener {

	/**
	 * Inflated in onCreateView; initViews reads every widget from it, so it must run after
	 * inflation.
	 */
	private View rootView = null;

	private RelativeLayout chartContainer;
	private RadioGroup rangeGroup;
	/**
	 * The range listener compares the checked id with these buttons, and onZoomStateChanged moves
	 * the checked state among them.
	 */
	RadioButton dayRadioButton, weekRadioButton, twoWeekRadioButton, monthRadioButton;
	private ImageView statusIcon;
	private TextView oxygenText;
	private TextView rateText;
	private TextView timeText;
	/**
	 * Rebuilt by initTrend, then released and set to null in onDestroy so that propertyChange
	 * stops rebuilding the chart.
	 */
	BloodOxygenScalableTrend trendView;

	/**
	 * Last non-null reading passed to showMeasure; the history button does nothing while it is
	 * null.
	 */
	BloodOxygen currentOxygen;

	/* 当日、一周、两周、一月 */
	int recentDays;
	
	// 趋势图显示的时间（毫秒）
	private long lastTimeMillis;
	/**
	 * Filled by onMeasureDataList and used only for their sizes in execute, where a null list
	 * counts as 0.
	 */
	private List<BaseMeasureData> totalMeasures;
	private List<BaseMeasureData> abnormalMeasures;
	/**
	 * UID of the latest non-null reading; it is put into the share report only when non-empty.
	 */
	private String measureUid;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null parent, the layout root's own layout_ attributes are not applied against the
		// container.
		rootView = inflater.inflate(R.layout.fragment_bloodoxygen, null);
		initViews();
		return rootView;
	}

	private void initViews() {
		chartContainer = (RelativeLayout) rootView.findViewById(R.id.rl_container_chart);
		rangeGroup = (RadioGroup) rootView.findViewById(R.id.bloodoxygen_switch);
		dayRadioButton = (RadioButton) rootView.findViewById(R.id.bloodoxygen_day);
		weekRadioButton = (RadioButton) rootView.findViewById(R.id.bloodoxygen_week);
		twoWeekRadioButton = (RadioButton) rootView.findViewById(R.id.bloodoxygen_two_week);
		monthRadioButton = (RadioButton) rootView.findViewById(R.id.bloodoxygen_month);
		statusIcon = (ImageView) rootView.findViewById(R.id.bloodoxygen_status_icon);
		oxygenText = (TextView) rootView.findViewById(R.id.tv_oxy);
		timeText = (TextView) rootView.findViewById(R.id.tv_time);
		rateText = (TextView) rootView.findViewById(R.id.tv_pr);
		rootView.findViewById(R.id.bt_history).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentOxygen != null) {
					openDetail(currentOxygen.getMeasureUID());
				}
			}
		});
	}

	/**
	 * Releases any earlier trend view, then builds a chart for recentDays ending at
	 * lastTimeMillis, so both fields must already be set, as onActivityCreated does.
	 */
	private void initTrend() {
		if (null != trendView) {
			trendView.release();
		}
		trendView = new BloodOxygenScalableTrend(getActivity());
		trendView.setiSelectedPointListener(this);
		ChartView view = trendView.getView(recentDays, lastTimeMillis);
		view.setZoomStateListener(this);
		chartContainer.addView(view);

		// Each button sets both the chart interval and the day count, which is saved in
		// onSaveInstanceState and written into the share report: day 1, week 7, two weeks 14,
		// month 30.
		rangeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == dayRadioButton.getId()) {
					trendView.setInterval(ChartInterval.Day);
					recentDays = 1;
				} else if (checkedId == weekRadioButton.getId()) {
					trendView.setInterval(ChartInterval.Week);
					recentDays = 7;
				} else if (checkedId == twoWeekRadioButton.getId()) {
					trendView.setInterval(ChartInterval.Week_two);
					recentDays = 14;
				} else if (checkedId == monthRadioButton.getId()) {
					trendView.setInterval(ChartInterval.Month);
					recentDays = 30;
				}
			}
		});
	}

	/**
	 * A null reading shows placeholder texts and the icon for abnormal value -1. A non-null
	 * reading becomes currentOxygen at once, but the texts and icon change only when it has a
	 * rate, so a reading without a rate keeps the earlier texts while still becoming the history
	 * target.
	 */
	private void showMeasure(BaseMeasureData measureData) {
		if (measureData == null) {
			rateText.setText(R.string.cloud_no_data);
			oxygenText.setText(R.string.cloud_no_data);
			// MeasureModuleHelper turns the measure type and abnormal value into the icon URL that
			// Glide loads.
			Glide.with(getActivity()).load(MeasureModuleHelper.getRecordUrl(getActivity(), MeasureType.OXY, -1)).into(statusIcon);
			timeText.setText(R.string.cloud_no_measure_time);
		} else {
			BloodOxygen data = (BloodOxygen) measureData;
			currentOxygen = data;
			if (data.getRate() != null) {
			rateText.setText(String.valueOf(data.getRate()));
			oxygenText.setText(data.getOxygen() + "");
			Glide.with(getActivity()).load(MeasureModuleHelper.getRecordUrl(getActivity(), MeasureType.OXY, data.getAbnormal())).into(statusIcon);
			timeText.setText(DateUtils.formatDateTime(data.getMeasureTime()));
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A first start shows one day ending now; a restore reads the keys written in
		// onSaveInstanceState and falls back to the same defaults.
		if (savedInstanceState == null) {
			recentDays = 1;
			lastTimeMillis = ChartMath.currentTimeMillis();
		} else {
			recentDays = savedInstanceState.getInt("saved_date_state", 1);
			lastTimeMillis = savedInstanceState.getLong("saved_last_timemillis", ChartMath.currentTimeMillis());
		}
		// Must follow the two assignments above, because getView uses them.
		initTrend();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The listener is removed again in onDestroy.
		PropertyCenter.getInstance().addPropertyChangeListener(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read in onActivityCreated.
		outState.putInt("saved_date_state", recentDays);
		outState.putLong("saved_last_timemillis", lastTimeMillis);
	}

	@Override
	public void onDestroy() {
		if (null != trendView) {
			trendView.release();
			trendView = null;
		}
		PropertyCenter.getInstance().removePropertyChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onZoomStateChanged(ZoomState state) {
		// A null state is logged and ignored.
		if (state == null) {
			Log.v("matrix", "无效的缩放状态");
			return;
		}
		switch (state) {
		case ZoomIn:
			if (dayRadioButton.isChecked()) {
				weekRadioButton.setChecked(true);
			} else if (weekRadioButton.isChecked()) {
				twoWeekRadioButton.setChecked(true);
			} else if (twoWeekRadioButton.isChecked()) {
				monthRadioButton.setChecked(true);
			} else if (monthRadioButton.isChecked()) {

			}
			break;
		case ZoomOut:
			if (dayRadioButton.isChecked()) {
			} else if (weekRadioButton.isChecked()) {
				dayRadioButton.setChecked(true);
			} else if (twoWeekRadioButton.isChecked()) {
				weekRadioButton.setChecked(true);
			} else if (monthRadioButton.isChecked()) {
				twoWeekRadioButton.setChecked(true);
			}
			break;
		}
		Log.d("matrix", "-->state:" + state);
	}

	/********************************************************************************************/
	/** ===========================MeasureDataListener=================== **/

	@Override
	public void onMeasureData(BaseMeasureData data) {
		// Only a non-null reading replaces the stored UID; showMeasure is still called with null
		// so that the placeholders appear.
		if (data != null) {
			measureUid = data.getMeasureUID();
		}
		showMeasure(data);
	}

	@Override
	public void onMeasureDataList(List<BaseMeasureData> totalMeasures, List<BaseMeasureData> abnormalMeasures) {
		this.totalMeasures = totalMeasures;
		this.abnormalMeasures = abnormalMeasures;
	}

	/********************************************************************************************/
	/** ===========================ShareAction=================== **/

	@Override
	public void execute() {
		// The report is built from the chart's visible range and the last lists passed to
		// onMeasureDataList.
		ReportEntity entity = new ReportEntity();
		// Uses the chart's right edge as the share date, but if that lies after now it is capped
		// at 20000 ms before now.
		long date = trendView.getXMax() > ChartMath.currentTimeMillis() ? ChartMath.currentTimeMillis() - 20000 : trendView.getXMax();
		entity.recentDay = recentDays;
		entity.totalCounts = totalMeasures != null ? totalMeasures.size() : 0;
		entity.abnormalCounts = abnormalMeasures != null ? abnormalMeasures.size() : 0;
		entity.startShareYYYYMMDD = DateHelper.formatDateTimeKey(trendView.getXMin());
		if (!TextUtils.isEmpty(measureUid)) {
			entity.measureUID = measureUid;
		}
		// shareDate is stored in seconds.
		entity.shareDate = date / 1000;
		// These TemporaryData entries are written before the count check, so they are stored even
		// when the error dialog is shown instead.
		TemporaryData.save(ReportEntity.class.getName(), entity);
		TemporaryData.save("share:measure_type", MeasureType.OXY.getKey());
		TemporaryData.save("share_type", 3);
		// With no measures in the last reported list, an error dialog is shown and the curve share
		// does not start.
		if (entity.totalCounts == 0) {
			ErrorDialogManager.showErrorCodeDialog(getActivity(), 13, 19104, true);
		} else {
			new BloodOxygenCurveShare(getActivity()).execute();
		}
	}

	/********************************************************************************************/
	/** ===========================打开条目详细界面=================== **/
	private void openDetail(String uid) {
		// Asks the current OXY module for its single-record detail screen for this UID.
		CloudMeasureModuleCentreRoot.getInstance().obtainCurrent(MeasureType.OXY).toSingleDetail(getActivity(), uid, true);
	}

	/********************************************************************************************/
	/** ===========================PropertyChangeListener=================== **/

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Either refresh event rebuilds the chart for the current range at its present right edge,
		// then reattaches the zoom listener. It is skipped once the fragment is detached or the
		// trend view has been released.
		if ("property_refresh_my_modules".equals(evt.getPropertyName()) || "property_refresh_history_data".equals(evt.getPropertyName())) {
			if (!isDetached() && trendView != null) {
				Log.d(BloodOxygenFragment.class.getSimpleName(), "接收到请求刷新界面的通知事件");
				long lastTine = trendView.getXMax();
				chartContainer.removeAllViews();
				ChartView view = trendView.getView(recentDays, lastTine);
				view.setZoomStateListener(this);
				chartContainer.addView(view);
			}
		}
	}

}
