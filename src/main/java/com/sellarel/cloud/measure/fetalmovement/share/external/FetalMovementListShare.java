/*
 * Builds the outward share content for a monthly fetal-movement report and requests its share
 * link. prepare() loads the ReportEntity stored in TemporaryData under its class name and fills
 * the inherited content. execute() then asks for a link for that month, with the inherited
 * shareTask as listener, before calling the base execute().
 */
package com.sellarel.cloud.measure.fetalmovement.share.external;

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

/**
 * 胎动列表报告的外部分享。
 */
public class FetalMovementListShare extends AbstractCloudShare {

	private ReportEntity report;

	public FetalMovementListShare(Context context) {
		super(context);
	}

	@Override
	protected void prepare() {
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			report = (ReportEntity) TemporaryData.get(ReportEntity.class
					.getName());
			// The report is written back under the same key right after it is read, which leaves
			// the entry in place for later readers.
			TemporaryData.save(ReportEntity.class.getName(), report);

			content = new ShareContent();
			content.setDescription(context.getString(R.string.fm_list_share_title));
			content.setSubject(logShareInfo());

			content.setUrl("示例应用胎动列表分享");
			content.setImageUrl(account.getNickname() + "给您分享了血胎动列表，来自示例应用");
			content.setSummary("我正在使用示例应用，将健康信息与您分享！");

			content.setDescriptionLink(account.getNickname()
					+ "给您分享了胎动列表,来自示例应用" + "\n");
			content.setFlags(268435462);
		}
	}

	@Override
	public void execute() {
		String accessToken = AccountProxy.getInstance().getCurrentAccount()
				.getAccessToken();

		String curYearMonth = report.curYearMonth;
		CustomDialogProgress cdp = new CustomDialogProgress(context, "正在生成链接");
		// Only the month string identifies the report. The record id and the other key are null,
		// unlike the single-record share, which passes a record id.
		GroupHelper.doShareUrlRecordTask(context, accessToken,
				MeasureType.FM.getKey(), null, null, curYearMonth, cdp,
				shareTask);
		
		super.execute();
	}
	private String logShareInfo() {
		StringBuilder sb = new StringBuilder();
		// The year-month text is parsed into a date and its milliseconds are reformatted with the
		// default pattern, so the subject is the month shown as a full date.
		String date = DateUtils.format(DateUtils
				.parse(report.curYearMonth, DateUtils.FORMAT_YEAR_MONTH)
				.getTime(), DateUtils.FORMAT_DEFAULT);
		sb.append(date);
		return sb.toString();
	}

}
