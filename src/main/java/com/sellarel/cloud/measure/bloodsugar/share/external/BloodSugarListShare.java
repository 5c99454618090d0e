/*
 * Shares a month of blood-sugar history from a ReportEntity stored in TemporaryData. prepare keeps
 * the report and fills a ShareContent: the description comes from a resource string, the subject
 * is the report month in display form, and the rest are fixed Chinese texts plus the account
 * nickname. execute requests a link for the report's year-month and runs the base share, so it
 * depends on prepare having found the report.
 */
package com.sellarel.cloud.measure.bloodsugar.share.external;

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

import java.util.Date;
import com.sellarel.pregnancy.R;

/**
 * 历史数据分享
 */

public class BloodSugarListShare extends AbstractCloudShare {

	private ReportEntity report;

	public BloodSugarListShare(Context context) {
		super(context);
	}

	@Override
	protected void prepare() {
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			report = (ReportEntity) TemporaryData.get(ReportEntity.class
					.getName());
			// Writes the report back under its key so it stays present after this read.
			TemporaryData.save(ReportEntity.class.getName(), report);

			content = new ShareContent();
            content.setDescription(context.getString(R.string.bs_list_share_description));
            content.setSubject(logShareInfo());
			content.setUrl("心云健康血糖列表分享");
			content.setImageUrl(account.getNickname() + "给您分享了血糖列表，来自心云健康");
			content.setSummary("我正在使用心云健康，将健康信息与您分享！");
			content.setDescriptionLink(account.getNickname()
					+ "给您分享了血糖列表,来自心云健康" + "\n");

			content.setFlags(268435462);
		}
	}

	@Override
	public void execute() {
		String accessToken = AccountProxy.getInstance().getCurrentAccount()
				.getAccessToken();

		// As in the monthly share, only the date slot is filled; record ID and measure UID are
		// passed as null.
		String date = report.curYearMonth;
		CustomDialogProgress mProgress = new CustomDialogProgress(context,
				"正在生成链接");
		GroupHelper.doShareUrlRecordTask(context, accessToken,
				MeasureType.BS.getKey(), null, null, date, mProgress,
				shareTask);

		super.execute();
	}

	/**
	 * Parses curYearMonth with the year-month pattern and reformats it with the display pattern.
	 * The leading "" + only turns the result into a String; unlike the monthly share, no count is
	 * appended.
	 */
	private String logShareInfo() {
		Date date = DateUtils.parse(report.curYearMonth, DateUtils.PATTERN_YEAR_MONTH);
		String dateStr = DateUtils.format(date.getTime(), DateUtils.PATTERN_DISPLAY);
		return "" + dateStr;
	}
}
