/*
 * Builds share content for the blood-pressure curve chart and, on execute, asks the server for a
 * curve share link. prepare() takes the current ReportEntity from TemporaryData and fills a
 * ShareContent with localized strings, a trend image and a subject that starts with the month-day
 * prefix from logShareInfo(). execute() then reads the same entity's recentDay, measureUID and
 * startShareYYYYMMDD, so prepare() must have found the entity before execute() runs.
 */
package com.sellarel.cloud.measure.bloodpressure.share.external;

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

/**
 * 血压曲线分享
 */
public class BloodPressueCurveShare extends AbstractCloudShare {

	/**
	 * Set only by prepare(). It stays null when TemporaryData has no ReportEntity entry, and in
	 * that case no content is built either.
	 */
	private ReportEntity reportEntity;

	public BloodPressueCurveShare(Context context) {
		super(context);
	}

	@Override
	protected void prepare() {

		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			reportEntity = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
			// Puts the entity back under the same class-name key, so later readers of
			// TemporaryData can still find it.
			TemporaryData.save(ReportEntity.class.getName(), reportEntity);

			content = new ShareContent();
			content.setDescription(context.getString(R.string.share_description_label, context.getString(R.string.bp_curve_chart_title)));
			content.setImageData(ImageUtils.getImageData(context, R.drawable.measure_data_tendency, 30.0F));
			// The subject is the month-day prefix followed by the curve sentence, filled in with
			// the day span, the blood-pressure label, and the total and abnormal counts.
			content.setSubject(logShareInfo() + context.getString(R.string.share_curve_subject, reportEntity.recentDay, context.getString(R.string.share_label_blood_pressure),
					reportEntity.totalCounts, reportEntity.abnormalCounts));

			content.setUrl(context.getString(R.string.share_url_label, context.getString(R.string.bp_curve_chart_title)));
			content.setImageUrl(context.getString(R.string.share_image_url_content, account.getNickname(), context.getString(R.string.bp_curve_chart_title)));
			content.setSummary(context.getString(R.string.share_summary));
			content.setDescriptionLink(context.getString(R.string.share_image_url_content, account.getNickname(), context.getString(R.string.bp_curve_chart_title)));
			content.setFlags(268435462);

		}

	}

	/**
	 * 由 startShareYYYYMMDD 取出月、日，生成标题
	 */
	private String logShareInfo() {
		String month = "";
		String day = "";

		// Characters 4-5 and 6-7 of a yyyyMMdd string are the month and day. A non-empty value
		// shorter than eight characters makes substring throw. A null or empty value leaves month
		// and day blank in the formatted text.
		if (!TextUtils.isEmpty(reportEntity.startShareYYYYMMDD)) {
			month = reportEntity.startShareYYYYMMDD.substring(4, 6);
			day = reportEntity.startShareYYYYMMDD.substring(6, 8);
		}

		return context.getString(R.string.share_month_day, month, day);
	}

	@Override
	public void execute() {

		String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();

		CustomDialogProgress dialog = new CustomDialogProgress(context, context.getString(R.string.share_creating_link));
		// The link request sends the day span, the measurement id and the start date from the
		// entity, together with the blood-pressure type key and the shared progress dialog.
		GroupHelper.doCurveShareUrlRecordTask(context, accessToken, MeasureType.BP.getKey(), reportEntity.recentDay, reportEntity.measureUID, reportEntity.startShareYYYYMMDD, dialog, shareTask);

		super.execute();
	}

}
