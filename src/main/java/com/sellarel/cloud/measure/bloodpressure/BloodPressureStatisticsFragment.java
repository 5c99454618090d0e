/*
 * Supplies the blood-pressure version of the shared statistics screen. It hands the base fragment
 * a fresh BloodPressureCache as its data source, fills the pie and state color tables, and decides
 * which pie keys count as abnormal. It also builds a header that compares the current record with
 * the previous one. The unit flag read in loadColors is later used by updateViews; the flag starts
 * false, so the header shows mmHg integers until loadColors has run. The header view is inflated
 * once and cached in rootView, while its texts are refreshed on every getHeaderView call.
 */
package com.sellarel.cloud.measure.bloodpressure;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.device.MeasureSetting;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.datacenter.statistics.StatisticsFragment;
import com.sellarel.cloud.datacenter.statistics.StatisticsSource;
import com.sellarel.cloud.measure.bloodpressure.cache.BloodPressureCache;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;
import com.sellarel.mcloud.util.UnitConverter;

/**
 * 血压统计。
 */
public class BloodPressureStatisticsFragment extends StatisticsFragment<StatisticsSource<BloodPressure>, BloodPressure> {

	/**
	 * Header layout, inflated on the first getHeaderView call and reused afterwards; the TextView
	 * fields below are only assigned in that same step.
	 */
	private View rootView;
	private TextView measureTimeView;
	private TextView highPressureView;
	private TextView rateView;
	private TextView compareMeasureTimeView;
	private TextView compareHighPressureView;
	private TextView compareRateView;
	private TextView pressureUnitView;
	private TextView comparePressureUnitView;
	private TextView rateUnitView;
	private TextView compareRateUnitView;
	/**
	 * True when the blood-pressure unit setting selects kPa; set in loadColors and read in
	 * updateViews to choose between one-decimal kPa and integer mmHg.
	 */
	private boolean kpaUnitEnabled;

	@Override
	public StatisticsSource getStatisticsSource() {
		// Each call builds a new cache bound to the account rather than reusing an earlier one.
		return createCache();
	}

	@Override
	public void loadColors() {

		// The setting is cast to boolean, so it must hold a Boolean; a null value would throw on
		// unboxing.
		kpaUnitEnabled = (boolean) MeasureModuleHelper.getSettingValue(MeasureSetting.BP_UNIT_SWITCH);

		String[] mColors = getResources().getStringArray(R.array.piecolors);
		String[] mDatas = getResources().getStringArray(R.array.piedata);

		// Each color is paired with the label at the same index, so piedata needs at least as many
		// entries as piecolors. With six colors, i = 0..5 gives keys 1, 2, 4, 5, 6, 7.
		for (int i = 0; i < mColors.length; i++) {

			// from the third item on, the keys skip 3
			if (i >= 2) {
				pieColors.put(i + 2, Color.parseColor(mColors[i]));
				pieLabels.put(i + 2, mDatas[i]);
				continue;
			}
			pieColors.put(i + 1, Color.parseColor(mColors[i]));
			pieLabels.put(i + 1, mDatas[i]);

		}
		// State colors are keyed on their own, apart from the pie keys: this method maps 1, 5, 6
		// and 7 to yellow and 2 and 4 to red, and sets no other keys.
		stateColors.put(1, getResources().getColor(R.color.mc_yellow));
		stateColors.put(2, getResources().getColor(R.color.mc_red));
		stateColors.put(4, getResources().getColor(R.color.mc_red));
		stateColors.put(5, getResources().getColor(R.color.mc_yellow));
		stateColors.put(6, getResources().getColor(R.color.mc_yellow));
		stateColors.put(7, getResources().getColor(R.color.mc_yellow));

	}

	/**
	 * The account field is inherited from the base fragment; the cache is attached to whatever it
	 * holds at call time.
	 */
	public BloodPressureCache createCache() {
		BloodPressureCache cache = new BloodPressureCache();
		cache.setAccountAttached(account);
		return cache;
	}

	@Override
	public boolean isAbnormalType(int mPie) {
		// Keys 2, 3 and 4 are normal, and every other key, including 1 and anything from 5 up,
		// counts as abnormal. For example, a pie key of 5 returns true.
		switch (mPie) {
		case 2:
		case 3:
		case 4:
			return false;
		}
		return true;
	}

