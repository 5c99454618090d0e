/*
 * Builds and starts the share of a single fetal heart record. prepare reads the FetalHeart from
 * TemporaryData and fills a ShareContent with localized texts that include the app name and the
 * account's nickname, an icon image, and a subject made from the average rate plus the measurement
 * duration. execute asks GroupHelper for a share URL record by the record's ID, with a progress
 * dialog and shareTask, and then calls the base execute. execute reads fetalHeart, so prepare must
 * have found a stored record first.
 */
package com.sellarel.cloud.measure.fetalheart.share.external;

import android.content.Context;

import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.framework.Logger;
import com.sellarel.framework.util.ImageUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;

public class FetalHeartShare extends AbstractCloudShare {

	/**
	 * Set by prepare from TemporaryData. execute takes the record ID from it, and logShareInfo
	 * takes the average and the duration.
	 */
	private FetalHeart fetalHeart;

	public FetalHeartShare(Context mContext) {
		super(mContext);
	}

	@Override
	protected void prepare() {
		if (TemporaryData.containsKey(FetalHeart.class.getName())) {
			fetalHeart = (FetalHeart) TemporaryData.get(FetalHeart.class.getName());
			TemporaryData.save(FetalHeart.class.getName(), fetalHeart);
			content = new ShareContent();
			/**
			 * 分享内容
			 */
			content.setDescription(context.getString(R.string.cloud_share_fh_shareText, context.getString(R.string.app_name)));
			/**
			 * 分享图标
			 */
			content.setImageData(ImageUtils.getImageData(context, R.drawable.cm_ic_cloud_launcher_share, 30.0F));

			/**
			 * 分享标题
			 */
			content.setSubject(logShareInfo());

			/**
			 * 分享网络连接
			 */
			content.setUrl(context.getString(R.string.cloud_share_fh_title, context.getString(R.string.app_name)));
			/**
			 * 分享的图标链接
			 */
			content
					.setImageUrl(context.getString(R.string.cloud_share_fh_imageLink, account.getNickname(), context.getString(R.string.app_name)));

			/**
			 * 分享摘要
			 */
			content.setSummary(context.getString(R.string.cloud_share_fh_summary));

			/**
			 * 分享文本内容
			 */
			content.setDescriptionLink(context.getString(R.string.cloud_share_fh_descriptionText, account.getNickname(),
					context.getString(R.string.app_name)));
			content.setFlags(268435462);
		}
	}

	@Override
	public void execute() {

		String accessToken = account.getAccessToken();
		// The boxed record ID is passed on as it is.
		Integer recordID = fetalHeart.getRecordID();

		CustomDialogProgress dialog = new CustomDialogProgress(context, context.getString(R.string.share_begin_to_create));
		// Unlike the list share, this passes a record ID and no month, so the request points at
		// one record.
		GroupHelper.doShareUrlRecordTask(context, accessToken, MeasureType.FH.getKey(), recordID, null, null, dialog, shareTask);

		super.execute();
	}

	private final String logShareInfo() {

		if (fetalHeart == null) {
			Logger.error(getClass().getSimpleName(), "mFetalHeart,null pointer exception");
		}

		// The average rate fills the subject format, and the duration text is appended right after
		// it.
		return context.getString(R.string.fetal_heart_share_subject, fetalHeart.getAvgFetal()) + formatDuration(fetalHeart);
	}

	/**
	 * 格式化测量时长
	 * 
	 * @param data
	 */
	@Deprecated
	private String formatDuration(FetalHeart data) {
		String durationStr = "";

		// A missing record or a missing duration gives "--".
		if (data == null || data.getMeasureDuration() == null) {
			durationStr = "--";
		} else {

			// Splits the duration in seconds. For example, 3725 gives hours 1, min 2 and second 5,
			// which are passed as numbers into the hour, minute and second format strings without
			// zero padding.
			int second = data.getMeasureDuration().intValue() % 60;
			int hours = data.getMeasureDuration().intValue() / 3600;
			int min = (data.getMeasureDuration().intValue() % 3600) / 60;
			// Hours and minutes are added only when nonzero, and seconds always. A duration of 0
			// gives only the seconds text, formatted with 0.
			if (hours != 0) {
				durationStr = durationStr + context.getString(R.string.measure_history_hours, hours);
			}
			if (min != 0) {
				durationStr = durationStr + context.getString(R.string.measure_history_minute, min);
			}
			durationStr = durationStr + context.getString(R.string.measure_history_second, second);
		}
		return durationStr;
	}
}
