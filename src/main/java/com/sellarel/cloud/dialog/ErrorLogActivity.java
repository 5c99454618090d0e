/*
 * Shows a stack trace, passed in the "stackLog" intent extra, in a single TextView; when the extra
 * is missing the activity asks to finish.
 */
package com.sellarel.cloud.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sellarel.mcloud.R;
import com.sellarel.mcloud.activity.BaseActivity;

public class ErrorLogActivity extends BaseActivity {

	/**
	 * 堆栈日志的目标View.
	 */
	private TextView logView;

	/**
	 * 接收到的包含堆栈日志的字符串
	 */
	private String stackLog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_activity_error_log);
		logView = (TextView) findViewById(R.id.log_textview);
		// loadStackLog must run before setText. Without the extra, stackLog stays null and
		// finish() takes effect only after onCreate returns.
		loadStackLog();
		logView.setText(stackLog);
	}

	/**
	 * 如果有堆栈日志信息，请加载。
	 */
	private void loadStackLog() {
		Intent i = getIntent();
		if (i.hasExtra("stackLog")) {
			stackLog = i.getExtras().getString("stackLog");
		} else {
			finish();
		}
	}

}
