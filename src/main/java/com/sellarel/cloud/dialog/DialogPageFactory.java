/*
 * Creates one kind of dialog page from a Context and arguments whose meaning each factory defines.
 */
package com.sellarel.cloud.dialog;

import android.content.Context;

/**
 * 创建某一类对话框页面；参数的含义由各工厂约定。
 */
public interface DialogPageFactory<T extends DialogPage> {

	T createPage(Context context, Object... params);

}
