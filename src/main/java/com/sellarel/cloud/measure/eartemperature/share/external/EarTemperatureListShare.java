/*
 * Builds the share text for one month's ear-temperature list, then asks for a share link for that
 * month. prepare looks up the ReportEntity stored in TemporaryData under the class name and fills
 * the inherited content only when that entry exists. execute reads report.curYearMonth, so it
 * depends on prepare having found a report; otherwise report is still null there.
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
import com.sellarel.pregnancy.R;

public class EarTemperatureListShare extends AbstractCloudShare {

	private ReportEntity	report;

	public EarTemperatureListShare(Context mContext) {
		super(mContext);
	}

	@Override
	protected void prepare() {
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
			// Saves the fetched report back under the same key, so the entry is present again
			// after this read.
			TemporaryData.save(ReportEntity.class.getName(), report);

			content = new ShareContent();
			content.setDescription(context.getString(R.string.temp_share_et_list_description));
			// The subject holds only the month, reformatted as a full date by logShareInfo.
			content.setSubject(logShareInfo());
			content.setUrl("安禾耳温列表分享");
			content.setImageUrl(account.getNickname() + "给您分享了耳温列表，来自安禾");
			content.setSummary("我正在使用安禾，将健康信息与您分享！");
			content.setDescriptionLink(account.getNickname() + "给您分享了耳温列表,来自安禾\n");
			content.setFlags(268435462);
		}
	}

	@Override
	public void execute() {
		
		String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		
		String type = MeasureType.ET.getKey();
		// Only the month in queryStart identifies the records; the recent-day count and measure
		// UID go to GroupHelper as null.
		Integer recentday = null;
		String measureuid = null;
		String queryStart = report.curYearMonth;

		CustomDialogProgress dialogProgress = new CustomDialogProgress(context, "正在生成链接");

		// The progress dialog and the inherited shareTask are passed along with the query values,
		// so GroupHelper owns the dialog while the link is created.
		GroupHelper.doShareUrlRecordTask(context, accessToken, type, recentday, measureuid, queryStart,
				dialogProgress, shareTask);

		super.execute();

	}

	/**
	 * Parses curYearMonth with FORMAT_YEAR_MONTH and writes the resulting time back out with
	 * FORMAT_DATE; the builder only ever holds that one string.
	 */
	private String logShareInfo() {
		StringBuilder builder = new StringBuilder();
		String summary = DateUtils.format(
				DateUtils.parse(report.curYearMonth, DateUtils.FORMAT_YEAR_MONTH).getTime(),
				DateUtils.FORMAT_DATE);
		builder.append(summary);

		return builder.toString();
	}

}
