/*
 * Builds the share content for an ear-temperature curve over recent days, then asks for a curve
 * share link. prepare reads the ReportEntity from TemporaryData and prefixes the subject with a
 * month and day taken from startShareYYYYMMDD. execute sends recentDay, measureUID and
 * startShareYYYYMMDD to GroupHelper, so it needs the report that prepare stored.
 */
package com.sellarel.cloud.measure.eartemperature.share.external;

import android.content.Context;
import android.text.TextUtils;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.framework.util.ImageUtils;
import com.sellarel.mcloud.base.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.java.ReportEntity;
import com.sellarel.pregnancy.R;

public class EarTemperaturerCurveShare extends AbstractCloudShare {

	private ReportEntity report;

	public EarTemperaturerCurveShare(Context context) {
		super(context);
	}

	@Override
	protected void prepare() {
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
			// Stores the report back under its key, so the entry stays present after this read.
			TemporaryData.save(ReportEntity.class.getName(), report);

			content = new ShareContent();
			content.setDescription(context.getString(R.string.share_description_label,
					context.getString(R.string.temp_share_label_et_curve)));

			content.setImageData(ImageUtils.getImageData(context, R.drawable.measure_data_tendency, 30.0F));
			// The subject is the start month and day followed by share_curve_subject, which is
			// filled with recentDay, the ET label, totalCounts and abnormalCounts.
			content.setSubject(logShareInfo() + context.getString(R.string.share_curve_subject,
					report.recentDay,
					context.getString(R.string.temp_share_label_et),
					report.totalCounts, report.abnormalCounts));
			content.setUrl(context.getString(R.string.share_url_label,
					context.getString(R.string.temp_share_label_et_curve)));
			content.setImageUrl(context.getString(R.string.share_image_url_content,
					account.getNickname(),
					context.getString(R.string.temp_share_label_et_curve)));
			content.setSummary(context.getString(R.string.share_summary));
			content.setDescriptionLink(context.getString(R.string.share_statistics_description_link,
					account.getNickname(),
					context.getString(R.string.temp_share_label_et_curve)));

			// 设置分享标志
			content.setFlags(268435462);
		}
	}

	/**
	 * An empty or null start string leaves month and day empty, so share_month_day is formatted
	 * with two empty strings. A non-empty string needs at least 8 characters, or substring throws
	 * StringIndexOutOfBoundsException.
	 */
	private String logShareInfo() {
		String month = "";
		String day = "";

		// startShareYYYYMMDD: 月份位于第 4-5 位，日期位于第 6-7 位
		if (!TextUtils.isEmpty(report.startShareYYYYMMDD)) {
			month = report.startShareYYYYMMDD.substring(4, 6);

			day = report.startShareYYYYMMDD.substring(6, 8);
		}
		return context.getString(R.string.share_month_day, month, day);
	}

	@Override
	public void execute() {
		String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		String type = MeasureType.ET.getKey();
		Integer recentday = report.recentDay;
		String measureuid = report.measureUID;
		String queryStart = report.startShareYYYYMMDD;

		CustomDialogProgress dialogProgress = new CustomDialogProgress(context, context.getString(R.string.share_creating_link));

		// This uses the curve variant of the link request; all three report values are passed
		// together, with none left null.
		GroupHelper.doCurveShareUrlRecordTask(context, accessToken, type, recentday,
				measureuid, queryStart, dialogProgress, shareTask);

		super.execute();

	}

}
