/*
 * Shows a prompt through GlobalDialogActivity from any Context. The title and content travel as
 * Intent extras, and the listener is handed over through TemporaryData because it is not an Intent
 * extra. A NEW_TASK flag is added when the caller is not an Activity.
 */
package com.sellarel.cloud.dialog.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.dialog.GlobalDialogActivity;

/**
 * 以{@link GlobalDialogActivity}显示全局提示对话框（可从任意Context，包括Service与广播中调用）。
 */
public class GlobalDialogUtil {

	/**
	 * 点击确定按钮。
	 */
	public interface OnGlobalClickListener {
		void onClick();
	}

	/**
	 * 显示标题、内容与确定按钮；listener在点击确定时调用，可为null。
	 */
	public static void showGlobalDialog(Context context, String title, String content, OnGlobalClickListener listener) {
		// The listener is saved before the activity starts, under a key separate from the Intent,
		// and it may be null.
		TemporaryData.save("dialog_positive_click", listener);
		Intent intent = new Intent(context, GlobalDialogActivity.class);
		intent.putExtra("dialog_title", title);
		intent.putExtra("dialog_content", content);
		// Android requires FLAG_ACTIVITY_NEW_TASK when the caller is a Service, a broadcast or the
		// application context.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 只有内容的提示；type为GlobalDialogPageFactory的TYPE_NORMAL或TYPE_CLOUD（页面样式由GlobalDialogActivity决定）。
	 */
	public static void showGlobalDialog(Context context, String content, OnGlobalClickListener listener, int type) {
		// This forwards with a null title. The type argument is not passed on.
		showGlobalDialog(context, null, content, listener);
	}

}
