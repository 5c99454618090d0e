/*
 * Builds a share of a monthly basal body temperature list from a ReportEntity held in
 * TemporaryData. prepare fills a ShareContent with fixed texts and a subject showing the report's
 * year-month. execute then asks GroupHelper for a share link keyed only by that year-month, with a
 * progress dialog and the inherited shareTask, before calling the superclass. Both execute and
 * buildDateText read reportEntity, so prepare must have found the entry first.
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
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

/**
 * 体温列表
 */
public class BBTListShare extends AbstractCloudShare {

	private ReportEntity reportEntity;

	public BBTListShare(Context context) {
		super(context);
	}

	@Override
	protected void prepare() {
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			reportEntity = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
			TemporaryData.save(ReportEntity.class.getName(), reportEntity);

			content = new ShareContent();
			content.setDescription(context.getString(R.string.bbt_share_weibo_content));
			content.setSubject(buildDateText());
			content.setUrl("青禾医护基础体温列表分享");
			content.setImageUrl(account.getNickname() + "给您分享了基础体温列表，来自青禾医护");
			content.setSummary("我正在使用青禾医护，将健康信息与您分享！");
			content.setDescriptionLink(account.getNickname() + "给您分享了基础体温列表,来自青禾医护\n");
			content.setFlags(268435462);

		}
	}

	@Override
	public void execute() {

		String token = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		String momentYYYYMM = reportEntity.curYearMonth;
		CustomDialogProgress progressTask = new CustomDialogProgress(context, "正在生成链接");
		// The two nulls leave the record ID and measure UID slots empty, so the link is identified
		// by measure type and year-month alone.
		GroupHelper.doShareUrlRecordTask(context, token, MeasureType.BBT.getKey(), null, null, momentYYYYMM, progressTask, shareTask);

		super.execute();
	}

	private String buildDateText() {
		// Reads curYearMonth with the year-month pattern and re-renders it with the display
		// pattern for the subject.
		Date bbtListDate = DateUtils.parse(reportEntity.curYearMonth, DateUtils.PATTERN_YEAR_MONTH);
		return "" + DateUtils.format(bbtListDate.getTime(), DateUtils.PATTERN_DISPLAY);
	}

}
