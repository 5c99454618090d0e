/*
 * Collects feedback text and sends it as mail through a task. The action bar holds a back button
 * and a confirm button, both routed to onClick. Confirm trims the input, stops when it is empty,
 * then builds a request from the current account's token and the feedback address and title
 * strings, and runs it. The task's listener closes the screen on code 0; otherwise it keeps the
 * screen open with a network-error toast.
 */
package com.sellarel.cloud.setting;

import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.setting.mail.MailApi;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.BaseTask;
import com.sellarel.mcloud.base.task.TaskListener;

/**
 * 意见反馈：输入的内容以邮件（MailApi /api/sendmail）发往反馈信箱。
 */
public class ActivitySettingFeedBack extends BasePermissionActivity implements View.OnClickListener {

	private EditText contentInput;

	@Override
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View customView = LayoutInflater.from(this).inflate(R.layout.abs_title, null);
		((TextView) customView.findViewById(R.id.titleTxView)).setText(R.string.setting_feedback_title);
		ImageButton leftView = (ImageButton) customView.findViewById(R.id.leftImgBtn);
		leftView.setImageResource(R.drawable.setting_icon_back);
		leftView.setOnClickListener(this);
		ImageButton rightView = (ImageButton) customView.findViewById(R.id.rightImgBtn);
		rightView.setImageResource(R.drawable.welcom_icon_ok);
		rightView.setOnClickListener(this);
		actionBar.setCustomView(customView, layoutParams);
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_setting_feedback);
		contentInput = (EditText) findViewById(R.id.feedback_content);
	}

	@Override
	public void onClick(View v) {
		// Any click other than the confirm button, which here means the back button, simply closes
		// the screen.
		if (v.getId() != R.id.rightImgBtn) {
			finish();
			return;
		}
		final String content = contentInput.getText().toString().trim();
		// Whitespace-only input trims to empty and is stopped here with a toast, so no request is
		// sent.
		if (TextUtils.isEmpty(content)) {
			ToastUtils.show(this, R.string.setting_feedback_empty);
			return;
		}
		Account account = AccountProxy.getInstance().getCurrentAccount();
		// With no signed-in account the token is null, and the mail request is still sent with it.
		final String token = account == null ? null : account.getAccessToken();
		final String address = getString(R.string.setting_feedback_address);
		final String subject = getString(R.string.setting_feedback_title);
		// The token, address, subject and content are captured as finals so the anonymous task can
		// use them when it runs the request.
		BaseTask task = new BaseTask(0) {
			@Override
			protected StatusInfo doRequest(Void... params) {
				return RequestFactory.create(MailApi.class).sendMail(token, address, subject, content);
			}
		};
		task.setTaskListener(new TaskListener() {
			@Override
			public void onPostExecute(int id, StatusInfo info) {
				super.onPostExecute(id, info);
				// A null info is handled like a failed code: the same network toast, and the
				// screen stays open with the text so it can be sent again.
				if (info != null && info.getCode() == 0) {
					ToastUtils.show(ActivitySettingFeedBack.this, R.string.setting_feedback_sent);
					finish();
				} else {
					ToastUtils.show(ActivitySettingFeedBack.this, R.string.error_network_connection);
				}
			}
		});
		task.execute();
	}
}
