/*
 * Builds a share of a single basal body temperature measurement taken from TemporaryData. prepare
 * fills a ShareContent with localized texts, the displayed temperature and an icon chosen by the
 * record's abnormal state. execute then asks GroupHelper for a link identified by the record's ID,
 * with a progress dialog and the inherited shareTask, before calling the superclass. execute reads
 * baseBodyTemperature, so prepare must have found the entry first.
 */
package com.sellarel.cloud.measure.basebodytemperature.share.external;

import android.content.Context;

import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.measure.basebodytemperature.BBTModule;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.framework.util.ImageUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.dbtable.BaseBodyTemperature;

/**
 * 体温单次分享
 */
public class BBTSingleShare extends AbstractCloudShare {

	/**
	 * Set by prepare from the TemporaryData entry keyed by the BaseBodyTemperature class name;
	 * stays null if that entry is missing.
	 */
	private BaseBodyTemperature baseBodyTemperature;

	public BBTSingleShare(Context context) {
		super(context);
	}

	@Override
	protected void prepare() {
		if (TemporaryData.containsKey(BaseBodyTemperature.class.getName())) {
			baseBodyTemperature = (BaseBodyTemperature) TemporaryData.get(BaseBodyTemperature.class.getName());
			TemporaryData.save(BaseBodyTemperature.class.getName(), baseBodyTemperature);

			content = new ShareContent();
			content.setDescription(context.getString(R.string.cloud_share_description_0, context.getString(R.string.cloud_share_weibo_text_temperature_1)));
			// BBTModule.resourcesMatch2Share maps the record's abnormal value to the drawable that
			// is loaded as image data.
			content.setImageData(ImageUtils.getImageData(context, BBTModule.resourcesMatch2Share(baseBodyTemperature.getAbnormal()), 30.0F));
			content.setSubject(context.getString(R.string.cloud_share_distribution_0, baseBodyTemperature.getTemperatureDisplay()));
			content.setUrl(context.getString(R.string.cloud_share_distribution_2, context.getString(R.string.cloud_share_weibo_text_temperature_1)));
			content.setImageUrl(context.getString(R.string.cloud_share_distribution_1, account.getNickname(), context
					.getString(R.string.cloud_share_weibo_text_temperature_1)));
			content.setSummary(context.getString(R.string.cloud_share_default_summary));
			content.setDescriptionLink(context.getString(R.string.cloud_share_distribution_3, account.getNickname(), context
					.getString(R.string.cloud_share_weibo_text_temperature_1)));
			content.setFlags(268435462);
		}
	}

	@Override
	public void execute() {
		// Unlike the report-based shares, the token comes from the inherited account field rather
		// than from AccountProxy.
		String token = account.getAccessToken();
		String measureType = MeasureType.BBT.getKey();
		Integer foreignKey = baseBodyTemperature.getRecordID();
		CustomDialogProgress progressTask = new CustomDialogProgress(context, context.getString(R.string.cloud_share_message_1));
		// The record ID goes into the foreign-key slot; the measure UID and year-month slots stay
		// null.
		GroupHelper.doShareUrlRecordTask(context, token, measureType, foreignKey, null, null, progressTask, shareTask);
		super.execute();
	}

}
