/*
 * Builds a share of the monthly basal body temperature report from a ReportEntity held in
 * TemporaryData. prepare fills a ShareContent with fixed texts and a subject giving the month and
 * its counts. execute then asks GroupHelper for a link keyed by the report's year-month, shown
 * with a progress dialog, and passes shareTask before calling the superclass. execute and
 * buildMonthlyText both need prepare to have found the entry.
 */
package com.sellarel.cloud.measure.basebodytemperature.share.external;

import android.content.Context;

import java.util.Date;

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
 * 体温月报分享
 */
public class BBTMonthlyShare extends AbstractCloudShare {

	private ReportEntity reportEntity;

	public BBTMonthlyShare(Context context) {
		super(context);
	}

	@Override
	protected void prepare() {
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			reportEntity = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
			TemporaryData.save(ReportEntity.class.getName(), reportEntity);

			content = new ShareContent();
			content.setDescription("基础体温月报");
			content.setSubject(buildMonthlyText());
			content.setUrl("青禾医护基础体温月报分享");
			content.setImageUrl(account.getNickname() + "给您分享了基础体温月报，来自青禾医护");
			content.setSummary("我正在使用青禾医护，将健康信息与您分享！");
			content.setDescriptionLink(account.getNickname() + "给您分享了基础体温月报,来自青禾医护\n");
			content.setFlags(268435462);

		}
	}

	@Override
	public void execute() {

		String token = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		String momentYYYYMM = reportEntity.curYearMonth;
		CustomDialogProgress progressTask = new CustomDialogProgress(context, "正在生成链接");
		// As in the list share, record ID and measure UID are passed as null, so only the
		// year-month identifies the report.
		GroupHelper.doShareUrlRecordTask(context, token, MeasureType.BBT.getKey(), null, null, momentYYYYMM, progressTask, shareTask);
		super.execute();
	}

	private String buildMonthlyText() {
		// Formats curYearMonth for display and appends the counts, so totalCounts 12 and
		// abnormalCounts 2 give the month followed by 共检测基础体温12次,其中异常2次.
		Date httTrendDate = DateUtils.parse(reportEntity.curYearMonth, DateUtils.PATTERN_YEAR_MONTH);
		return  "" + DateUtils.format(httTrendDate.getTime(), DateUtils.PATTERN_DISPLAY) + 
				"共检测基础体温"+reportEntity.totalCounts+"次," +
				"其中异常"+reportEntity.abnormalCounts+"次";
	}
}
