/*
 * Statistics tab for ear temperature. It hosts two statistics pages, 7 and 30 days, through the
 * base statistics fragment, and execute shares them.
 */
package com.sellarel.cloud.measure.eartemperature;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.measure.MeasureStatisticsFragment;
import com.sellarel.cloud.measure.eartemperature.share.external.EarTemperatureStatisticsShare;
import com.sellarel.mcloud.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 耳温统计fragment
 * 
 * <br>
 * 目前暂只有两个Page统计的情况。
 * 
 */
public class EarTemperatureStatisticsFragment extends MeasureStatisticsFragment<EarTemperatureStatisticsPage2> {
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.include_measure_ectype_statistics, container, false);
		return rootView;
	}

	@Override
	public void execute() {
		// The base execute runs first. The share starts only when the base reports statistics.
		super.execute();
		if (hasStatistics()) {
			// Share type 4 marks a statistics share, while the curve share uses 3.
			TemporaryData.save("share_type", 4);
			TemporaryData.save("share:measure_type", MeasureType.ET.getKey());
			EarTemperatureStatisticsShare share = new EarTemperatureStatisticsShare(getActivity());
			share.execute();
		}
	}

	@Override
	protected List<EarTemperatureStatisticsPage2> loadStatistics() {

		List<EarTemperatureStatisticsPage2> ms = new ArrayList<EarTemperatureStatisticsPage2>();
		EarTemperatureStatisticsPage2 page;
		Bundle b;

		page = new EarTemperatureStatisticsPage2();
		b = new Bundle();
		// Two pages in this order: a 7-day offset first, then a 30-day one. Each page reads its
		// offset from its own argument bundle.
		b.putInt("bundle_offset", 7);
		page.setArguments(b);
		ms.add(page);
		page = new EarTemperatureStatisticsPage2();
		b = new Bundle();
		b.putInt("bundle_offset", 30);
		page.setArguments(b);
		ms.add(page);

		return ms;
	}

}
