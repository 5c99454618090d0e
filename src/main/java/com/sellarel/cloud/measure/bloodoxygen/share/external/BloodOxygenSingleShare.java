/*
 * Builds the share payload for one blood-oxygen measurement record and requests its share link.
 * prepare reads the BloodOxygen record kept in TemporaryData under its class name and stores it
 * back. It fills a ShareContent from string resources, with an image chosen by the record's
 * abnormal state and a subject carrying its oxygen and rate readings. execute sends only the
 * record ID to GroupHelper's link task, so it depends on prepare having found the record. Unlike
 * the other shares here, it takes the token from the inherited account field rather than from
 * AccountProxy.
 */
package com.sellarel.cloud.measure.bloodoxygen.share.external;

import android.content.Context;

import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.measure.bloodoxygen.BloodOxygenModule;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.framework.util.ImageUtils;
import com.sellarel.mcloud.base.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;
import com.sellarel.mcloud.R;

public class BloodOxygenSingleShare extends AbstractCloudShare {
	
	private BloodOxygen bloodOxygen;
	
	public BloodOxygenSingleShare(Context context) {
		super(context);
	}
	
	@Override
	protected void prepare() {
		if (TemporaryData.containsKey(BloodOxygen.class.getName())) {
			bloodOxygen = (BloodOxygen) TemporaryData.get(BloodOxygen.class.getName());
			TemporaryData.save(BloodOxygen.class.getName(), bloodOxygen);
			
			content = new ShareContent();
			
			content.setDescription(context.getString(R.string.share_default_title_append, context.getString(R.string.bloodoxygen_monthly_title)));
			// BloodOxygenModule.resourcesMatch2Share maps the abnormal value to a drawable.
			// ImageUtils turns that drawable into image data with the same 30.0f argument used by
			// the curve and statistics shares.
			content.setImageData(ImageUtils.getImageData(context, BloodOxygenModule.resourcesMatch2Share(bloodOxygen.getAbnormal()), 30.0f));
			// intValue drops any fractional part, so an oxygen reading of 97.6 shows as "97%". The
			// rate gets no unit appended, only an empty string to make it text.
			content.setSubject(context.getString(R.string.bloodoxygen_measure_single_share_title, bloodOxygen.getOxygen().intValue() + "%", bloodOxygen.getRate().intValue() + ""));
			content.setUrl(context.getString(R.string.share_url_title, context.getString(R.string.bloodoxygen_monthly_title)));
			content.setImageUrl(context.getString(R.string.share_single_default_content, account.getNickname(), context.getString(R.string.bloodoxygen_monthly_title)));
			content.setSummary(context.getString(R.string.share_default_summary));
			content.setDescriptionLink(context.getString(R.string.share_single_url_title, account.getNickname(), context.getString(R.string.bloodoxygen_monthly_title)));
			content.setFlags(268435462);
		}
	}
	
	@Override
	public void execute() {
		String token = account.getAccessToken();
		String dataType = MeasureType.OXY.getKey();
		// The record ID is the only selector here; the measurement UID and year-month arguments
		// stay null.
		Integer id = bloodOxygen.getRecordID();
		CustomDialogProgress progress = new CustomDialogProgress(context, context.getString(R.string.share_log_title));
		GroupHelper.doShareUrlRecordTask(context, token, dataType, id, null,null, progress, shareTask);
		
		super.execute();
	}
}
