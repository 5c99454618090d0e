/*
 * ProgressHandler that shows a MessageProgressDialog, using a style looked up by name. It keeps
 * the dialog visible for at least 500 ms before dismissing it.
 */
package com.sellarel.mcloud.base.task.progress;

import android.content.Context;

import com.sellarel.framework.util.ResourceUtils;
import com.sellarel.mcloud.base.task.ProgressHandler;

public class CustomDialogProgress implements ProgressHandler {

	private Context context;
	private MessageProgressDialog dialog;
	private CharSequence message;

	private long startTime;

	public CustomDialogProgress(Context context) {
		this.context = context;
		dialog = null;
		message = new String("");
	}

	public CustomDialogProgress(Context context, CharSequence msg) {
		this.context = context;
		dialog = null;
		message = msg;
	}

	public boolean isShowing() {
		// True once show has built a dialog. The field is not cleared on dismiss, so show builds
		// at most one dialog per instance.
		return dialog != null;
	}

	@Override
	public void show() {
		if (dialog == null && context != null) {
			int style = ResourceUtils.getStyleId(context, "CustomProgressDialog");
			dialog = new MessageProgressDialog(this, context, style);
			dialog.setMessage(message);
			startTime = System.currentTimeMillis();
			try {
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setProgress(Integer progress) {
	}

	@Override
	public void dismiss() {
		if (isShowing()) {
			// 距startTime不足500毫秒时，等待补足后再关闭
			long current = System.currentTimeMillis();
			long interval = current - startTime;
			// Example: dismissed 200 ms after show, it first sleeps 300 ms on the calling thread.
			if (interval < 500) {
				try {
					Thread.sleep(500 - interval);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
