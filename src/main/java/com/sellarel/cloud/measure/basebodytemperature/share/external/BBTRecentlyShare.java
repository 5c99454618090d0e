/*
 * Builds a share of recent basal body temperature results from a ReportEntity held in
 * TemporaryData. prepare fills a ShareContent with fixed texts and a subject summarizing the
 * counts. execute then asks GroupHelper for a link identified by the report's measure UID, with a
 * progress dialog and the inherited shareTask, before calling the superclass. execute needs
 * prepare to have found the entry.
 */
package com.sellarel.cloud.measure.basebodytemperature.share.external;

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
 * 体温近期趋势分享
 */
public class BBTRecentlyShare extends AbstractCloudShare {

	private ReportEntity reportEntity;

	public BBTRecentlyShare(Context context) {
		super(context);
	}

	@Override
	protected void prepare() {
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			reportEntity = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
			TemporaryData.save(ReportEntity.class.getName(), reportEntity);

			content = new ShareContent();
			content.setDescription("基础体温趋势");
			content.setSubject( buildText());
			content.setUrl("青禾医护基础体温趋势分享");
			content.setImageUrl(account.getNickname() + "给您分享了基础体温趋势，来自青禾医护");
			content.setSummary("我正在使用青禾医护，将健康信息与您分享！");
			content.setDescriptionLink(account.getNickname() + "给您分享了基础体温趋势,来自青禾医护\n");
			content.setFlags(268435462);

		}
	}

	@Override
	public void execute() {
		String token = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		CustomDialogProgress progressTask = new CustomDialogProgress(context, "正在生成链接");
		// Only the measure UID slot is filled; the record ID and year-month stay null.
		GroupHelper.doShareUrlRecordTask(context, token, MeasureType.BBT.getKey(), null, reportEntity.measureUID, null, progressTask, shareTask);
		super.execute();
	}
	
	private String buildText(){
		// With totalCounts 5 and abnormalCounts 1, this gives 近5次检测结果中，基础体温异常情况出现1次.
		return "近"+reportEntity.totalCounts+"次检测结果中，基础体温异常情况出现"+reportEntity.abnormalCounts+"次";
	}
}
