/*
 * Contract for a global prompt dialog page: title, message text and the confirm button's click
 * handler.
 */
package com.sellarel.cloud.dialog.global;

import android.view.View;

/**
 * 全局提示对话框页面：标题、内容与确定按钮。
 */
public interface ICloudGlobal {

	void setTitle(String title);

	void setContent(String content);

	void setOnPositiveButton(View.OnClickListener listener);

}
