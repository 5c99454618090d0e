/*
 * Runs the first registration screen, which takes a phone number or email, a password and a
 * verification code. Tapping the get-code button validates the number and calls requestVerifyCode.
 * That chains to checkPhoneRegistered, and a code 0 reply there starts a countdown that disables
 * the button and enables the register button. Submitting validates all three inputs and stores an
 * Account in TemporaryData under the Account class name. It then calls submitVerifyCode, which
 * opens ActivityRegisterPersonInfo on success. The countdown state (handler, countdownRunnable,
 * countdownSeconds) is shared by the start, end and reset methods and by onDestroy.
 */
package com.sellarel.cloud.login;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.sellarel.cloud.base.account.AccountUtils;
import com.sellarel.cloud.base.cloudtask.TaskLauncher;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.component.CleanableEditText;
import com.sellarel.component.TextChangeCallback;
import com.sellarel.framework.network.FrameworkHelper;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.activity.BaseActivity;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.TaskListener;

/**
 * 对于注册过程，目前采用两种验证，一种为邮箱注册验证，一种为手机验证码验证
 **/
public class ActivityRegister extends BaseActivity implements OnClickListener {

    private CleanableEditText phoneEdit;
    private CleanableEditText passwordEdit;
    private CleanableEditText verifyCodeEdit;

    Button getCodeButton;
    Button registerButton;

    /**
     * Length of the get-code countdown in seconds; countdownSeconds is reset to this value
     * whenever the countdown ends or is reset.
     */
    private static final int SMS_TIMEOUT = 60;
    /**
     * These hold the last trimmed inputs and are overwritten on each get-code click and each
     * submitRegistration call; password is the only one not trimmed.
     */
    private String phone;
    private String password;
    private String verifyCode;
    private Drawable rightDrawable;
    /**
     * Kept as a field so setupRightDrawable can pass the same left drawable again, because
     * setCompoundDrawables replaces all four sides at once.
     */
    private Drawable leftDrawable;

    /**
     * 收到登录时传递的用户名
     */
    private String userName;

    @Override
    protected void preInitUI() {
        // Replaces the action bar with a custom view whose back button shows a close icon and
        // routes to onClick, where ibt_back finishes the activity.
        final ActionBar actionBar = getSupportActionBar();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View actionBarView = LayoutInflater.from(this).inflate(R.layout.al_common_actionbar, null);
        TextView title = ((TextView) actionBarView.findViewById(R.id.tv_title));
        ImageButton backImag = (ImageButton) actionBarView.findViewById(R.id.ibt_back);
        backImag.setImageResource(R.drawable.cloud_close);
        backImag.setOnClickListener(this);
        title.setText(R.string.al_title_login_register);

        actionBar.setCustomView(actionBarView, params);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);

