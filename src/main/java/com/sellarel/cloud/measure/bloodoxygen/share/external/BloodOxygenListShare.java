/*
 * Builds the share payload for one month's blood-oxygen list and requests its share link. prepare
 * takes the ReportEntity kept in TemporaryData under its class name and re-stores it. It then
 * fills a ShareContent with fixed Chinese texts, the account nickname and the month formatted by
 * logShareInfo. execute uses the entity's curYearMonth as the only selector for GroupHelper's link
 * task, so it relies on prepare having set the field.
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

public class BloodOxygenListShare extends AbstractCloudShare {
	
	private ReportEntity reportEntity;
	
	public BloodOxygenListShare(Context context) {
		super(context);
	}
	
	@Override
	protected void prepare() {
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			reportEntity = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
			TemporaryData.save(ReportEntity.class.getName(), reportEntity);

			content = new ShareContent();

			content.setDescription("血氧列表");
			// The subject is only the report month reformatted by logShareInfo.
			content.setSubject(logShareInfo());
			content.setUrl("示例应用血氧列表分享");
			content.setImageUrl(account.getNickname() + "给您分享了血氧列表，来自示例应用");
			content.setSummary("我正在使用示例应用，将健康信息与您分享！");
			content.setDescriptionLink(account.getNickname() + "给您分享了血氧列表,来自示例应用\n");
			content.setFlags(268435462);
		}
	}
	
	@Override
	public void execute() {
		String token = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		String yearAndMonth = reportEntity.curYearMonth;
		CustomDialogProgress progress = new CustomDialogProgress(context, "正在生成链接");
		// Record ID and measurement UID are null here, so the month alone identifies what the link
		// covers.
		GroupHelper.doShareUrlRecordTask(context, token, MeasureType.OXY.getKey(), null, null,yearAndMonth, progress, shareTask);
		super.execute();
	}
	private String logShareInfo() {
		// Parses curYearMonth with the year-month pattern and reformats it with the list-share
		// pattern, so curYearMonth must match PATTERN_YEAR_MONTH. The leading "" only forces a
		// String result.
		return "" + DateUtils.format(DateUtils.parse(reportEntity.curYearMonth, DateUtils.PATTERN_YEAR_MONTH).getTime(), DateUtils.PATTERN_LIST_SHARE);
	}
}
