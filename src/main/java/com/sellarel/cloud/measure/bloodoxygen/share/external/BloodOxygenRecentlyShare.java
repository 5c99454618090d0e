/*
 * Builds the share payload for the blood-oxygen trend and requests its share link. prepare reads
 * and re-stores the ReportEntity from TemporaryData. It writes a ShareContent from fixed Chinese
 * strings, the nickname and the report's counts. execute identifies the trend only by the entity's
 * measureUID, so prepare must have set the field first.
 */
package com.sellarel.cloud.measure.bloodoxygen.share.external;

import android.content.Context;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.mcloud.base.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

public class BloodOxygenRecentlyShare extends AbstractCloudShare {
	
	private ReportEntity reportEntity;
	
	public BloodOxygenRecentlyShare(Context context) {
		super(context);
	}
	
	@Override
	protected void prepare() {
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			reportEntity = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
			TemporaryData.save(ReportEntity.class.getName(), reportEntity);
			
			content = new ShareContent();
			
			content.setDescription("血氧趋势");
			// Puts totalCounts and then abnormalCounts into one fixed sentence by string
			// concatenation, with no resource lookup.
			content.setSubject("近" + reportEntity.totalCounts + "次检测结果中，血氧异常情况出现" + reportEntity.abnormalCounts + "次");
			content.setUrl("示例应用血氧趋势分享");
			content.setImageUrl(account.getNickname() + "给您分享了血氧趋势，来自示例应用");
			content.setSummary("我正在使用示例应用，将健康信息与您分享！");
			content.setDescriptionLink(account.getNickname() + "给您分享了血氧趋势,来自示例应用\n");
			content.setFlags(268435462);
		}
	}
	
	@Override
	public void execute() {
		String token = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		CustomDialogProgress progress = new CustomDialogProgress(context, "正在生成链接");
		// Record ID and year-month are null, so measureUID alone selects the data behind the link.
		GroupHelper.doShareUrlRecordTask(context, token, MeasureType.OXY.getKey(), null, reportEntity.measureUID,null, progress, shareTask);
		
		super.execute();
	}
}