        // Read here so initUI can prefill the phone field with the user name passed from the login
        // screen; a missing extra gives null.
        userName = getIntent().getStringExtra("userName");
    }

    @Override
    protected void initUI() {
        setContentView(R.layout.ac_login_register);
        phoneEdit = (CleanableEditText) findViewById(R.id.et_register_input_account);
        passwordEdit = (CleanableEditText) findViewById(R.id.et_register_input_password);
        verifyCodeEdit = (CleanableEditText) findViewById(R.id.tv_register_input_verify);
        getCodeButton = (Button) findViewById(R.id.btn_register_get_verify);
        registerButton = (Button) findViewById(R.id.btn_register_sub_info);

        phoneEdit.setText(userName);
        setupLeftDrawable();
    }

    @Override
    protected void postInitUI() {
        getCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        // Pressing the IME Go key in the code field submits the form directly, without the
        // setClickable(false) that the register button click applies first.
        verifyCodeEdit.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    submitRegistration();
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }

        });

        /**
         * 如果手机号改变，则应该重新获取
         */
        phoneEdit.setTextChangeCallback(new TextChangeCallback() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the phone number cancels a running countdown and re-enables the
                // get-code button, so a code must be requested again for the new number.
                resetCountdownButton();
            }

            @Override
            public void onEditableChanged(Editable s) {

            }

            @Override
            public void onCleared() {

            }

            @Override
            public void onBeforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });

        FrameworkHelper.setup(this, FrameworkHelper.getStatus(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // In debug builds the phone and password fields are overwritten with fixed values on every
        // onStart, including on return from the next screen.
        if (AppConfig.DEBUG) {
            // 提测过程中使用。
            phoneEdit.setText("13000000000");
            passwordEdit.setText("PASSWORD");
        }
    }

    @Override
    protected void onDestroy() {
        // Removes any pending countdown tick so the runnable does not touch this activity's views
        // after it is destroyed.
        if (handler != null) {
            handler.removeCallbacks(countdownRunnable);
        }
        super.onDestroy();
    }

    /**
     * 设置获取验证码按钮是否可用
     */
    private void setGetCodeButtonEnabled(boolean enabled) {
        // Disabling also removes the click listener; enabling restores it and adds the right-hand
        // drawable to the phone field.
        if (enabled) {
            getCodeButton.setOnClickListener(this);
            getCodeButton.setEnabled(true);
            setupRightDrawable();
        } else {
            getCodeButton.setEnabled(false);
            getCodeButton.setOnClickListener(null);
        }
    }

    private void setRegisterButtonEnabled(boolean enabled) {
        if (enabled) {
            registerButton.setEnabled(true);
            registerButton.setOnClickListener(this);
        } else {
            registerButton.setEnabled(false);
            registerButton.setOnClickListener(null);
        }
    }

    private boolean isCounting = false;
    /**
     * Counts down from SMS_TIMEOUT; each countdown tick decrements it before displaying it.
     */
    int countdownSeconds = SMS_TIMEOUT;
    Runnable countdownRunnable;
    /**
     * Created lazily by startCountdown and null until the first countdown, which is why onDestroy
     * and the reset methods check it.
     */
    Handler handler;

    /**
     * 倒计时结束，恢复获取验证码按钮
     */
    final void onCountdownEnd() {
        // Stops further ticks and restores the button label, state and listener for the next
        // request.
        if (handler != null) {
            handler.removeCallbacks(this.countdownRunnable);
        }
        getCodeButton.setText(R.string.al_button_get_verify_code);
        getCodeButton.setEnabled(true);
        getCodeButton.setOnClickListener(this);
        countdownSeconds = SMS_TIMEOUT;

    }

    /**
     * 手机号码发生变化重新计时
     */
    final void resetCountdownButton() {
        // Same steps as onCountdownEnd but with a different label, and it runs on every phone text
        // change even when no countdown is running.
        if (handler != null) {
            handler.removeCallbacks(this.countdownRunnable);
        }
        getCodeButton.setText(R.string.al_button_get_verify_code_ready);
        getCodeButton.setEnabled(true);
        getCodeButton.setOnClickListener(this);
        countdownSeconds = SMS_TIMEOUT;
    }

    /**
     * 发起验证码请求
     *
     * @param phone
     */
    public void requestVerifyCode(final String phone) {
        // The reply handler casts statusInfo to JsonResponse, so the status must be that type or a
        // ClassCastException follows.
        final TaskListener listener = new TaskListener() {

            @Override
            public void onPostExecute(int taskId, StatusInfo statusInfo) {
                super.onPostExecute(taskId, statusInfo);

                JsonResponse response = (JsonResponse) statusInfo;
                // Code 40106 continues to checkPhoneRegistered; any other code shows an error
                // dialog and makes the button tappable again.
                switch (response.getCode()) {
                    case 40106:
                        checkPhoneRegistered(phone);
                        break;
                    default:
                        ErrorDialogManager.showErrorCodeDialog(ActivityRegister.this, 10, response.getCode(), true);
                        getCodeButton.setClickable(true);
                        break;
                }
            }
        };

        TaskLauncher.startUpdate(this, phone, null, false, "0000", listener);
    }

    public void checkPhoneRegistered(final String phone) {

        // Its reply handler makes the get-code button tappable again whatever the result, undoing
        // the setClickable(false) from onClick.
        TaskListener listener = new TaskListener() {

            @Override
            public void onPostExecute(int taskId, StatusInfo statusInfo) {
                super.onPostExecute(taskId, statusInfo);

                switch (statusInfo.getCode()) {
                    case 0:
                        // Code 0 starts the countdown, which disables the button through
                        // setEnabled, so the later setClickable(true) does not make it usable
                        // again until the countdown ends.
                        startCountdown();
                        ErrorDialogManager.showErrorFormatted(ActivityRegister.this, 10, 10203, phone);
                        break;
                    default:
                        ErrorDialogManager.showErrorCodeDialog(ActivityRegister.this, 10, statusInfo.getCode(), true);
                        break;
                }

                getCodeButton.setClickable(true);
            }
        };

        TaskLauncher.startUpdate(this, phone, null, null, null, listener);
    }

    // 提交手机号与验证码
    public void submitVerifyCode(final String phone, String verify) {

        // On code 0 this moves to the person-info screen; other codes show an error dialog.
        final TaskListener listener = new TaskListener() {

            @Override
            public void onPostExecute(int taskId, StatusInfo statusInfo) {
                super.onPostExecute(taskId, statusInfo);

                switch (statusInfo.getCode()) {
                    case 0:
                        openPersonInfo();
                        break;
                    default:
                        ErrorDialogManager.showErrorCodeDialog(ActivityRegister.this, 10, statusInfo.getCode(), true);
                        break;
                }

                // Restores the register button whatever the result, matching setClickable(false)
                // in onClick.
                registerButton.setClickable(true);
            }
        };

        TaskLauncher.startUpdate(this, phone, null, null, verify, listener);
    }

    private void createCountdownTask() {
        // Built once and reused: startCountdown creates it only when it is still null.
        this.countdownRunnable = new Runnable() {

            @Override
            public void run() {
                // Pre-decrement, so the first tick shows "59s" when countdownSeconds starts at 60.
                getCodeButton.setText(--countdownSeconds + "s");
                setGetCodeButtonEnabled(false);
                // The next tick is scheduled before the zero check. On the tick that reaches 0,
                // which is the 60th, about 59 seconds after the first, onCountdownEnd removes that
                // just-posted callback and the chain stops.
                handler.postDelayed(countdownRunnable, 1000);

                if (countdownSeconds == 0) {
                    onCountdownEnd();
                }
            }
        };
    }

    /**
     * 启动计数器,启动注册按钮
     */
    final void startCountdown() {

        // Removing callbacks before posting keeps a single tick chain alive if this runs while a
        // countdown is already running. Enabling the register button here means registration can
        // only be submitted after a code was sent.
        if (handler == null) {
            this.handler = new Handler();
        }

        if (countdownRunnable == null) {
            this.createCountdownTask();
        }

        this.handler.removeCallbacks(this.countdownRunnable);
        this.handler.post(this.countdownRunnable);
        setRegisterButtonEnabled(true);
    }

    /**
     * 提交帐号和密码
     */
    public void submitRegistration() {

        // Password is taken untrimmed, so surrounding spaces are kept and validated as typed.
        phone = phoneEdit.getText().toString().trim();
        password = passwordEdit.getText().toString();
        verifyCode = verifyCodeEdit.getText().toString().trim();

        // A result of 0 means valid; any other value is an error code passed straight to the error
        // dialog.
        int errorCode = AccountUtils.validateRegistration(phone, password, verifyCode);
        if (errorCode == 0) {
            Account account = new Account();
            account.setPasswordUnEncodedPassword(password);
            // The verification code travels as the Account tag, and isEmail decides whether the
            // input is stored as email or phone. The saved object is what
            // ActivityRegisterPersonInfo reads back in preLoadData under the same key.
            account.setTag(verifyCode);
            if (AccountUtils.isEmail(phone)) {
                account.setEmail(phone);
            } else {
                account.setPhone(phone);
            }
            // TODO : 不安全。
            TemporaryData.save(Account.class.getName(), account);

            // 提交账户数据。
            submitVerifyCode(phone, verifyCode);
        } else {
            // Makes the button tappable again, undoing the setClickable(false) from onClick.
            ErrorDialogManager.showErrorCodeDialog(this, 10, errorCode, true);
            registerButton.setClickable(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register_get_verify:

                // The button stays untappable until validation fails or a request callback
                // restores it, which blocks repeated requests while one is pending.
                getCodeButton.setClickable(false);
                phone = phoneEdit.getText().toString().trim();
                int errorCode = AccountUtils.validatePhone(phone);
                if (errorCode == 0) {

                    requestVerifyCode(phone);
                } else {
                    ErrorDialogManager.showErrorCodeDialog(this, 10, errorCode, true);
                    getCodeButton.setClickable(true);
                }

                break;
            case R.id.btn_register_sub_info:

                // Blocks double submission; submitRegistration or the submitVerifyCode callback
                // makes it tappable again.
                registerButton.setClickable(false);
                // 提交注册信息。
                submitRegistration();
                break;
            case R.id.ibt_back:
                finish();
                break;
        }
    }

    public void openPersonInfo() {
        // 验证通过后，进入人员信息编写界面。
        Intent it = new Intent(this, ActivityRegisterPersonInfo.class);
        // This activity is not finished, so going back from the next screen returns here with its
        // fields intact.
        startActivity(it);
    }

    private void setupLeftDrawable() {
        leftDrawable = getResources().getDrawable(R.drawable.cloud_register_input_box);
        // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
        // minimum size first.
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        phoneEdit.setCompoundDrawables(leftDrawable, null, null, null);
    }

    private void setupRightDrawable() {
        rightDrawable = getResources().getDrawable(R.drawable.cloud_curve_line);
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        // The left drawable is passed again so that adding the right one does not remove it.
        phoneEdit.setCompoundDrawables(leftDrawable, null, rightDrawable, null);
    }

}
