package com.sellarel.cloud.measure.bloodpressure;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.measure.MeasureStatisticsFragment;
import com.sellarel.cloud.measure.bloodpressure.share.external.BloodPressureStatisticsShare;

import java.util.ArrayList;
import java.util.List;

/**
 * 血压统计页
 * 
 * 
 */
public class BloodPressurePagerFragment extends
		MeasureStatisticsFragment<BloodPressureStatisticsFragment> {

	private long lastTime = 0;
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.frame_statistics_pager_xml,
				container, false);
		return rootView;
	}

	@Override
	public void execute() {
		super.execute();

		// Sharing starts only when statistics exist. The share type and measure type are stored
		// before the share task starts.
		if (hasStatistics()) {
			TemporaryData.save("share_type", 4);
			TemporaryData.save("share:measure_type",
					MeasureType.BP.getKey());
			new BloodPressureStatisticsShare(getActivity()).execute();
		}
	}

	@Override
	protected List<BloodPressureStatisticsFragment> loadStatistics() {
		List<BloodPressureStatisticsFragment> list = new ArrayList<BloodPressureStatisticsFragment>();
		BloodPressureStatisticsFragment weekFragment = new BloodPressureStatisticsFragment();
		Bundle bundle = new Bundle();
		// An offset of 7 is the week page and 30 the month page. List order sets page order.
		bundle.putInt("bundle_offset", 7);
		weekFragment.setArguments(bundle);

		BloodPressureStatisticsFragment monthFragment = new BloodPressureStatisticsFragment();
		// A fresh Bundle, so the week fragment's arguments are not overwritten.
		bundle = new Bundle();
		bundle.putInt("bundle_offset", 30);
		monthFragment.setArguments(bundle);
		list.add(weekFragment);
		list.add(monthFragment);
		return list;
	}
}
