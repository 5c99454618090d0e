/*
 * Handles a sync-task result for BloodPressureFragment. When the response carries JSON, it
 * re-parses the fragment's assignment, reloads its latest record and redraws only while the
 * fragment is visible.
 */
package com.sellarel.cloud.task;

import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.data.bean.java.Assignment;

class BloodPressureTaskListener extends TaskListener {

	final BloodPressureFragment fragment;

	BloodPressureTaskListener(BloodPressureFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPostExecute(int callBackId, StatusInfo resultInfo) {
		super.onPostExecute(callBackId, resultInfo);

		JsonResponse resp = (JsonResponse) resultInfo;

		// Null JSON leaves the assignment, the record and the views unchanged.
		if (resp.getJson() != null) {
			Assignment.parse(fragment.assignment, resp.getJson());
			fragment.loadLatestRecord();
			if (fragment.isVisible()) {
				fragment.refreshViews();
			}
		}
	}
}