	@Override
	public View getHeaderView() {

		// Inflation happens once; later calls reuse rootView and only refresh the texts.
		if (rootView == null) {

			rootView = LayoutInflater.from(getActivity()).inflate(R.layout.module_bloodpressure_statistics_detail, null, false);
			// Both sections are forced visible here, whatever their default visibility in the
			// layout.
			rootView.findViewById(R.id.promptView).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.bloodpresure_data_info_content).setVisibility(View.VISIBLE);

			measureTimeView = (TextView) rootView.findViewById(R.id.tv_measure_time);
			highPressureView = (TextView) rootView.findViewById(R.id.high_lower_pressure);
			pressureUnitView = (TextView) rootView.findViewById(R.id.pressure_unit);
			rateView = (TextView) rootView.findViewById(R.id.tv_hr);
			rateUnitView = (TextView) rootView.findViewById(R.id.tv_hr_unit);

			compareMeasureTimeView = (TextView) rootView.findViewById(R.id.tv_measure_time_compare);
			compareHighPressureView = (TextView) rootView.findViewById(R.id.high_lower_pressure_compare);
			comparePressureUnitView = (TextView) rootView.findViewById(R.id.pressure_unit_compare);
			compareRateView = (TextView) rootView.findViewById(R.id.tv_hr_compare);
			compareRateUnitView = (TextView) rootView.findViewById(R.id.tv_hr_unit_compare);

		}
		// Runs on every call, so a header requested again after currentRecord changes shows the
		// new values.
		updateViews();

		return rootView;
	}

	private void updateViews() {
		// Only currentRecord is checked. previousRecord is read under the same condition, so it must be
		// a BloodPressure with a measure time whenever currentRecord has one.
		if (currentRecord != null && currentRecord.getMeasureTime() != null) {

			measureTimeView.setText(DateUtils.formatDateTime(currentRecord.getMeasureTime()));
			compareMeasureTimeView.setText(DateUtils.formatDateTime(previousRecord.getMeasureTime()));

			if (kpaUnitEnabled) {

				// kPa values are shown rounded to one decimal: 16.83 is shown as 16.8.
				highPressureView.setText(getString(R.string.seven_forward_slash_s_placeholder, UnitConverter.round(currentRecord.getHighKPA(), 1),
						UnitConverter.round(currentRecord.getLowKPA(), 1)));
				// getPressureUnit receives the same flag, so the unit label follows the value
				// branch chosen here.
				pressureUnitView.setText(currentRecord.getPressureUnit(kpaUnitEnabled));
				rateView.setText(currentRecord.getRate() + "");
				rateUnitView.setText(R.string.unit_rate);

				compareHighPressureView.setText(getString(R.string.seven_forward_slash_s_placeholder, UnitConverter.round(previousRecord.getHighKPA(), 1),
						UnitConverter.round(previousRecord.getLowKPA(), 1)));
				comparePressureUnitView.setText(previousRecord.getPressureUnit(kpaUnitEnabled));
				compareRateView.setText(previousRecord.getRate() + "");
				compareRateUnitView.setText(R.string.unit_rate);

			} else {

				// intValue truncates rather than rounds the mmHg values: 120.9 shows as 120.
				highPressureView.setText(getString(R.string.high_lowerpressure, currentRecord.getHigh().intValue(),
						currentRecord.getLow().intValue()));
				pressureUnitView.setText(currentRecord.getPressureUnit(kpaUnitEnabled));
				rateView.setText(currentRecord.getRate() + "");
				rateUnitView.setText(R.string.unit_rate);

				compareHighPressureView.setText(getString(R.string.high_lowerpressure, previousRecord.getHigh().intValue(),
						previousRecord.getLow().intValue()));
				comparePressureUnitView.setText(previousRecord.getPressureUnit(kpaUnitEnabled));
				compareRateView.setText(previousRecord.getRate() + "");
				compareRateUnitView.setText(R.string.unit_rate);

			}

		} else {

			// Unit labels keep their previous text in this branch; only the time, pressure and
			// rate texts get the placeholder.
			measureTimeView.setText(R.string.no_measure_tips);
			compareMeasureTimeView.setText(R.string.no_measure_tips);
			highPressureView.setText(R.string.no_measure_tips);
			rateView.setText(R.string.no_measure_tips);
			compareHighPressureView.setText(R.string.no_measure_tips);
			compareRateView.setText(R.string.no_measure_tips);
		}
	}

	@Override
	public void initTitle(TextView tvHeaderImageView) {
		tvHeaderImageView.setText(loadString(R.string.blood_pressure_name));
	}

}
