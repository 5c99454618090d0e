/*
 * Signs the user in with an account field and a password field, and branches to registration or
 * password reset. A login posts an AccountRequest with a callback on the default EventBus. Event 0
 * opens the main screen and closes this one; any other event shows the server's text or an
 * error-code dialog. Password reset chains two TaskLauncher calls and then a code dialog. Each
 * step runs only when the previous one reports status 0, and the account and the entered code go
 * on to ActivityResetPwd.
 */
package com.sellarel.cloud.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.sellarel.AccountManager;
import com.sellarel.cloud.base.account.AccountRequest;
import com.sellarel.cloud.base.account.AccountUtils;
import com.sellarel.cloud.base.cloudtask.TaskLauncher;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.home.ActivityMain;
import com.sellarel.component.CleanableEditText;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.activity.BaseActivity;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.task.TaskListener;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录：手机号或邮箱加密码。也是注册和找回密码的入口。
 */
public class ActivityLogin extends BaseActivity implements OnClickListener {

	private CleanableEditText accountEdit;
	private CleanableEditText passwordEdit;
	/**
	 * Package-visible; disabled while a login request is outstanding and re-enabled by that
	 * request's callback.
	 */
	Button loginButton;

	/**
	 * 打开登录页并清空之前的页面，返回键不能回到已登出的页面。
	 */
	public static void launch(Context context) {
		Intent intent = new Intent(context, ActivityLogin.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// CLEAR_TASK only takes effect together with NEW_TASK, so setFlags supplies NEW_TASK first
		// and addFlags keeps both.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_login);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(R.string.login_title);
		}
		// The casts assume the layout declares these ids with these view types; a mismatch throws
		// ClassCastException here.
		accountEdit = (CleanableEditText) findViewById(R.id.et_login_account);
		passwordEdit = (CleanableEditText) findViewById(R.id.et_login_password);
		loginButton = (Button) findViewById(R.id.btn_login);
		// 上次登录的账号
		accountEdit.setText(AccountManager.getInstance().getLastLoginName());
	}

	@Override
	protected void postInitUI() {
		loginButton.setOnClickListener(this);
		findViewById(R.id.tv_login_register).setOnClickListener(this);
		findViewById(R.id.tv_login_forget_pwd).setOnClickListener(this);
		// The keyboard's Go action submits, but returning false leaves the event unconsumed so the
		// editor still applies its default handling.
		passwordEdit.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_GO) {
					submitLogin();
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			submitLogin();
			break;
		case R.id.tv_login_register:
			// Passes the trimmed account text, which may be empty, to registration under the extra
			// "userName".
			Intent intent = new Intent(this, ActivityRegister.class);
			intent.putExtra("userName", accountEdit.getText().toString().trim());
			startActivity(intent);
			break;
		case R.id.tv_login_forget_pwd:
			requestResetCode();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交账号和密码，登录结果由AccountProxy回调。
	 */
	final void submitLogin() {
		// The account is trimmed but the password is not, so leading or trailing spaces stay part
		// of the password.
		String name = accountEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString();
		// The checks run in order, so with both fields blank only the account-empty message
		// appears.
		if (TextUtils.isEmpty(name)) {
			ErrorDialogManager.showMessage(this, getString(R.string.login_error_account_empty), true);
			return;
		}
		if (TextUtils.isEmpty(password)) {
			ErrorDialogManager.showMessage(this, getString(R.string.login_error_password_empty), true);
			return;
		}

		Account account = new Account();
		account.setPasswordUnEncodedPassword(password);
		// Text that AccountUtils.isEmail accepts is stored as email; anything else, including
		// non-numeric text, is stored as a phone number.
		if (AccountUtils.isEmail(name)) {
			account.setEmail(name);
		} else {
			account.setPhone(name);
		}

		// 登录结束前不能重复提交
		loginButton.setEnabled(false);
		// The request carries its own callback; whoever handles it on the bus reports back through
		// onTaskEvent with an event code and an optional message.
		EventBus.getDefault().post(AccountRequest.newRequest(account, new TaskCallback() {

			@Override
			public void onTaskEvent(int event, Object message) {
				// Re-enabled before the isFinishing check, so the button is usable again after any
				// result.
				loginButton.setEnabled(true);
				if (isFinishing()) {
					return;
				}
				switch (event) {
				case 0:
					// Finishing after opening the main screen keeps the back key from returning to
					// login.
					ActivityMain.launch(ActivityLogin.this);
					finish();
					break;
				default:
					// 有服务器的说明时显示说明，否则按错误码显示
					if (message instanceof String && !TextUtils.isEmpty((String) message)) {
						ErrorDialogManager.showMessage(ActivityLogin.this, (String) message, true);
					} else {
						// Used when the message is null, not a String, or empty: the event code
						// itself goes to the error-code dialog.
						ErrorDialogManager.showErrorCodeDialog(ActivityLogin.this, 10, event, true);
					}
					break;
				}
			}
		}));
	}

	/**
	 * 找回密码：确认填写的账号已注册，再向它发送验证码，输入验证码后设置新密码。
	 */
	final void requestResetCode() {
		// Final so the anonymous listeners can read it; the same trimmed value flows through all
		// three reset steps.
		final String target = accountEdit.getText().toString().trim();
		if (TextUtils.isEmpty(target)) {
			ErrorDialogManager.showMessage(this, getString(R.string.login_error_account_empty), true);
			return;
		}
		// First step. It differs from the call in sendResetCode only in its fourth argument, true
		// instead of null.
		TaskLauncher.startUpdate(this, target, null, true, null, new TaskListener() {

			@Override
			public void onPostExecute(int taskId, StatusInfo statusInfo) {
				super.onPostExecute(taskId, statusInfo);
				if (isFinishing()) {
					return;
				}
				// Only status 0 moves to the next step; any other code ends the chain with an
				// error-code dialog.
				switch (statusInfo.getCode()) {
				case 0:
					sendResetCode(target);
					break;
				default:
					ErrorDialogManager.showErrorCodeDialog(ActivityLogin.this, 10, statusInfo.getCode(), true);
					break;
				}
			}
		});
	}

	final void sendResetCode(final String target) {
		// Second step, started only from the success branch of requestResetCode.
		TaskLauncher.startUpdate(this, target, null, null, null, new TaskListener() {

			@Override
			public void onPostExecute(int taskId, StatusInfo statusInfo) {
				super.onPostExecute(taskId, statusInfo);
				if (isFinishing()) {
					return;
				}
				switch (statusInfo.getCode()) {
				case 0:
					askResetCode(target);
					break;
				default:
					ErrorDialogManager.showErrorCodeDialog(ActivityLogin.this, 10, statusInfo.getCode(), true);
					break;
				}
			}
		});
	}

	final void askResetCode(final String target) {
		final EditText codeEdit = new EditText(this);
		codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		codeEdit.setHint(R.string.login_reset_code_hint);
		// The title resource takes the account as a format argument; the cancel button just
		// dismisses the dialog.
		new AlertDialog.Builder(this).setTitle(getString(R.string.login_reset_code_title, target))
				.setView(codeEdit)
				.setPositiveButton(R.string.login_reset_code_ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The trimmed code, possibly empty, goes to ActivityResetPwd as "code"
						// together with the account as "target".
						Intent intent = new Intent(ActivityLogin.this, ActivityResetPwd.class);
						intent.putExtra("target", target);
						intent.putExtra("code", codeEdit.getText().toString().trim());
						startActivity(intent);
					}
				}).setNegativeButton(R.string.login_reset_code_cancel, null).show();
	}
}
