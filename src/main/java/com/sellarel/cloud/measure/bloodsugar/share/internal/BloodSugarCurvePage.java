/*
 * Fills in the curve variant of BloodSugarReportPage. Title and description come from string
 * resources, and the description is formatted with report.recentDay.
 */
package com.sellarel.cloud.measure.bloodsugar.share.internal;

import android.content.Context;

import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.pregnancy.R;

/**
 * 血糖趋势曲线的站内分享页：最近recentDay天、从startShareYYYYMMDD起、测量时段period的曲线。
 */
public class BloodSugarCurvePage extends BloodSugarReportPage {

	public BloodSugarCurvePage(Context context) {
		super(context);
	}

	@Override
	protected String getTitle() {
		return context.getString(R.string.bs_share_title_curve);
	}

	@Override
	protected String getDescription() {
		return context.getString(R.string.bs_share_desc_curve, report.recentDay);
	}

	@Override
	public void fetchShareUrl(TaskListener listener) {
		// The link request carries recentDay, measureUID, startShareYYYYMMDD and period, so all
		// four come from the loaded report.
		GroupHelper.doCurveShareUrlRecordTask(context, accessToken(), MeasureType.BS.getKey(), report.recentDay, report.measureUID, report.startShareYYYYMMDD, report.period, null, listener);
	}
}
