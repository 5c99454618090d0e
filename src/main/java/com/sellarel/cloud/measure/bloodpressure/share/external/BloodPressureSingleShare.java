/*
 * Shares one blood-pressure record. prepare() takes a BloodPressure from TemporaryData and fills a
 * ShareContent with localized strings, the high/low/rate values and an image chosen from the
 * record's abnormal state. execute() requests a share link for that record's id. Unlike the other
 * shares here, execute() does nothing when no record was loaded.
 */
package com.sellarel.cloud.measure.bloodpressure.share.external;

import android.content.Context;

import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.measure.bloodpressure.BloodPressureModule;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.framework.util.ImageUtils;
import com.sellarel.mcloud.base.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;
import com.sellarel.pregnancy.R;

public class BloodPressureSingleShare extends AbstractCloudShare {

	/**
	 * Loaded by prepare(). It stays null if TemporaryData holds no BloodPressure entry, and
	 * execute() checks for that.
	 */
	private BloodPressure bloodPressure;

	public BloodPressureSingleShare(Context context) {
		super(context);
	}

	@Override
	protected void prepare() {

		if (TemporaryData.containsKey(BloodPressure.class.getName())) {
			bloodPressure = (BloodPressure) TemporaryData.get(BloodPressure.class.getName());
			// Puts the record back under its class-name key, so it stays in TemporaryData for
			// other readers.
			TemporaryData.save(BloodPressure.class.getName(), bloodPressure);

			content = new ShareContent();
			content.setDescription(context.getString(R.string.share_description_label, context.getString(R.string.share_label_blood_pressure)));
			// High and low are formatted as whole numbers through intValue() inside the high/low
			// string. The rate is turned into a String by concatenation before it is passed to the
			// subject format.
			content.setSubject(context.getString(R.string.bp_share_single_subject, context.getString(R.string.bp_share_high_low, bloodPressure.getHigh().intValue(), bloodPressure.getLow().intValue()), "" + bloodPressure.getRate().intValue()));
			// BloodPressureModule maps the record's abnormal value to the drawable that is shared
			// as the image.
			content.setImageData(ImageUtils.getImageData(context, BloodPressureModule.resourcesMatch2Share(bloodPressure.getAbnormal()), 30.0F));
			content.setUrl(context.getString(R.string.share_single_url, context.getString(R.string.share_label_blood_pressure)));
			content.setImageUrl(context.getString(R.string.share_single_image_content, account.getNickname(), context.getString(R.string.share_label_blood_pressure)));
			content.setSummary(context.getString(R.string.share_summary));
			content.setDescriptionLink(context.getString(R.string.share_single_description_link, account.getNickname(), context.getString(R.string.share_label_blood_pressure)));

			content.setFlags(268435462);

		}

	}

	@Override
	public void execute() {

		// Without a loaded record, neither the link request nor super.execute() runs.
		if (bloodPressure != null) {

			// Uses the inherited account field rather than AccountProxy, which the other shares
			// here call.
			String accessToken = account.getAccessToken();
			String type = MeasureType.BP.getKey();
			Integer recordId = bloodPressure.getRecordID();

			CustomDialogProgress dialog = new CustomDialogProgress(context, context.getString(R.string.share_creating_link));
			// The record id goes in the record slot; the measurement-id and month slots are null.
			GroupHelper.doShareUrlRecordTask(context, accessToken, type, recordId, null, null, dialog, shareTask);

			super.execute();

		}

	}

}
