/*
 * One page of ear temperature statistics. It supplies a fresh cache bound to the inherited
 * account, fills the inherited pie and state color maps from resources, and marks category 2 as
 * the only normal one. Its header compares the current record with the previous one.
 */
package com.sellarel.cloud.measure.eartemperature;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.datacenter.statistics.StatisticsFragment;
import com.sellarel.cloud.measure.eartemperature.cache.EarTemperatureCache;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;

public class EarTemperatureStatisticsPage2 extends StatisticsFragment<EarTemperatureCache, EarTemperature> {

	private TextView firstTimeView;
	private TextView secondTimeView;
	private TextView firstTempView;
	private TextView secondTempView;

	private View headerView;

	@Override
	public EarTemperatureCache getStatisticsSource() {
		return createCache();
	}

	@Override
	public void loadColors() {
		// The names array sets the count, so the colors array must be at least as long. Keys start
		// at 1: names[0] is stored under key 1.
		String colors[] = getResources().getStringArray(R.array.ec_statistics_column_colors);
		String names[] = getResources().getStringArray(R.array.ec_statistics_column_names);
		for (int i = 0; i < names.length; i++) {
			pieColors.put(i + 1, Color.parseColor(colors[i]));
			pieLabels.put(i + 1, names[i]);
		}

		// State 2 is white and states 1, 3 and 4 are red, which matches isAbnormalType, where only
		// position 2 is normal.
		stateColors.put(1, getResources().getColor(R.color.theme_red));
		stateColors.put(2, getResources().getColor(R.color.theme_white));
		stateColors.put(3, getResources().getColor(R.color.theme_red));
		stateColors.put(4, getResources().getColor(R.color.theme_red));
	}

	/**
	 * getStatisticsSource calls this, so each call builds a new cache attached to the inherited
	 * account.
	 */
	public EarTemperatureCache createCache() {
		EarTemperatureCache controller = new EarTemperatureCache();
		controller.setAccountAttached(account);
		return controller;
	}

	@Override
	public boolean isAbnormalType(int pos) {
		// Only position 2 counts as normal. For example, positions 1, 3 and 4 all return true.
		if (pos != 2) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public View getHeaderView() {
		// The header is inflated once and then reused. Its values are refreshed on every call.
		if (headerView == null) {
			headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_multi_item_oxygen, null);

			headerView.findViewById(R.id.ll_statistics_part_left).setVisibility(View.VISIBLE);
			headerView.findViewById(R.id.ll_statistics_part_right).setVisibility(View.VISIBLE);

			firstTimeView = (TextView) headerView.findViewById(R.id.mutil_data_time1);
			firstTempView = (TextView) headerView.findViewById(R.id.temperature1);
			secondTimeView = (TextView) headerView.findViewById(R.id.mutil_data_time2);
			secondTempView = (TextView) headerView.findViewById(R.id.temperature2);
		}
		// Refreshing here keeps the cached header in step with the current records each time the
		// base asks for it.
		refreshValues();
		return headerView;
	}

	private void refreshValues() {
		// Only currentRecord's time is checked. When it is set, previousRecord is cast and read as well, so
		// previousRecord must not be null then. Otherwise every field shows "--".
		if (currentRecord != null && currentRecord.getMeasureTime() != null) {
			firstTimeView.setText(DateUtils.formatTime(currentRecord.getMeasureTime()));
			secondTimeView.setText(DateUtils.formatTime(previousRecord.getMeasureTime()));

			firstTempView.setText(currentRecord.getTemperatureDisplay() + "");
			secondTempView.setText(previousRecord.getTemperatureDisplay() + "");
		} else {
			firstTimeView.setText("--");
			secondTimeView.setText("--");
			firstTempView.setText("--");
			secondTempView.setText("--");
		}
	}

	@Override
	public void initTitle(TextView textView) {
		// The page title is the shared many-day statistics string.
		textView.setText(loadString(R.string.many_day_statistics));
	}
}
