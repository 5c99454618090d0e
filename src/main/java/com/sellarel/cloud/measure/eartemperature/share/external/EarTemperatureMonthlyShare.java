/*
 * Builds the share text for one month's ear-temperature report, with measurement totals, then asks
 * for a share link for that month. prepare fills the inherited content only when TemporaryData
 * holds a ReportEntity under the class name. execute reads report.curYearMonth, so it works only
 * after prepare has stored a report.
 */
package com.sellarel.cloud.measure.eartemperature.share.external;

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

public class EarTemperatureMonthlyShare extends AbstractCloudShare {
	
	private ReportEntity report;

	public EarTemperatureMonthlyShare(Context context) {
		super(context);
	}

	@Override
	protected void prepare() {
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
			// Puts the report back under the same key, so the entry stays present after this read.
			TemporaryData.save(ReportEntity.class.getName(), report);

			content = new ShareContent();
			content.setDescription("体温月报");
			// The subject is the month-plus-counts sentence from logShareInfo; the description and
			// link texts are fixed Chinese literals.
			content.setSubject(logShareInfo());
			content.setUrl("安禾体温月报分享");
			content.setImageUrl(account.getNickname() + "给您分享了体温月报，来自安禾");
			content.setSummary("我正在使用安禾，将健康信息与您分享！");
			content.setDescriptionLink(account.getNickname() + "给您分享了体温月报,来自安禾\n");
			content.setFlags(268435462);

		}
	}

	@Override
	public void execute() {
		String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		String type = MeasureType.ET.getKey();
		// As with the list share, only the month is sent as the query; the recent-day count and
		// measure UID are null.
		Integer recentday = null;
		String measureuid = null;
		String queryStart = report.curYearMonth;

		CustomDialogProgress dialogProgress = new CustomDialogProgress(context, "正在生成链接");

		GroupHelper.doShareUrlRecordTask(context, accessToken, type, recentday, measureuid, queryStart,
				dialogProgress, shareTask);
		super.execute();

	}

	/**
	 * Joins the month, reformatted from FORMAT_YEAR_MONTH to FORMAT_DATE, with the two counts. For
	 * example, totalCounts 12 and abnormalCounts 3 give the date text followed by 共检测体温12次,其中异常3次.
	 */
	private String logShareInfo() {
		StringBuilder builder = new StringBuilder();

		builder.append(DateUtils
				.format(DateUtils.parse(report.curYearMonth, DateUtils.FORMAT_YEAR_MONTH)
						.getTime(), DateUtils.FORMAT_DATE));

		builder.append("共检测体温");
		builder.append(report.totalCounts);
		builder.append("次,");

		builder.append("其中异常");
		builder.append(report.abnormalCounts);
		builder.append("次");

		return builder.toString();
	}

}
