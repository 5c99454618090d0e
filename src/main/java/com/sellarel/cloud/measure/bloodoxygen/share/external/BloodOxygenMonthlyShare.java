/*
 * Builds the share payload for a monthly blood-oxygen report and requests its share link. prepare
 * reads and re-stores the ReportEntity from TemporaryData, then fills a ShareContent. Its title
 * comes from a resource, its subject combines the month with that month's measurement counts, and
 * its other texts are fixed Chinese strings with the account nickname. execute sends only
 * curYearMonth to GroupHelper's link task, with a progress dialog and the inherited shareTask, so
 * prepare must have stored the entity first.
 */
package com.sellarel.cloud.measure.bloodoxygen.share.external;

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
import com.sellarel.mcloud.R;

public class BloodOxygenMonthlyShare extends AbstractCloudShare {
	
	private ReportEntity reportEntity;
	
	public BloodOxygenMonthlyShare(Context context) {
		super(context);
	}
	
	@Override
	protected void prepare() {
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			reportEntity = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
			TemporaryData.save(ReportEntity.class.getName(), reportEntity);

			content = new ShareContent();

			content.setDescription(context.getString(R.string.bloodoxygen_monthly_title));
			content.setSubject(logShareInfo());
			content.setUrl("示例应用血氧月报分享");
			content.setImageUrl(account.getNickname() + "给您分享了血氧月报，来自示例应用");
			content.setSummary("我正在使用示例应用，将健康信息与您分享！");
			content.setDescriptionLink(account.getNickname() + "给您分享了血氧月报,来自示例应用\n");
			content.setFlags(268435462);
		}
	}
	
	@Override
	public void execute() {
		String token = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		String yearAndMonth = reportEntity.curYearMonth;
		CustomDialogProgress progress = new CustomDialogProgress(context, "正在生成链接");
		// Same call shape as the list share: the record and measurement arguments are null and the
		// month is the selector.
		GroupHelper.doShareUrlRecordTask(context, token, MeasureType.OXY.getKey(), null, null,yearAndMonth, progress, shareTask);
		super.execute();
	}
	private String logShareInfo() {
		// The result is the month in PATTERN_MONTHLY_SHARE form, followed by the resource template
		// filled with totalCounts then abnormalCounts. That order must match the template's
		// placeholders.
		return DateUtils.format(DateUtils.parse(reportEntity.curYearMonth, DateUtils.PATTERN_YEAR_MONTH).getTime(), DateUtils.PATTERN_MONTHLY_SHARE)
				+ String.format(context.getString(R.string.share_keyoxygen_monthly_measure_counts), reportEntity.totalCounts, reportEntity.abnormalCounts);
	}
	
}
