/*
 * Builds the share text for a recent ear-temperature trend, then asks for a link keyed by the
 * report's measure UID. prepare fills the inherited content only when TemporaryData holds a
 * ReportEntity under the class name. execute then reads report.measureUID, so it needs that
 * report.
 */
package com.sellarel.cloud.measure.eartemperature.share.external;

import android.content.Context;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.mcloud.base.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

public class EarTemperatureRecentlyShare extends AbstractCloudShare {

	private ReportEntity	report;

	public EarTemperatureRecentlyShare(Context context) {
		super(context);
	}

	@Override
	protected void prepare() {
		
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
			// Stores the report back under its key, so it is still present for later readers.
			TemporaryData.save(ReportEntity.class.getName(), report);

			content = new ShareContent();
			content.setDescription("体温趋势");
			// Both counts are placed directly into the sentence. For example, totalCounts 10 and
			// abnormalCounts 2 give 近10次检测结果中，体温异常情况出现2次.
			content.setSubject("近"+report.totalCounts+"次检测结果中，体温异常情况出现"+report.abnormalCounts+"次");
			content.setUrl("安禾体温趋势分享");
			content.setImageUrl(account.getNickname() + "给您分享了体温趋势，来自安禾");
			content.setSummary("我正在使用安禾，将健康信息与您分享！");
			content.setDescriptionLink(account.getNickname() + "给您分享了体温趋势,来自安禾\n");
			content.setFlags(268435462);
		}
	}

	@Override
	public void execute() {
		String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		
		String type = MeasureType.ET.getKey();
		Integer recentday = null;
		// Unlike the month-based shares, this one identifies the data by the measure UID alone,
		// and queryStart stays null.
		String measureuid = report.measureUID;
		String queryStart = null;

		CustomDialogProgress dialogProgress = new CustomDialogProgress(context, "正在生成链接");

		GroupHelper.doShareUrlRecordTask(context, accessToken, type, recentday, measureuid, queryStart,
				dialogProgress, shareTask);

		super.execute();

	}

}
