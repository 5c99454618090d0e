/*
 * ProgressHandler backed by the platform ProgressDialog, with an empty title and message.
 */
package com.sellarel.mcloud.base.task.progress;

import android.app.ProgressDialog;
import android.content.Context;

import com.sellarel.mcloud.base.task.ProgressHandler;

public class SimpleDialogProgress implements ProgressHandler {

	private Context context;
	private ProgressDialog dialog;
	private CharSequence title;
	private CharSequence message;

	public SimpleDialogProgress(Context context) {
		this.context = context;
		dialog = null;
		title = new String("");
		message = new String("");
	}

	public boolean isShowing() {
		return dialog != null;
	}

	@Override
	public void show() {
		// The dialog is indeterminate and not cancelable. Each call opens a new dialog and
		// replaces the reference, so dismiss only closes the latest one.
		dialog = ProgressDialog.show(context, title, message, true, false);
	}

	@Override
	public void setProgress(Integer progress) {
		// Calls made before show are dropped.
		if (isShowing()) {
			dialog.setProgress(progress);
		}
	}

	@Override
	public void dismiss() {
		if (isShowing()) {
			dialog.dismiss();
		}
	}
}
