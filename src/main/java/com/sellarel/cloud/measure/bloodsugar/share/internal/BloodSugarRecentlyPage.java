/*
 * Supplies the recent-readings variant of BloodSugarReportPage, with a description built from
 * totalCounts and abnormalCounts.
 */
package com.sellarel.cloud.measure.bloodsugar.share.internal;

import android.content.Context;

import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.pregnancy.R;

/**
 * 近期血糖的站内分享页：按最近一条记录（measureUID）取分享链接。
 */
public class BloodSugarRecentlyPage extends BloodSugarReportPage {

	public BloodSugarRecentlyPage(Context context) {
		super(context);
	}

	@Override
	protected String getTitle() {
		return context.getString(R.string.bs_share_title_recently);
	}

	@Override
	protected String getDescription() {
		// Counts are formatted in the order totalCounts, then abnormalCounts.
		return context.getString(R.string.bs_share_desc_counts, report.totalCounts, report.abnormalCounts);
	}

	@Override
	public void fetchShareUrl(TaskListener listener) {
		// Only measureUID identifies the share; recordID and the month argument are null.
		GroupHelper.doShareUrlRecordTask(context, accessToken(), MeasureType.BS.getKey(), null, report.measureUID, null, listener);
	}
}
