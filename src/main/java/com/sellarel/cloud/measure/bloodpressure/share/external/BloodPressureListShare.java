/*
 * Shares a month's blood-pressure list. prepare() takes the ReportEntity from TemporaryData and
 * fills a ShareContent with fixed Chinese texts, using the displayed month as the subject.
 * execute() then requests a share link for that month. Both logShareInfo() and execute() read
 * curYearMonth, so they depend on prepare() having found the entity.
 */
package com.sellarel.cloud.measure.bloodpressure.share.external;

import android.content.Context;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.base.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

/**
 * 血压叙述列表，进行分享。<br>
 * 
 * @see AbstractCloudShare
 * @see ReportEntity#curYearMonth
 * 
 */
public class BloodPressureListShare extends AbstractCloudShare {

	private ReportEntity reportEntity;

	public BloodPressureListShare(Context context) {
		super(context);
	}

	@Override
	protected void prepare() {

		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			reportEntity = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
			// Writes the entity back under the same key, so it stays in TemporaryData after this
			// read.
			TemporaryData.save(ReportEntity.class.getName(), reportEntity);

			content = new ShareContent();
			content.setDescription("血压列表");
			content.setSubject(logShareInfo());
			content.setUrl("乐测宝血压列表分享");
			content.setImageUrl(account.getNickname() + "给您分享了血压列表，来自乐测宝");
			content.setSummary("我正在使用乐测宝，将健康信息与您分享！");
			content.setDescriptionLink(account.getNickname() + "给您分享了血压列表,来自乐测宝\n");
			content.setFlags(268435462);

		}

	}

	@Override
	public void execute() {

		String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		// curYearMonth is the only thing that identifies the shared list on the server request.
		String currentYMD = reportEntity.curYearMonth;

		CustomDialogProgress dialog = new CustomDialogProgress(context, "正在生成链接");
		// Only the month argument is given. The record-id and measurement-id slots are null,
		// unlike in the single and recent shares.
		GroupHelper.doShareUrlRecordTask(context, accessToken, MeasureType.BP.getKey(), null, null, currentYMD, dialog, shareTask);

		super.execute();
	}

	private String logShareInfo() {

		String info = "";

		// Parses curYearMonth with the year-month pattern and reformats it with the display
		// pattern. The result is the whole subject line.
		info += DateUtils.format(DateUtils.parse(reportEntity.curYearMonth, DateUtils.PATTERN_YEAR_MONTH).getTime(), DateUtils.PATTERN_DISPLAY);

		return info;
	}

}
