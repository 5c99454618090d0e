/*
 * Builds the outward share content for a single fetal-movement record and requests a share link to
 * it. prepare() takes the FetalMovement stored in TemporaryData under its class name and writes it
 * back. It fills the inherited content with localized strings, the account nickname, an icon and a
 * subject. logShareInfo() builds that subject from the average count and formatDuration().
 * execute() then requests a link by the record's id, with the inherited shareTask as listener,
 * before calling the base execute().
 */
package com.sellarel.cloud.measure.fetalmovement.share.external;

import android.content.Context;

import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.framework.Logger;
import com.sellarel.framework.util.ImageUtils;
import com.sellarel.mcloud.base.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.dbtable.FetalMovement;
import com.sellarel.pregnancy.R;

/**
 * 单条胎动记录的外部分享。
 */
public class FetalMovementShare extends AbstractCloudShare {

	private FetalMovement fetalMovement;

	public FetalMovementShare(Context context) {
		super(context);
	}

	@Override
	protected void prepare() {
		if (TemporaryData.containsKey(FetalMovement.class.getName())) {
			fetalMovement = (FetalMovement) TemporaryData
					.get(FetalMovement.class.getName());
			TemporaryData.save(FetalMovement.class.getName(), fetalMovement);

			content = new ShareContent();
			content.setImageData(ImageUtils.getImageData(context,
					R.drawable.fetal_heart_movement, 30f));

			content.setDescription(context.getString(
					R.string.share_description_label,
					context.getString(R.string.fm_share_app_title)));
			content.setSubject(logShareInfo());

			content.setUrl(context.getString(R.string.share_single_url,
					context.getString(R.string.fm_share_app_title)));
			content.setImageUrl(context.getString(R.string.fm_share_image_link,
					account.getNickname(),
					context.getString(R.string.fm_share_app_title)));
			content.setSummary(context.getString(R.string.share_summary));

			content.setDescriptionLink(context.getString(
					R.string.share_single_description_link, account.getNickname(),
					context.getString(R.string.fm_share_link_app_title)));
			content.setFlags(268435462);
		}
	}

	@Override
	public void execute() {
		// The token comes from the inherited account, while the list share reads it from
		// AccountProxy's current account.
		String accessToken = account.getAccessToken();
		Integer recordID = fetalMovement.getRecordID();

		String loadingConn = context.getString(R.string.share_creating_link);
		CustomDialogProgress cdp = new CustomDialogProgress(context, loadingConn);
		GroupHelper.doShareUrlRecordTask(context, accessToken,
				MeasureType.FM.getKey(), recordID, null, null, cdp, shareTask);
		
		super.execute();
	}

	private final String logShareInfo() {

		if (fetalMovement == null) {
			Logger.error(this.getClass().getSimpleName(),
					"mFetalHeart,null pointer exception");
		}

		StringBuilder sb = new StringBuilder();
		// The average is formatted into the subject template, and the duration text is appended
		// directly after it.
		sb.append(context.getString(R.string.fm_share_subject,
				fetalMovement.getAvgFetal())).append(formatDuration(fetalMovement));

		return sb.toString();
	}

	@Deprecated
	private String formatDuration(FetalMovement fetalMovement2) {
		// A missing record or duration gives "--". Otherwise hours and minutes are added only when
		// non-zero, seconds always, each through its own localized template. Example: 3725 seconds
		// gives hours 1, minutes 125 / 60 = 2 and seconds 5, so all three parts appear; 45 seconds
		// gives only the seconds part.
		String result = "--";
		if (fetalMovement2 != null && fetalMovement2.getMeasureDuration() != null) {
			int seconds = fetalMovement2.getMeasureDuration() % 60;
			int hours = fetalMovement2.getMeasureDuration() / 3600;
			int minutes = fetalMovement2.getMeasureDuration() % 3600 / 60;

			result = "";
			if (hours != 0) {
				result += context.getString(R.string.fm_duration_hours, hours);
			}
			if (minutes != 0) {
				result += context.getString(R.string.fm_duration_minutes, minutes);
			}
			result += context.getString(R.string.fm_duration_seconds, seconds);

		}
		return result;
	}

}
