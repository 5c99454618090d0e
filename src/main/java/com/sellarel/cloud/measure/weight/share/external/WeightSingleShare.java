/*
 * Shares one weight record. prepare takes the WeightEntity stored in TemporaryData under its class
 * name and builds the ShareContent from its weight, BMI and module-chosen image. execute then
 * records the share URL for that record's ID and hands off to the base class. With no stored
 * entry, prepare sets neither `entity` nor `content`, and execute would then fail on the null
 * entity.
 */
package com.sellarel.cloud.measure.weight.share.external;

import android.content.Context;

import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.measure.weight.WeightModule;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.framework.util.ImageUtils;
import com.sellarel.mcloud.base.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;

public class WeightSingleShare extends AbstractCloudShare {

	private WeightEntity entity;

	public WeightSingleShare(Context context) {
		super(context);
	}

	@Override
	protected void prepare() {

		if (TemporaryData.containsKey(WeightEntity.class.getName())) {
			entity = (WeightEntity) TemporaryData.get(WeightEntity.class.getName());
			// The fetched entity is written back under the same key before use.
			TemporaryData.save(WeightEntity.class.getName(), entity);

			content = new ShareContent();
			content.setDescription(context.getString(R.string.weight_cloud_share_des_daily,
					context.getString(R.string.masterName_SMARTScale)));
			content.setSubject(context.getString(R.string.weight_cloud_share_weight_bmi, entity.getWeight(),
					entity.getBMI()));
			// WeightModule picks the share image resource from this entity's values.
			content.setImageData(ImageUtils.getImageData(context, WeightModule.resourcesMatch2Share(entity), 30.0F));
			content.setUrl(context.getString(R.string.wight_share_url_single,context.getString(R.string.masterName_SMARTScale)));
			content.setImageUrl(context.getString(R.string.masterName_SMARTScale_url, account.getNickname(),
					context.getString(R.string.masterName_SMARTScale)));
			content.setSummary(context.getString(R.string.share_summary));
			content.setDescriptionLink(context.getString(R.string.masterName_SMARTScale_des_url,
					account.getNickname(), context.getString(R.string.masterName_SMARTScale)));
			content.setFlags(268435462);
		}
	}

	@Override
	public void execute() {
		// Uses the inherited `account` field for the token, where the curve share asks
		// AccountProxy.
		String token = account.getAccessToken();
		String type = MeasureType.WEIGHT.getKey();
		Integer recordID = entity.getRecordID();
		CustomDialogProgress dialogProgress = new CustomDialogProgress(context, context.getString(R.string.sharing));
		// The record ID identifies what is shared; the two nulls leave the remaining task
		// arguments unset.
		GroupHelper.doShareUrlRecordTask(context, token, type, recordID, null, null, dialogProgress, shareTask);
		super.execute();
	}
}
