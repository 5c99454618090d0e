/*
 * Shows a result dialog over an activity: show inflates a message and icon, picks them by result
 * code, keeps the dialog in a static field and displays it. The button closes the dialog held in
 * that field, clears the field and finishes the activity.
 */
package com.sellarel.cloud.share;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.mcloud.R;

public class ShareResultDialog {

	/**
	 * Shared across calls; each show overwrites it, so the button closes whichever dialog was
	 * created last.
	 */
	static Dialog dialog = null;

	public static Dialog show(final Activity activity, int shareresult,
			boolean isCancelable) {

		View view = LayoutInflater.from(activity).inflate(
				R.layout.dialog_share_result, null);
		ImageView mIcon = (ImageView) view
				.findViewById(R.id.fragmen_share_resule_icon);
		TextView mDialogMsg = (TextView) view
				.findViewById(R.id.fragmen_share_resule_dialog_msg);

		// 0 is network error, 1 mail sent, 2 shared, 3 share failed and 4 share cancelled; any
		// other code leaves the inflated views unchanged.
		switch (shareresult) {
		case 0:
			mDialogMsg.setText(R.string.network_error);
			mIcon.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.ic_failed));
			break;

		case 1:
			mDialogMsg.setText(R.string.email_send_success);
			mIcon.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.ic_succeed));
			break;

		case 2:
			mIcon.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.ic_succeed));
			mDialogMsg.setText(R.string.share_success);
			break;
		case 3:
			mDialogMsg.setText(R.string.share_failed);
			mIcon.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.ic_failure));
			break;
		case 4:
			mDialogMsg.setText(R.string.share_cancel);
			mIcon.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.ic_failure));

		default:
			break;
		}
		view.findViewById(R.id.fragmen_share_resule_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						dialog = null;
						activity.finish();
					}
				});

		dialog = new Dialog(activity, R.style.ListDeleteDialogCenter);
		dialog.setCancelable(true);
		dialog.setContentView(view);
		dialog.show();
		return dialog;
	}
}
