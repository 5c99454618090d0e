/*
 * Shares the recent blood-pressure trend. prepare() reads the ReportEntity from TemporaryData and
 * builds a ShareContent whose subject states how many of the recent measurements were abnormal.
 * execute() requests a share link using only the entity's measureUID.
 */
package com.sellarel.cloud.measure.bloodpressure.share.external;

import android.content.Context;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.mcloud.base.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

public class BloodPressureRecentlyShare extends AbstractCloudShare {

	private ReportEntity reportEntity;

	public BloodPressureRecentlyShare(Context context) {
		super(context);
	}

	@Override
	protected void prepare() {

		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			reportEntity = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
			// Returns the entity to TemporaryData under the same key after reading it.
			TemporaryData.save(ReportEntity.class.getName(), reportEntity);

			content = new ShareContent();
			content.setDescription("血压趋势");
			// For example, with totalCounts 10 and abnormalCounts 2 the subject reads
			// 近10次检测结果中，血压异常情况出现2次.
			content.setSubject("近" + reportEntity.totalCounts + "次检测结果中，血压异常情况出现" + reportEntity.abnormalCounts + "次");
			content.setUrl("乐测宝血压趋势分享");
			content.setImageUrl(account.getNickname() + "给您分享了血压趋势，来自乐测宝");
			content.setSummary("我正在使用乐测宝，将健康信息与您分享！");
			content.setDescriptionLink(account.getNickname() + "给您分享了趋势月报,来自乐测宝\n");
			content.setFlags(268435462);

		}

	}

	@Override
	public void execute() {

		String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();

		CustomDialogProgress dialog = new CustomDialogProgress(context, "正在生成链接");
		// Only measureUID identifies the shared data; the record-id and month slots are null.
		// reportEntity must already have been set by prepare().
		GroupHelper.doShareUrlRecordTask(context, accessToken, MeasureType.BP.getKey(), null, reportEntity.measureUID, null, dialog, shareTask);

		super.execute();
	}

}
