/*
 * Supplies the table variant of BloodSugarReportPage, with a counts description like the
 * statistics page.
 */
package com.sellarel.cloud.measure.bloodsugar.share.internal;

import android.content.Context;

import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.pregnancy.R;

/**
 * 血糖报表（按日、按时段的表格）的站内分享页：从startShareYYYYMMDD起的表格。
 */
public class BloodSugarTablePage extends BloodSugarReportPage {

	public BloodSugarTablePage(Context context) {
		super(context);
	}

	@Override
	protected String getTitle() {
		return context.getString(R.string.bs_share_title_table);
	}

	@Override
	protected String getDescription() {
		return context.getString(R.string.bs_share_desc_counts, report.totalCounts, report.abnormalCounts);
	}

	@Override
	public void fetchShareUrl(TaskListener listener) {
		// The table link request reads report.startShareYYYYMMDD, so the report must be loaded
		// before this runs; the remaining argument is null.
		GroupHelper.doTableShareUrlRecordTask(context, accessToken(), MeasureType.BS.getKey(), report.startShareYYYYMMDD, null, listener);
	}
}
