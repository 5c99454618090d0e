/*
 * Shows the screen where a user sets a new password after verifying an account. The account target
 * and the verification code come from the launching Intent's "target" and "code" extras. The Save
 * button and the keyboard's Go action both call submitReset, which checks the input locally with
 * AccountUtils.checkResetPassword and starts a LoginTask only when that check returns 0. When the
 * server answers code 0, a dialog is shown and, two seconds later, the handler clears the current
 * account, stores the target as the last login name and opens ActivityLogin. Any other code, local
 * or from the server, is shown in an error dialog.
 */
package com.sellarel.cloud.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.sellarel.AccountManager;
import com.sellarel.cloud.base.account.AccountUtils;
import com.sellarel.cloud.base.cloudtask.LoginTask;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.component.CleanableEditText;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.activity.BaseActivity;
import com.sellarel.mcloud.base.task.TaskListener;

/**
 * 重置密码
 */
public class ActivityResetPwd extends BaseActivity implements
        View.OnClickListener {

    /**
     * Assigned in initUI; postInitUI and submitReset dereference it, so initUI must run before
     * both.
     */
    private CleanableEditText passwordInput;
    /**
     * Filled by submitReset just before resetPassword reads them, so resetPassword must not run
     * first or it would send nulls.
     */
    private String newPassword, code;
    String target;

    @Override
    protected void preInitUI() {
        super.preInitUI();
        ActionBar bar = getSupportActionBar();
        LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View v = LayoutInflater.from(this).inflate(R.layout.actionbar_title_bar, null);
        TextView tv_actionbar_text = (TextView) v
                .findViewById(R.id.actionbar_text);
        ImageButton goback = (ImageButton) v
                .findViewById(R.id.actionbar_goback);
        goback.setImageResource(R.drawable.selector_goback);
        goback.setOnClickListener(this);
        tv_actionbar_text.setText(R.string.label_input_new_pwd);
        // Passing only DISPLAY_SHOW_CUSTOM replaces every other display flag, so the custom bar is
        // the only thing shown.
        bar.setCustomView(v, p);
        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        bar.setDisplayShowCustomEnabled(true);
    }

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_reset_pwd);
        passwordInput = (CleanableEditText) findViewById(R.id.et_new_pwd);
    }

    public void resetPassword() {
        LoginTask loginTask = new LoginTask(target, code, newPassword);
        loginTask.setTaskListener(new TaskListener() {
            @Override
            public void onPostExecute(int tag, StatusInfo info) {
                super.onPostExecute(tag, info);

                // The cast assumes the task always delivers a JsonResponse; any other StatusInfo
                // would throw ClassCastException here.
                final JsonResponse response = (JsonResponse) info;
                switch (response.getCode()) {
                    /**
                     * 0 : 成功
                     */
                    case 0: {

                        // On success it uses the same dialog as for errors, with the fixed code
                        // 10307 in group 10.
                        ErrorDialogManager.showErrorCodeDialog(ActivityResetPwd.this,
                                10, 10307, true);

                        // The 2000 ms delay leaves the dialog visible before message 1 logs the
                        // user out and opens the login screen.
                        handler.sendEmptyMessageDelayed(1, 2000);
                    }
                    break;

                    default:
                        // Any non-zero server code is passed straight to the dialog, so the dialog
                        // maps it to its message.
                        ErrorDialogManager
                                .showErrorCodeDialog(ActivityResetPwd.this,
                                        10, response.getCode(), true);
                        break;
                }
            }
        });
        loginTask.execute();
    }

    /**
     * This Handler has no Looper argument, so it binds to the thread that builds the activity and
     * handleMessage runs there.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The current account is cleared before the target is saved as the last login
                    // name.
                    AccountManager.getInstance().clearCurrentAccount();
                    AccountManager.getInstance().saveLastLoginName(target);

                    ActivityLogin.launch(ActivityResetPwd.this);

                    break;

            }
        }
    };

    @Override
    protected void postInitUI() {
        findViewById(R.id.btn_save_pwd).setOnClickListener(this);
        passwordInput.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only the Go action submits, and returning false leaves the event unconsumed so
                // the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    submitReset();
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_goback:
                finish();
                break;

            case R.id.btn_save_pwd:
                submitReset();
                break;

            default:
                break;
        }
    }

    /**
     * The extras are read again on every submit, so the request always uses the values the
     * activity was launched with.
     */
    final void submitReset() {
        newPassword = passwordInput.getText().toString();
        Intent intent = getIntent();
        target = intent.getStringExtra("target");
        code = intent.getStringExtra("code");

        // This local code shadows the field, so this.code is the verification code. A result of 0
        // sends the request, and any other value, for example a too-short password, shows a dialog
        // and sends nothing.
        int code = AccountUtils.checkResetPassword(target, newPassword, this.code);
        if (code == 0) {
            resetPassword();
        } else {
            ErrorDialogManager.showErrorCodeDialog(this,
                    10, code, true);
        }
    }
}
