/*
 * Dialog subclass whose factory builds a centered loading dialog from the CustomProgressDialog
 * style and the progress_dialog_loading layout.
 */
package com.sellarel.mcloud.base.task.progress;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.sellarel.old_framework.R;

public class LoadingProgress extends Dialog {

	public LoadingProgress(Context context) {
		this(context, 0);
	}

	public LoadingProgress(Context context, int theme) {
		super(context, theme);
	}

	public static LoadingProgress createDialog(Context context) {
		LoadingProgress dialog = new LoadingProgress(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.progress_dialog_loading);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		dialog.setCanceledOnTouchOutside(false);
		// With both flags off, neither an outside touch nor the back key closes the dialog; only
		// code can dismiss it.
		dialog.setCancelable(false);
		return dialog;
	}
}
