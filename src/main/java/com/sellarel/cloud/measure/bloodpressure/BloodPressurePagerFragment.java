/*
 * Statistics pager for blood pressure with two pages, a week page and a month page. The pages
 * receive 7 and 30 as "bundle_offset". execute shares the statistics when some exist. refreshData
 * syncs through the module's cache controller and then refreshes whichever pages exist.
 */
package com.sellarel.cloud.measure.bloodpressure;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.measure.MeasureStatisticsFragment;
import com.sellarel.cloud.measure.bloodpressure.controller.BloodPressureStatisticsController;
import com.sellarel.cloud.measure.bloodpressure.share.external.BloodPressureStatisticsShare;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.task.TaskListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 血压统计页
 * 
 * 
 */
public class BloodPressurePagerFragment extends
		MeasureStatisticsFragment<BloodPressureStatisticsFragment> {

	/**
	 * Time of the last accepted refresh. It starts at 0, so the first call always goes through.
	 */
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

		if (hasStatistics()) {
			// The share type and measure type are stored before BloodPressureStatisticsShare runs.
			TemporaryData.save("share_type", 4);
			TemporaryData.save("share:measure_type",
					MeasureType.BP.getKey());
			new BloodPressureStatisticsShare(getActivity()).execute();
		}
	}

	/**
	 * 从服务器同步血压数据（一秒内的重复请求略去），同步结束后重新统计两个页面。
	 */
	public void refreshData() {
		long now = System.currentTimeMillis();
		// Calls less than 1000 ms apart are dropped, e.g. a call at 5000 then one at 5600 is
		// ignored, while one at 6000 proceeds.
		if (now - lastTime < 1000) {
			return;
		}
		lastTime = now;
		// The BP module's cache controller must be a BloodPressureStatisticsController, or this
		// cast throws.
		BloodPressureStatisticsController controller = (BloodPressureStatisticsController) MeasureModuleHelper.getModule(MeasureType.BP)
				.getCacheController();
		controller.refresh(null, null, new TaskListener() {
			@Override
			public void onPostExecute(int taskId, StatusInfo status) {
				super.onPostExecute(taskId, status);
				// Either page may not exist yet, so each is refreshed only when present.
				if (getFirstStatistics() != null) {
					getFirstStatistics().refresh();
				}
				if (getSecondStatistics() != null) {
					getSecondStatistics().refresh();
				}
			}
		});
	}

	@Override
	protected List<BloodPressureStatisticsFragment> loadStatistics() {
		List<BloodPressureStatisticsFragment> list = new ArrayList<BloodPressureStatisticsFragment>();
		BloodPressureStatisticsFragment weekFragment = new BloodPressureStatisticsFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("bundle_offset", 7);
		weekFragment.setArguments(bundle);

		BloodPressureStatisticsFragment monthFragment = new BloodPressureStatisticsFragment();
		bundle = new Bundle();
		bundle.putInt("bundle_offset", 30);
		monthFragment.setArguments(bundle);
		list.add(weekFragment);
		list.add(monthFragment);
		return list;
	}
}
