/*
 * Centered dialog that CustomDialogProgress creates, passing itself in as owner. It shows a
 * loading layout with a text message.
 */
package com.sellarel.mcloud.base.task.progress;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.sellarel.framework.util.ResourceUtils;

public class MessageProgressDialog extends Dialog {
	/** 当前实例所属的ProgressHandler持有 */
	final CustomDialogProgress owner;
	
	public MessageProgressDialog(CustomDialogProgress owner, Context context, int style) {
		super(context, style);
		
		this.owner = owner;
		// The content view must be set here, before setMessage can find the message TextView.
		this.initView(context);
		
	}
	/**
	 * Layout and view ids are looked up by name through ResourceUtils, not through R constants.
	 */
	private MessageProgressDialog initView(Context context) {
		setContentView(ResourceUtils.getLayoutId(context, "progress_dialog_loading"));
		getWindow().getAttributes().gravity = Gravity.CENTER;
		return this;
	}
	
	public void setMessage(CharSequence message) {
		TextView mesView = (TextView)findViewById(ResourceUtils.getViewId(this.getContext().getApplicationContext(), "progress_tv_message"));
		// If the layout has no view with that name, the message is silently not shown.
		if (mesView != null) {
			mesView.setText(message);
		}
	}
	
}
