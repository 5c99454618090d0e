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

/**
 * Shares overall statistics. doStatShareUrlRecordTask takes no record, month or UID.
 */
public class EarTemperatureStatisticsShare extends AbstractCloudShare {

	private ReportEntity	report;

	public EarTemperatureStatisticsShare(Context context) {
		super(context);
	}

	@Override
	protected void prepare() {
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
			TemporaryData.save(ReportEntity.class.getName(), report);

			content = new ShareContent();
			content.setDescription(logShareInfo());

			// hasSimCard fills the resource text with the label, the total and abnormal counts,
			// then the month's total and abnormal counts. This order must match the placeholders.
			content.setSubject(hasSimCard());
			content.setImageData(ImageUtils.getImageData(context, 2131165518, 30.0F));
			content.setUrl(context.getString(2131559974,
					logShareInfo()));
			content.setImageUrl(context.getString(2131559972,
					account.getNickname(), logShareInfo()));
			content.setSummary(context.getString(2131559970));
			content.setDescriptionLink(context.getString(2131559995,
					account.getNickname(), logShareInfo()));

			// 设置分享标志
			content.setFlags(268435462);
		}
	}

	private String logShareInfo() {
		// Always the same resource string. It serves as the label in several fields.
		return context.getString(2131560025);
	}

	@Override
	public void execute() {

		String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		String type = MeasureType.ET.getKey();
		CustomDialogProgress dialog = null;

		// With a null context no dialog is built, and null is passed to the task.
		if (context != null) {
			dialog = new CustomDialogProgress(context, context.getString(2131559984));
		}

		GroupHelper.doStatShareUrlRecordTask(context, accessToken, type, dialog, shareTask);

		super.execute();
	}

	private String hasSimCard() {
		StringBuilder builder = new StringBuilder();

		builder.append(context.getString(2131560020,
				logShareInfo(), report.totalCounts, report.abnormalCounts,
				report.monthTotalCounts, report.monthAbnormalCounts));

		return builder.toString();
	}

}
