/*
 * Supplies the statistics variant of BloodSugarReportPage, with a description built from
 * totalCounts and abnormalCounts.
 */
package com.sellarel.cloud.measure.bloodsugar.share.internal;

import android.content.Context;

import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.pregnancy.R;

/**
 * 血糖统计（7天/30天）的站内分享页。
 */
public class BloodSugarStatisticsPage extends BloodSugarReportPage {

	public BloodSugarStatisticsPage(Context context) {
		super(context);
	}

	@Override
	protected String getTitle() {
		return context.getString(R.string.bs_share_title_statistics);
	}

	@Override
	protected String getDescription() {
		return context.getString(R.string.bs_share_desc_counts, report.totalCounts, report.abnormalCounts);
	}

	@Override
	public void fetchShareUrl(TaskListener listener) {
		// The statistics link request sends only the measure type key, so it reads nothing from
		// report.
		GroupHelper.doStatShareUrlRecordTask(context, accessToken(), MeasureType.BS.getKey(), null, listener);
	}
}
