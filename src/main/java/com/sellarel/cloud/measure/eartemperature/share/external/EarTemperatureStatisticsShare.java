/*
 * Builds the share content for overall ear-temperature statistics, then asks for a statistics
 * share link. prepare fills the inherited content from the ReportEntity in TemporaryData. It uses
 * a fixed pie-chart image and a label from logShareInfo in several texts. execute does not read
 * the report, so it sends only the token and the ET type.
 */
package com.sellarel.cloud.measure.eartemperature.share.external;

import android.content.Context;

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

public class EarTemperatureStatisticsShare extends AbstractCloudShare {

	private ReportEntity	report;

	public EarTemperatureStatisticsShare(Context context) {
		super(context);
	}

	@Override
	protected void prepare() {
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
			// Saves the report back under the same key, so it stays present after this read.
			TemporaryData.save(ReportEntity.class.getName(), report);

			content = new ShareContent();
			content.setDescription(logShareInfo());

			// hasSimCard supplies the subject; despite its name, it only formats the report
			// counts.
			content.setSubject(hasSimCard());
			content.setImageData(ImageUtils.getImageData(context, R.drawable.group_chat_graph_stat_pie, 30.0F));
			content.setUrl(context.getString(R.string.share_url_label,
					logShareInfo()));
			content.setImageUrl(context.getString(R.string.share_image_url_content,
					account.getNickname(), logShareInfo()));
			content.setSummary(context.getString(R.string.share_summary));
			content.setDescriptionLink(context.getString(R.string.share_statistics_description_link,
					account.getNickname(), logShareInfo()));

			// 设置分享标志
			content.setFlags(268435462);
		}
	}

	/**
	 * Always returns the same statistics label resource; prepare calls it four times, for the
	 * description, URL, image text and link text.
	 */
	private String logShareInfo() {
		return context.getString(R.string.temp_share_et_statistics_label);
	}

	@Override
	public void execute() {

		String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		String type = MeasureType.ET.getKey();
		CustomDialogProgress dialog = null;

		// The dialog is created only when context is non-null; otherwise a null dialog is passed
		// to GroupHelper.
		if (context != null) {
			dialog = new CustomDialogProgress(context, context.getString(R.string.share_creating_link));
		}

		GroupHelper.doStatShareUrlRecordTask(context, accessToken, type, dialog, shareTask);

		super.execute();
	}

	/**
	 * Formats bp_statistics_share_info with the label, then totalCounts, abnormalCounts,
	 * monthTotalCounts and monthAbnormalCounts, in that order; the resource's placeholders must
	 * follow the same order.
	 */
	private String hasSimCard() {
		StringBuilder builder = new StringBuilder();

		builder.append(context.getString(R.string.bp_statistics_share_info,
				logShareInfo(), report.totalCounts, report.abnormalCounts,
				report.monthTotalCounts, report.monthAbnormalCounts));

		return builder.toString();
	}

}
