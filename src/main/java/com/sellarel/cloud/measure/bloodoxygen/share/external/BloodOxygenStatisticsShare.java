/*
 * Builds the share payload for the blood-oxygen statistics report and requests its share link.
 * prepare reads and re-stores the ReportEntity from TemporaryData. It fills a ShareContent from
 * string resources, the account nickname, a fixed image and a subject that logShareInfo builds
 * from overall and monthly counts. execute does not read the entity. It calls GroupHelper's
 * statistics link task with only the token and measure type, a progress dialog and the inherited
 * shareTask, then runs the base execute.
 */
package com.sellarel.cloud.measure.bloodoxygen.share.external;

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
import com.sellarel.mcloud.R;

public class BloodOxygenStatisticsShare extends AbstractCloudShare {

	private ReportEntity reportEntity;

	public BloodOxygenStatisticsShare(Context context) {
		super(context);
	}

	@Override
	protected void prepare() {
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			reportEntity = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
			TemporaryData.save(ReportEntity.class.getName(), reportEntity);

			content = new ShareContent();

			content.setDescription(context.getString(R.string.bloodoxygen_statistics_report_title));
			content.setImageData(ImageUtils.getImageData(context, R.drawable.share_img_bloodoxygen, 30.0f));
			content.setSubject(logShareInfo());
			content.setUrl(context.getString(R.string.share_url_default_title, context.getString(R.string.bloodoxygen_statistics_report_title)));
			content.setImageUrl(context.getString(R.string.share_default_content, account.getNickname(), context.getString(R.string.bloodoxygen_statistics_report_title)));
			content.setSummary(context.getString(R.string.share_default_summary));
			content.setDescriptionLink(context.getString(R.string.exernal_share_bloodoxygen_content, account.getNickname(), context.getString(R.string.bloodoxygen_statistics_report_title)));
			content.setFlags(268435462);
		}
	}

	@Override
	public void execute() {
		String token = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		CustomDialogProgress progress = new CustomDialogProgress(context, context.getString(R.string.share_log_title));
		// No date, record or measurement key is sent, so the link request does not depend on which
		// report entity was stored.
		GroupHelper.doStatShareUrlRecordTask(context, token, MeasureType.OXY.getKey(), progress, shareTask);

		super.execute();
	}

	private String logShareInfo() {

		// Fills the template with the report title, then totalCounts and abnormalCounts, then
		// monthTotalCounts and monthAbnormalCounts. The argument order must match the template's
		// placeholders, and the trailing "" adds nothing to the returned text.
		return (context.getString(R.string.statistics_share_content_append, context.getString(R.string.bloodoxygen_statistics_report_title), reportEntity.totalCounts,reportEntity.abnormalCounts, reportEntity.monthTotalCounts, reportEntity.monthAbnormalCounts))+"";
	}
}
