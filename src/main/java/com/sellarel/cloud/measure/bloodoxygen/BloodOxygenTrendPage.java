/*
 * Blood-oxygen trend page for the statistics screen. It gives the base fragment a cache bound to
 * the current account, state-keyed line, shadow, pie and reference colours, a header that compares
 * the latest and previous measurements, and a fixed analysis text.
 */
package com.sellarel.cloud.measure.bloodoxygen;

import android.graphics.Color;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.datacenter.statistics.StatisticsFragment;
import com.sellarel.cloud.measure.bloodoxygen.cache.BloodOxygenCache;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;

public class BloodOxygenTrendPage extends StatisticsFragment<BloodOxygenCache, BloodOxygen> {

	/** 各状态的线条颜色、阴影颜色与参考线颜色 */
	private final SparseArray<String> lineColors = new SparseArray<String>();
	private final SparseIntArray shadowColors = new SparseIntArray();
	private final SparseIntArray referenceColors = new SparseIntArray();

	private View headerView;// 头View
	private TextView currentTimeText;
	private TextView currentOxygenText;
	private TextView currentRateText;
	private TextView previousTimeText;
	private TextView previousOxygenText;
	private TextView previousRateText;

	@Override
	public BloodOxygenCache getStatisticsSource() {
		// Each call builds a new cache rather than reusing one.
		return createCache();
	}

	/**
	 * 加载训数据的样式数组
	 */
	@Override
	public void loadColors() {
		// 配置样式数组。
		String[] colorArray = getResources().getStringArray(
				R.array.bo_trend_linechart_coorlist);
		String[] shadowArray = getResources().getStringArray(
				R.array.bo_trend_linechart_shadowlist);
		String[] nameArray = getResources().getStringArray(
				R.array.bo_trend_linechart_namelist);
		// index is incremented before use, so states are keyed from 1 while the arrays are read at
		// index-1. For example, the second colour is stored under key 2 with shadowArray[1] and
		// nameArray[1], so both arrays must be at least as long as colorArray.
		int index = 0;
		for (String color : colorArray) {
			shadowColors.put(++index, Color.parseColor(shadowArray[index-1]));
			lineColors.put(index, color);
			pieColors.put(index, Color.parseColor(color));
			pieLabels.put(index, nameArray[index - 1]);
		}

		// Reference colours are fixed for state keys 1 to 3, whatever the array lengths are.
		referenceColors.put(1, getResources().getColor(R.color.c9));
		referenceColors.put(2, getResources().getColor(R.color.c11));
		referenceColors.put(3, getResources().getColor(R.color.c11));
	}

	public BloodOxygenCache createCache() {
		BloodOxygenCache cache = new BloodOxygenCache();
		// The cache is tied to the account field inherited from StatisticsFragment.
		cache.setAccountAttached(account);
		return cache;
	}

	@Override
	public boolean isAbnormalType(int type) {
		// Only type 1 counts as normal; every other type, including 0, is abnormal.
		if (type == 1) {
			return false;
		} else
			return true;
	}

	@Override
	public View getHeaderView() {
		// The header is inflated and its views looked up only once, and every call then rebinds
		// the data.
		if (headerView == null) {
			headerView = LayoutInflater.from(getActivity()).inflate(
					R.layout.list_item_bloodoxygen_header, null);
			headerView.findViewById(R.id.bloodoxygen_header_tipcolour_c1)
					.setVisibility(View.VISIBLE);
			headerView.findViewById(R.id.bloodoxygen_header_tipcolour_c3)
					.setVisibility(View.VISIBLE);
			currentTimeText = (TextView) headerView
					.findViewById(R.id.bloodoxyge_time_absolute_current);
			currentOxygenText = (TextView) headerView
					.findViewById(R.id.bloodoxyge_oxygen_absolute_current);
			currentRateText = (TextView) headerView
					.findViewById(R.id.bloodoxyge_rate_absolute_current);
			previousTimeText = (TextView) headerView
					.findViewById(R.id.bloodoxyge_time_absolute_previous);
			previousOxygenText = (TextView) headerView
					.findViewById(R.id.bloodoxyge_oxygen_absolute_previous);
			previousRateText = (TextView) headerView
					.findViewById(R.id.bloodoxyge_rate_absolute_previous);
		}
		bindData();
		return headerView;
	}

	private void bindData() {
		// A current record with a measure time fills both the current and previous rows; otherwise
		// all six fields show the empty placeholder.
		if (currentRecord != null && currentRecord.getMeasureTime() != null) {
			// 最近一次测量有效
			// 绑上最近一次测量数据
			currentTimeText.setText(DateUtils.formatDateTime(currentRecord.getMeasureTime().longValue()));
			previousTimeText.setText(DateUtils.formatDateTime(previousRecord
					.getMeasureTime().longValue()));
			currentOxygenText.setText(currentRecord.getOxygen().toString());
			currentRateText.setText(currentRecord.getRate().toString());
			previousOxygenText.setText(previousRecord.getOxygen().toString());
			previousRateText.setText(previousRecord.getRate().toString());
		} else {
			// 最近一次测量无效
			currentTimeText.setText(R.string.mc_header_empty);
			previousTimeText.setText(R.string.mc_header_empty);
			currentOxygenText
					.setText(R.string.mc_header_empty);
			currentRateText.setText(R.string.mc_header_empty);
			previousOxygenText.setText(R.string.mc_header_empty);
			previousRateText.setText(R.string.mc_header_empty);
		}
	}

	@Override
	public void showAnalysis(TextView analysis) {
		// The analysis always shows the default text, whatever the data.
		analysis.setText(loadString(R.string.mc_measure_statistics_analysis_default));
	}
}
