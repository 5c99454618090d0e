/*
 * Builds the share payload for the blood-oxygen curve chart and requests a share link for it.
 * prepare reads the ReportEntity kept in TemporaryData under its class name and keeps it in a
 * field. It then fills a ShareContent from string resources, the report's counts and the start
 * date of the shared range. execute reads that same field, so prepare must have found the entity
 * first. It passes the recent-day span, measurement UID and start date to GroupHelper's curve-link
 * task, along with a progress dialog and the inherited shareTask, then hands over to the base
 * execute.
 */
package com.sellarel.cloud.measure.bloodoxygen.share.external;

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
import com.sellarel.mcloud.R;

public class BloodOxygenCurveShare extends AbstractCloudShare {
	
	private ReportEntity reportEntity;
	
	public BloodOxygenCurveShare(Context context) {
		super(context);
	}
	
	@Override
	protected void prepare() {
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			reportEntity = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
			// Stores the same object back under the same key, so the entry is present for the next
			// reader whatever this get did to it.
			TemporaryData.save(ReportEntity.class.getName(), reportEntity);

			content = new ShareContent();

			content.setDescription(context.getString(R.string.bloodoxygen_curve_chart_title));
			content.setImageData(ImageUtils.getImageData(context, R.drawable.ic_share_oxy_curve, 30.0f));
			// The subject is the formatted start month and day, followed by the report line built
			// from recentDay, the monthly title, totalCounts and abnormalCounts.
			content.setSubject(logShareInfo() + context.getString(R.string.bloodoxygen_share_url_title, reportEntity.recentDay, context.getString(R.string.bloodoxygen_monthly_title),reportEntity.totalCounts, reportEntity.abnormalCounts));
			content.setUrl(context.getString(R.string.share_url_default_title, context.getString(R.string.bloodoxygen_curve_chart_title)));
			content.setImageUrl(context.getString(R.string.share_default_content, account.getNickname(), context.getString(R.string.bloodoxygen_curve_chart_title)));
			content.setSummary(context.getString(R.string.share_default_summary));
			content.setDescriptionLink(context.getString(R.string.exernal_share_bloodoxygen_content, account.getNickname(), context.getString(R.string.bloodoxygen_curve_chart_title)));
			content.setFlags(268435462);
		}
	}

	// Start date of the shared range as month and day (from yyyyMMdd)
	private String logShareInfo() {
		String mm = "";
		String dd = "";
		// A null or empty start date leaves both parts empty. Otherwise characters 4–5 are taken
		// as the month and 6–7 as the day, so a non-empty value shorter than eight characters
		// makes substring throw StringIndexOutOfBoundsException.
		if (!TextUtils.isEmpty(reportEntity.startShareYYYYMMDD)) {
			mm = reportEntity.startShareYYYYMMDD.substring(4, 6);
			dd = reportEntity.startShareYYYYMMDD.substring(6, 8);
		}
		return context.getString(R.string.share_bloodoxygen_datetime, mm, dd) ;
	}
	
	@Override
	public void execute() {
		String token = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		CustomDialogProgress progress = new CustomDialogProgress(context, "正在生成链接");
		// The link request is started before super.execute() and receives the inherited shareTask,
		// so the base class's work follows the launch of the request.
		GroupHelper.doCurveShareUrlRecordTask(context, token, MeasureType.OXY.getKey(), reportEntity.recentDay, reportEntity.measureUID,reportEntity.startShareYYYYMMDD, progress, shareTask);
		
		super.execute();
	}
	
}
