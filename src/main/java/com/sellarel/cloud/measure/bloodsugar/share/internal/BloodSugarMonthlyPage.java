/*
 * Supplies the monthly-report variant of BloodSugarReportPage. Apart from its title string, it
 * formats the description and requests the link exactly as BloodSugarListPage does.
 */
package com.sellarel.cloud.measure.bloodsugar.share.internal;

import android.content.Context;

import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.pregnancy.R;

/**
 * 血糖月报的站内分享页：按月份（curYearMonth）取分享链接。
 */
public class BloodSugarMonthlyPage extends BloodSugarReportPage {

	public BloodSugarMonthlyPage(Context context) {
		super(context);
	}

	@Override
	protected String getTitle() {
		return context.getString(R.string.bs_share_title_monthly);
	}

	@Override
	protected String getDescription() {
		// report is non-null when getView calls this, because getView returns the no-data view
		// first; sendToChat calls it without that check.
		return context.getString(R.string.bs_share_desc_month, report.curYearMonth, report.monthTotalCounts, report.monthAbnormalCounts);
	}

	@Override
	public void fetchShareUrl(TaskListener listener) {
		GroupHelper.doShareUrlRecordTask(context, accessToken(), MeasureType.BS.getKey(), null, null, report.curYearMonth, listener);
	}
}
