/*
 * Builds and starts the share of one month's fetal heart list. prepare reads a ReportEntity from
 * TemporaryData and fills a new ShareContent with a localized description, a subject made from the
 * report's month, fixed texts built around the account's nickname, and flags. execute then asks
 * GroupHelper for a share URL record by measure type and month, shows a progress dialog and passes
 * shareTask, before calling the base execute. execute reads report, so it needs a prepare call
 * that found a stored report.
 */
package com.sellarel.cloud.measure.fetalheart.share.external;

import android.content.Context;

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
 * 胎心列表分享
 */
public class FetalHeartListShare extends AbstractCloudShare {
	/**
	 * Set only by prepare, and read later by execute and logShareInfo.
	 */
	private ReportEntity report;

	public FetalHeartListShare(Context mContext) {
		super(mContext);
	}

	@Override
	protected void prepare() {
		// Without a stored report, content is left untouched and nothing here is initialized.
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {

			report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
			TemporaryData.save(ReportEntity.class.getName(), report);

			content = new ShareContent();
			// The localized fetal heart share text is the only field here taken from resources.
			// The fields below use fixed strings.
			content.setDescription(context.getString(R.string.fetal_heart_share_text));
			/**
			 * 分享标题
			 */
			content.setSubject(logShareInfo());

			/**
			 * 分享网络连接
			 */
			content.setUrl("晨星医护胎心列表分享");
			/**
			 * 分享的图标链接
			 */
			content.setImageUrl(account.getNickname() + "给您分享了血胎心列表，来自晨星医护");

			/**
			 * 分享摘要
			 */
			content.setSummary("我正在使用晨星医护，将健康信息与您分享！");

			/**
			 * 分享文本内容
			 */
			content.setDescriptionLink(account.getNickname() + "给您分享了胎心列表,来自晨星医护\n");
			content.setFlags(268435462);
		}
	}

	@Override
	public void execute() {
		// The access token comes from the current account through AccountProxy.
		String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		String curYearMonth = report.curYearMonth;
		CustomDialogProgress dialog = new CustomDialogProgress(context, "正在生成链接");
		// The list is identified by the FH type key and curYearMonth, and the record-ID argument
		// is null. The request is started before the base class's execute runs.
		GroupHelper.doShareUrlRecordTask(context, accessToken, MeasureType.FH.getKey(), null, null, curYearMonth, dialog, shareTask);
		super.execute();
	}

	private String logShareInfo() {
		// Parses curYearMonth with FORMAT_YEAR_MONTH and formats it again with FORMAT_DISPLAY. The
		// StringBuilder wraps that single value.
		return new StringBuilder().append(DateUtils.format(DateUtils.parse(report.curYearMonth, DateUtils.FORMAT_YEAR_MONTH).getTime(), DateUtils.FORMAT_DISPLAY)).toString();
	}

}
