/*
 * Opens a screen that shows a text passed in the launch intent as selectable, scrollable text,
 * with the views built in code rather than from a layout file.
 */
package com.sellarel.cloud.base;

import android.content.Context;
import android.content.Intent;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sellarel.mcloud.activity.BaseActivity;

/**
 * 调试面板：整屏显示一段调试文本（仅调试版的按钮打开）。
 */
public class DevPanelActivity extends BaseActivity {

	private static final String KEY_TEXT = "key_dev_text";

	public static void show(Context context, String text) {
		Intent intent = new Intent(context, DevPanelActivity.class);
		intent.putExtra(KEY_TEXT, text);
		// NEW_TASK lets show be called with a non-activity context such as the application
		// context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void initUI() {
		TextView textView = new TextView(this);
		textView.setTextIsSelectable(true);
		// A missing extra gives null, which leaves the text view empty.
		textView.setText(getIntent().getStringExtra(KEY_TEXT));
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(textView);
		setContentView(scrollView);
	}
}
