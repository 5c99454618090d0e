/*
 * Builds a share of overall basal body temperature statistics from a ReportEntity held in
 * TemporaryData. prepare fills a ShareContent whose description, link text and titles all reuse
 * one localized title, plus an icon and a subject with the overall and monthly counts. execute
 * then starts GroupHelper's statistics-share record task with only the token and measure type, and
 * passes the progress dialog and shareTask before calling the superclass.
 */
package com.sellarel.cloud.measure.basebodytemperature.share.external;

import android.content.Context;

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
 * <b>统计性分享</b>
 */
public class BBTStatisticsShare extends AbstractCloudShare {

	private ReportEntity reportEntity;

	public BBTStatisticsShare(Context context) {
		super(context);
	}

	@Override
	protected void prepare() {
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			reportEntity = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
			TemporaryData.save(ReportEntity.class.getName(), reportEntity);

			content = new ShareContent();
			content.setDescription(buildTitle());
			content.setSubject(buildStatisticsText());
			content.setImageData(ImageUtils.getImageData(context, R.drawable.share_filling_temperature, 30.0F));
			content.setUrl(context.getString(R.string.cloud_share_url, buildTitle()));
			content.setImageUrl(context.getString(R.string.cloud_share_default_title, account.getNickname(), buildTitle()));
			content.setSummary(context.getString(R.string.cloud_share_default_summary));
			content.setDescriptionLink(context.getString(R.string.cloud_share_description_2, account.getNickname(), buildTitle()));
			content.setFlags(268435462);
		}
	}

	private String buildTitle() {
		// Looked up again on each of its four calls in prepare; each call reads the same string
		// resource.
		return context.getString(R.string.ask_doctor_share_result_title);
	}

	@Override
	public void execute() {

		String token = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		CustomDialogProgress progressTask = new CustomDialogProgress(context, context.getString(R.string.cloud_share_message_1));
		GroupHelper.doStatShareUrlRecordTask(context, token, MeasureType.BBT.getKey(), progressTask, shareTask);
		super.execute();
	}

	private String buildStatisticsText() {
		// Fills the format with a mode title, then totalCounts, abnormalCounts, monthTotalCounts
		// and monthAbnormalCounts in that order. The format's placeholders follow this order, so
		// swapping arguments would mislabel the counts.
		return "" + context.getString(R.string.cloud_share_plaintext_parameter_6, context.getString(R.string.share_filling_hght_mode_title5),
				reportEntity.totalCounts,
				reportEntity.abnormalCounts, reportEntity.monthTotalCounts, reportEntity.monthAbnormalCounts);
	}

}
