/*
 * Blood-oxygen statistics screen that offers two trend pages, seven-day then thirty-day, and
 * shares them on request. execute runs the base action and, when statistics exist, stores the
 * share type and measure key in TemporaryData before BloodOxygenStatisticsShare runs.
 */
package com.sellarel.cloud.measure.bloodoxygen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.measure.MeasureStatisticsFragment;
import com.sellarel.cloud.measure.bloodoxygen.share.external.BloodOxygenStatisticsShare;
import com.sellarel.cloud.share.ShareAction;

import java.util.ArrayList;
import java.util.List;

/**
 * 血氧统计的控制器
 */
public class BloodOxygenStatisticsFragment extends MeasureStatisticsFragment<BloodOxygenTrendPage> implements ShareAction{
	private View rootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.mc_measure_statistics,container,false);
		return rootView;
	}
	
	@Override
	public void execute() {
		super.execute();
		// Nothing is shared when there are no statistics.
		if (hasStatistics()) {
			TemporaryData.save("share_type", 4);
			TemporaryData.save("share:measure_type",  MeasureType.OXY.getKey());
			new BloodOxygenStatisticsShare(getActivity()).execute();
		}
	}

	@Override
	protected List<BloodOxygenTrendPage> loadStatistics() {
		//加载统计视图。
		List<BloodOxygenTrendPage> ctrls = new ArrayList<BloodOxygenTrendPage>();
		BloodOxygenTrendPage boTrendPage = new BloodOxygenTrendPage();
		Bundle offsetSevenDay = new Bundle();
		// The list order sets the page order: the page with offset 7 comes first and the page with
		// offset 30 second.
		offsetSevenDay.putInt("bundle_offset", 7);
		boTrendPage.setArguments(offsetSevenDay);
		ctrls.add(boTrendPage);
		BloodOxygenTrendPage boTrendPage2 = new BloodOxygenTrendPage();
		Bundle offsetThirtyDay = new Bundle();
		offsetThirtyDay.putInt("bundle_offset", 30);
		boTrendPage2.setArguments(offsetThirtyDay);
		ctrls.add(boTrendPage2);
		return ctrls;
	}
}
