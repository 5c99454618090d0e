/*
 * Shares a stored measurement record through the base share flow. prepare creates the share
 * content with fixed intent flags, and execute fills in the subject and optional URL. execute then
 * starts the group helper's record share task with the current account's access token, a progress
 * dialog and the inherited share callback. A successful share also calls sendConsult after the
 * base success handling.
 */
package com.sellarel.cloud.share;

import android.content.Context;

import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.task.progress.CustomDialogProgress;

public class MeasureRecordShare extends AbstractCloudShare {

	private Integer recordId;
	private String measureType;
	private String subject;
	private String shareUrl;

	public MeasureRecordShare(Context context, String type, Integer recordId,
			String subject) {
		// This constructor passes no URL, so execute sets a null share URL.
		this(context, type, recordId, subject, null);

	}

	public MeasureRecordShare(Context context, String type, Integer recordId,
			String subject, String shareUrl) {
		super(context);
		this.measureType = type;
		this.recordId = recordId;
		this.subject = subject;
		this.shareUrl = shareUrl;

	}

	@Override
	protected void prepare() {
		content = new ShareContent();
		content.setFlags(268435464);
	}

	@Override
	public void execute() {
		content.setSubject(subject);
		content.setShareUrl(shareUrl);

		// ShareDialogFragment reads this key in onAttach and closes the share screen when it is
		// absent.
		TemporaryData.save("share:measure_type", measureType);
		String token = this.account.getAccessToken();

		CustomDialogProgress customDialogProgress = new CustomDialogProgress(context, context.getString(R.string.prompt_uploading));
		GroupHelper.doShareUrlRecordTask(context, token, measureType, recordId, null, null, customDialogProgress, shareTask);
	}

	@Override
	protected void onShareSuccess() {
		super.onShareSuccess();
		sendConsult();
	}

	@Override
	protected void onShareFailed() {
		super.onShareFailed();
	}

}
