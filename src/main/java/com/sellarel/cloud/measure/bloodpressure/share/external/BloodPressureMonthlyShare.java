/*
 * Shares a month's blood-pressure report. prepare() loads the ReportEntity from TemporaryData and
 * builds a ShareContent whose subject combines the displayed month with that month's total and
 * abnormal measurement counts. execute() requests a share link keyed only by curYearMonth, so it
 * relies on prepare() having set reportEntity.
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
 * 血压叙述月报，进行分享。<br>
 * 
 * @see AbstractCloudShare
 * @see ReportEntity#curYearMonth
 * 
 */
public class BloodPressureMonthlyShare extends AbstractCloudShare {

	private ReportEntity reportEntity;

	public BloodPressureMonthlyShare(Context context) {
		super(context);
	}

	@Override
	protected void prepare() {

		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			reportEntity = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
			// Stores the entity again under the same key, so it remains available in
			// TemporaryData.
			TemporaryData.save(ReportEntity.class.getName(), reportEntity);

			content = new ShareContent();
			content.setDescription("血压月报");
			content.setSubject(logShareInfo());
			content.setUrl("乐测宝血压月报分享");
			content.setImageUrl(account.getNickname() + "给您分享了血压月报，来自乐测宝");
			content.setSummary("我正在使用乐测宝，将健康信息与您分享！");
			content.setDescriptionLink(account.getNickname() + "给您分享了血压月报,来自乐测宝\n");
			content.setFlags(268435462);

		}

	}

	@Override
	public void execute() {

		String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		// The same curYearMonth value drives both the server request and the subject text, so the
		// link and the message always name the same month.
		String currentYMD = reportEntity.curYearMonth;

		CustomDialogProgress dialog = new CustomDialogProgress(context, "正在生成链接");
		// Record id and measurement id are passed as null; the month alone selects the report.
		GroupHelper.doShareUrlRecordTask(context, accessToken, MeasureType.BP.getKey(), null, null, currentYMD, dialog, shareTask);

		super.execute();
	}

	private String logShareInfo() {

		String info = "";

		info += DateUtils.format(DateUtils.parse(reportEntity.curYearMonth, DateUtils.PATTERN_YEAR_MONTH).getTime(), DateUtils.PATTERN_DISPLAY);
		// With totalCounts 30 and abnormalCounts 4, the text after the month reads
		// 共检测血压30次,其中异常4次.
		info += "共检测血压" + reportEntity.totalCounts + "次";
		info += ",其中异常" + reportEntity.abnormalCounts + "次";

		return info;
	}

}
