/*
 * Base type for one dialog page: it keeps the Context it was created with for subclasses, which
 * build the view and load the page's data.
 */
package com.sellarel.cloud.dialog;

import android.content.Context;
import android.view.View;

/**
 * 对话框的一页：由{@link DialogPageFactory}创建，给出要显示的视图。
 */
public abstract class DialogPage {

	protected final Context context;

	public DialogPage(Context context) {
		this.context = context;
	}

	/**
	 * 要显示的视图。
	 */
	public abstract View getView();

	/**
	 * 显示前准备页面的数据。
	 */
	public abstract void prepareData();

}
