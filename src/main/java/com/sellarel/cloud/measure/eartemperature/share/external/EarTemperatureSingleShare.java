/*
 * Builds the share content for a single ear-temperature measurement, then asks for a share link
 * for that record. prepare takes the EarTemperature stored in TemporaryData under its class name.
 * It builds every text from string resources and adds an image picked by the abnormal flag.
 * execute reads measurement.getRecordID(), so it needs prepare to have found a measurement.
 */
package com.sellarel.cloud.measure.eartemperature.share.external;

import android.content.Context;

import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.measure.eartemperature.EarTemperatureModule;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.framework.util.ImageUtils;
import com.sellarel.mcloud.base.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;
import com.sellarel.pregnancy.R;

/**
 * 体温单次数据
 */
public class EarTemperatureSingleShare extends AbstractCloudShare {

	private EarTemperature	measurement;

	public EarTemperatureSingleShare(Context context) {
		super(context);
	}

	@Override
	protected void prepare() {
		if (TemporaryData.containsKey(EarTemperature.class.getName())) {
			measurement = (EarTemperature) TemporaryData.get(EarTemperature.class.getName());
			// Saves the measurement back under the same key, so the entry remains present after
			// this read.
			TemporaryData.save(EarTemperature.class.getName(), measurement);

			content = new ShareContent();
			content.setDescription(context.getString(R.string.share_description_label,
					context.getString(R.string.temp_share_label_et)));

			// EarTemperatureModule.resourcesMatch2Share maps the measurement's abnormal value to a
			// drawable. ImageUtils turns that drawable into image data, with 30.0F passed as its
			// size argument.
			content.setImageData(ImageUtils.getImageData(context,
					EarTemperatureModule.resourcesMatch2Share(measurement.getAbnormal()),
					30.0F));
			// The subject resource is filled with the display form of the temperature, not the raw
			// value.
			content.setSubject(context.getString(R.string.temp_share_et_single_subject, measurement.getTemperatureDisplay()));
			content.setUrl(context.getString(R.string.share_single_url, context.getString(R.string.temp_share_label_et)));
			content.setImageUrl(context.getString(R.string.share_single_image_content, account.getNickname(), context.getString(R.string.temp_share_label_et)));
			content.setSummary(context.getString(R.string.share_summary));
			content.setDescriptionLink(context.getString(R.string.share_single_description_link, account.getNickname(), context.getString(R.string.temp_share_label_et)));
			content.setFlags(268435462);
		}
	}

	@Override
	public void execute() {

		// The token comes from the inherited account, whereas the other shares read it through
		// AccountProxy's current account.
		String accessToken = account.getAccessToken();
		String type = MeasureType.ET.getKey();
		// The record ID goes in the fourth argument of doShareUrlRecordTask, the slot where the
		// other shares pass a recent-day count.
		Integer recordid = measurement.getRecordID();
		String measureuid = null;
		String queryStart = null;

		CustomDialogProgress dialogProgress = new CustomDialogProgress(context, context.getString(R.string.share_creating_link));

		GroupHelper.doShareUrlRecordTask(context, accessToken, type, recordid, measureuid, queryStart,
				dialogProgress, shareTask);

		super.execute();

	}

}
