/*
 * Builds a share of the basal body temperature curve from a ReportEntity held in TemporaryData.
 * prepare fills a ShareContent with localized texts, an icon and a subject built from the report's
 * dates and counts. execute then starts GroupHelper's curve-share record task with the report's
 * day span, measure UID and start date, a progress dialog and the inherited shareTask, and hands
 * over to the superclass. execute reads reportEntity, so prepare must have found the entry first.
 */
package com.sellarel.cloud.measure.basebodytemperature.share.external;

import android.content.Context;
import android.text.TextUtils;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.framework.util.ImageUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

/**
 * 体温曲线的分享
 */
public class BBTCurveShare extends AbstractCloudShare {

	private ReportEntity reportEntity;

	public BBTCurveShare(Context context) {
		super(context);
	}

	@Override
	protected void prepare() {
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			reportEntity = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
			TemporaryData.save(ReportEntity.class.getName(), reportEntity);

			content = new ShareContent();
			content.setDescription(context.getString(R.string.cloud_share_description_0,
					context.getString(R.string.cloud_share_weibo_text_temperature_0)));
			content.setImageData(ImageUtils.getImageData(context, R.drawable.icon_temperature_normal, 30.0F));
			// The subject is the month/day text from buildRangeText, followed by a phrase with the
			// day span, the temperature label and the total and abnormal counts.
			content.setSubject(buildRangeText()
					+ context.getString(R.string.cloud_share_plaintext_parameter_1, reportEntity.recentDay, context.getString(R.string.cloud_share_weibo_text_temperature_1),
							Integer.valueOf(reportEntity.totalCounts), Integer.valueOf(reportEntity.abnormalCounts)));
			content.setUrl(context.getString(R.string.cloud_share_url, context.getString(R.string.cloud_share_weibo_text_temperature_0)));
			content.setImageUrl(context.getString(R.string.cloud_share_default_title, account.getNickname(), context
					.getString(R.string.cloud_share_weibo_text_temperature_0)));
			content.setSummary(context.getString(R.string.cloud_share_default_summary));
			content.setDescriptionLink(context.getString(R.string.cloud_share_description_2, account.getNickname(), context
					.getString(R.string.cloud_share_weibo_text_temperature_0)));
			content.setFlags(268435462);

		}
	}

	/**
	 * 用startShareYYYYMMDD中的月和日生成日期文本
	 */
	private String buildRangeText() {
		// maxday gets the month (characters 4–5) and minday the day (characters 6–7) of a yyyyMMdd
		// value, so a value ending in 0315 gives "03" and "15". A null or empty start leaves both
		// empty, and a non-empty value shorter than eight characters makes substring throw.
		String maxday = "";
		String minday = "";
		if (!TextUtils.isEmpty(reportEntity.startShareYYYYMMDD)) {
			maxday = reportEntity.startShareYYYYMMDD.substring(4, 6);
			minday = reportEntity.startShareYYYYMMDD.substring(6, 8);
		}
		return context.getString(R.string.cloud_share_plaintext_parameter_5, maxday, minday);
	}

	@Override
	public void execute() {

		String token = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		CustomDialogProgress progressTask = new CustomDialogProgress(context, context.getString(R.string.cloud_share_message_1));
		// The record task receives the start date in its raw yyyyMMdd form, not the month/day text
		// used in the subject.
		GroupHelper.doCurveShareUrlRecordTask(context, token, MeasureType.BBT.getKey(), reportEntity.recentDay, reportEntity.measureUID,
				reportEntity.startShareYYYYMMDD, progressTask, shareTask);
		super.execute();

	}
}
