/*
 * Shares a weight curve report. prepare looks up a ReportEntity in TemporaryData under its class
 * name and, only when one exists, builds the ShareContent text, links and image. execute starts
 * two GroupHelper share-URL tasks built from the report's fields, then hands off to the base
 * class. execute reads `report` unguarded, so prepare must have found an entry first.
 */
package com.sellarel.cloud.measure.weight.share.external;

import android.content.Context;
import android.text.TextUtils;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.framework.util.ImageUtils;
import com.sellarel.mcloud.base.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

public class WeightCurveShare extends AbstractCloudShare {

	private ReportEntity	report;

	public WeightCurveShare(Context context) {
		super(context);
	}

	@Override
	protected void prepare() {

		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
			// The fetched report is written back under the same key before use.
			TemporaryData.save(ReportEntity.class.getName(), report);

			content = new ShareContent();
			content.setDescription(context.getString(R.string.weight_cloud_share_des_daily,
					context.getString(R.string.abTesting)));
			content.setImageData(ImageUtils.getImageData(context, R.drawable.ic_curve_share, 30.0F));
			// The subject is the formatted start date followed by the title filled with recentDay,
			// the master name, totalCounts and abnormalCounts.
			content.setSubject(formatDateRange()
					+ context.getString(R.string.weight_cloud_share_title, report.recentDay,
							context.getString(R.string.masterName), report.totalCounts, report.abnormalCounts));
			content.setUrl(context.getString(R.string.weight_cloud_share_url_daily,context.getString(R.string.abTesting)));
			content.setImageUrl(context.getString(R.string.abTesting_url, account.getNickname(),
					context.getString(R.string.abTesting)));
			content.setSummary(context.getString(R.string.share_summary));
			content.setDescriptionLink(context.getString(R.string.abTesting_url, account.getNickname(),
					context.getString(R.string.abTesting)));
			content.setFlags(268435462);
		}
	}

	/**
	 * Reads startShareYYYYMMDD as digits in year-month-day order: "12345678" gives month "56" and
	 * day "78". A null or empty value leaves both parts empty, and a non-empty string shorter than
	 * 8 characters throws.
	 */
	private String formatDateRange() {
		String mon = "";
		String day = "";
		if (!TextUtils.isEmpty(report.startShareYYYYMMDD)) {
			mon = report.startShareYYYYMMDD.substring(4, 6);
			day = report.startShareYYYYMMDD.substring(6, 8);
		}
		return context.getString(R.string.weight_cloud_share_date, mon, day);
	}

	@Override
	public void execute() {
		String token = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		CustomDialogProgress dialogProgress = new CustomDialogProgress(context, context.getString(R.string.sharing));
		// Only this first task gets the progress dialog; the second passes null.
		GroupHelper.doCurveShareUrlRecordTask(context, token, MeasureType.WEIGHT.getKey(), report.recentDay, report.measureUID,
				report.startShareYYYYMMDD, dialogProgress, shareTask);
		String type = null;
		// period 0 maps to null, 1 to "bodyFat" and 2 to "muscleContent"; any other value also
		// leaves type null.
		if (report.period == 0) {
			type = null;
		} else if (report.period == 1) {
			type = "bodyFat";
		} else if (report.period == 2) {
			type = "muscleContent";
		}
		GroupHelper.doWeightCurveShareUrlRecordTask(context, token, MeasureType.WEIGHT.getKey(), report.recentDay, type,
				report.measureUID, report.startShareYYYYMMDD, null, shareTask);
		super.execute();
	}

}
