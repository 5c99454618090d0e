/*
 * Shares a recent blood-sugar trend taken from a ReportEntity that an earlier screen stored in
 * TemporaryData. prepare keeps the report in a field and fills a ShareContent whose subject states
 * how many recent measurements it covers. execute then requests a share link for the report's
 * measureUID and runs the base share, so it relies on prepare having found the report.
 */
package com.sellarel.cloud.measure.bloodsugar.share.external;

import android.content.Context;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.mcloud.base.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

/**
 * 血糖近期分享
 */

public class BloodGlucoseRecentlyShare extends AbstractCloudShare {

	private ReportEntity report;

	public BloodGlucoseRecentlyShare(Context context) {
		super(context);
	}

	@Override
	protected void prepare() {
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			report = (ReportEntity) TemporaryData.get(ReportEntity.class
					.getName());
			// Puts the report back under its key so the entry remains available after this read.
			TemporaryData.save(ReportEntity.class.getName(), report);

			content = new ShareContent();
			content.setDescription("血糖趋势");
			// For example, a totalCounts of 7 gives the subject "近7次血糖检测结果".
			content.setSubject("近" + report.totalCounts + "次血糖检测结果");
			content.setUrl("心云健康血糖趋势分享");
			content.setImageUrl(account.getNickname() + "给您分享了血糖趋势，来自心云健康");
			content.setSummary("我正在使用心云健康，将健康信息与您分享！");
			content.setDescriptionLink(account.getNickname()
					+ "给您分享了血糖趋势,来自心云健康" + "\n");
			content.setFlags(268435462);
		}
	}

	@Override
	public void execute() {
		String accessToken = AccountProxy.getInstance().getCurrentAccount()
				.getAccessToken();

		CustomDialogProgress mProgress = new CustomDialogProgress(context,
				"正在生成链接");
		// Unlike the monthly share, this fills the measure-UID slot and leaves the record-id and
		// date slots null.
		GroupHelper.doShareUrlRecordTask(context, accessToken,
				MeasureType.BS.getKey(), null, report.measureUID, null,
				mProgress, shareTask);

		super.execute();
	}

}
