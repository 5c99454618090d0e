/*
 * Builds a plain global dialog body from one of two layouts, chosen once by type at construction.
 * Callers fill it through setTitle, setContent and setOnPositiveButton, each of which looks up its
 * own TextView in the inflated view. They then take the result from getView to place it in a
 * dialog.
 */
package com.sellarel.cloud.dialog.global;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * 标准对话框Page，支持标题、内容和确认按钮。
 */
public class NormalGlobalDialogPage extends CloudGlobalDialogPage implements
		ICloudGlobal {

	private View contentView;
	private Context context;
	private int type;
	public static final int NORMAL_DIALOG = 0;
	public static final int RED_DIALOG = 1;

	public NormalGlobalDialogPage(Context context, int type) {
		super(context);
		this.type = type;
		this.context = context;
		// RED_DIALOG selects the red layout, and any other type, including NORMAL_DIALOG, gets the
		// standard one; it is inflated with no parent, so the caller attaches it.
		if (type == RED_DIALOG)
			contentView = LayoutInflater.from(context).inflate(
					R.layout.dialog_popup_normal_global_red, null);
		else
			contentView = LayoutInflater.from(context).inflate(
					R.layout.dialog_popup_normal_global, null);
	}

	@Override
	public View getView() {
		return this.contentView;
	}

	@Override
	public void prepareData() {
	}


	@Override
	public void setContent(String content) {
		TextView txt_content = (TextView) contentView
				.findViewById(R.id.txt_content);
		txt_content.setText(content);
	}

	@SuppressLint("NewApi")
	@Override
	public void setTitle(String title){
		TextView txt_title = (TextView) contentView.findViewById(R.id.txt_title);
		// A null or empty title hides the view with INVISIBLE, which keeps its space in the
		// layout, instead of setting empty text.
		if(TextUtils.isEmpty(title))
			txt_title.setVisibility(View.INVISIBLE);
		else
		txt_title.setText(title);
	}
	
	@SuppressLint("ResourceAsColor")
	@Override
	public void setOnPositiveButton(View.OnClickListener listener) {
		TextView btn_ensure = (TextView) contentView
				.findViewById(R.id.btn_ensure);
		btn_ensure.setOnClickListener(listener);
	}
	



}
