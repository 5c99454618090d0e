/*
 * Runs the second registration step, which completes the Account that ActivityRegister stored in
 * TemporaryData and finishes immediately if none is found. On submit, the nickname is checked for
 * allowed characters, a single-character all-digit or all-letter name and a GBK size limit, and
 * then AccountUtils validation runs. The form values are copied into the account, and a register
 * task runs, by email when an email is set or else by phone. After the server accepts it,
 * accountSaved is set and an AccountRequest is posted on EventBus. When that request reports event
 * 0, the app moves to the device registration screen in a fresh task. A second submit after a
 * successful registration skips the task and only re-posts the request.
 */
package com.sellarel.cloud.login;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountPreferences;
import com.sellarel.cloud.base.account.AccountRequest;
import com.sellarel.cloud.base.account.AccountUtils;
import com.sellarel.cloud.base.cloudtask.RegisterByEmailTask;
import com.sellarel.cloud.base.cloudtask.RegisterByPhoneTask;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.widget.DatePickerAlertDialog;
import com.sellarel.cloud.widget.OnDatePickedListener;
import com.sellarel.component.CleanableEditText;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.activity.BaseActivity;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.bean.Gender;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.task.TaskListener;

import org.greenrobot.eventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class ActivityRegisterPersonInfo extends BaseActivity implements OnClickListener {

    Button submitButton;

    TextView birthdayText;

    private CleanableEditText nicknameEdit;

    // 性别
    private String gender = null;

    /**
     * Shared with ActivityRegister through TemporaryData; every later step mutates this same
     * instance.
     */
    Account account;

    @Override
    protected void preLoadData(Bundle savedInstanceState) {
        super.preLoadData(savedInstanceState);
        // If ActivityRegister saved no account, the screen closes instead of running with a null
        // account.
        if (TemporaryData.containsKey(Account.class.getName())) {
            account = (Account) TemporaryData.get(Account.class.getName());
        } else {
            finish();
        }
    }

    @Override
    protected void preInitUI() {
        final ActionBar actionBar = getSupportActionBar();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View actionBarView = LayoutInflater.from(this).inflate(R.layout.al_common_actionbar, null);
        TextView title = ((TextView) actionBarView.findViewById(R.id.tv_title));
        title.setText(R.string.al_title_login_register_personnel);
        ImageView backImg = (ImageView) actionBarView.findViewById(R.id.ibt_back);
        backImg.setImageResource(R.drawable.cloud_close);
        backImg.setOnClickListener(this);

        actionBar.setCustomView(actionBarView, params);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    protected void initUI() {
        setContentView(R.layout.ac_login_register_person);
        submitButton = (Button) findViewById(R.id.btn_register_person_sub_info);
        nicknameEdit = (CleanableEditText) findViewById(R.id.et_register_person_nickname);
        birthdayText = (TextView) findViewById(R.id.tv_register_person_birth_date);
    }

    @Override
    protected void postInitUI() {
        // The gender preset here is what validatePersonInfo and fillAccountFromInput receive; no
        // method in this class changes it afterwards.
        gender = Gender.getFemaleLocale();
        submitButton.setOnClickListener(this);
        birthdayText.setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the account under the same TemporaryData key that preLoadData reads.
        if (account != null) {
            TemporaryData.save(Account.class.getName(), this.account);
            super.onSaveInstanceState(outState);
        }
    }

    public void showBirthdayPicker(final TextView textView) {
        // An empty field opens the picker at 1960-01-01; otherwise the shown text is parsed with
        // DATE_PATTERN, so it must be text this class wrote.
        String time = textView.getText().toString();
        final Calendar calendar = Calendar.getInstance();
        if (TextUtils.isEmpty(time)) {
            calendar.set(1960, 0, 1);
        } else {
            calendar.setTime(DateUtils.parse(time, DateUtils.DATE_PATTERN));
        }
        // The selectable range runs from 1960-01-01 to today, so future birthdays cannot be
        // picked.
        long maxDate = DateUtils.toMillis(Calendar.getInstance());
        long minDate = new GregorianCalendar(1960, 0, 1).getTimeInMillis();
        DatePickerAlertDialog dialog = new DatePickerAlertDialog(this, new OnDatePickedListener() {
            @Override
            public void onDatePicked(DatePicker datePicker, int year, int month, int day) {
                // Picker months are zero-based and both parts are zero-padded. For example, year
                // 1985, month 2, day 7 gives "1985-03-07". The picker and fillAccountFromInput
                // parse this text back with DateUtils.DATE_PATTERN, so the two formats must agree.
                int currentMonth = month + 1;
                String m = (currentMonth > 9 ? currentMonth : "0" + currentMonth) + "";
                String d = (day > 9 ? day : "0" + day) + "";
                String dateString = year + "-" + m + "-" + d;
                birthdayText.setText(dateString);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), minDate, maxDate);
        // Touches outside the dialog do not close it, so it closes only through its own controls.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(getString(R.string.al_common_please_select_birthday_tip));
        dialog.show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_register_person_birth_date:
                showBirthdayPicker(birthdayText);
                break;

            case R.id.btn_register_person_sub_info:
                // The trimmed text is what gets validated, and fillAccountFromInput trims again
                // when storing it.
                submitNickname(nicknameEdit.getText().toString().trim());
                break;
            case R.id.ibt_back:
                finish();
                break;
        }
    }

    /**
     * 先进行基本校验
     *
     * @param nickName
     */
    private void submitNickname(String nickName) {

        // Every run of CJK ideographs, ASCII letters, digits, hyphens, underscores and whitespace
        // is removed. Any character left over, such as the "!" in "Tom!", makes the name invalid.
        if (!isValidNickname(nickName)) {
            ToastUtils.show(this, R.string.al_error_validate_nick_name);
            return;
        }

        // 解决只能输入数字
        if (nickName.replaceAll("[0-9]", "").length() == 0 || nickName.replaceAll("[a-z]*[A-Z]*", "").length() == 0) {
            // A one-character name is rejected only when it is all digits or all ASCII letters:
            // "7" and "a" fail, while "7a" passes this check.
            if (nickName.length() == 1) {
                ToastUtils.show(this, R.string.error_nickname_too_short);
                return;
            }
        }

        try {
            // GBK uses one byte for ASCII and two for each Chinese character, so at most 8 letters
            // or 4 Chinese characters fit; five Chinese characters give 10 bytes and are rejected.
            // If the charset is missing, the length check is skipped.
            byte[] name = nickName.getBytes("GBK");
            if (name.length > 8) {
                ToastUtils.show(this, R.string.error_nickname_too_long);
                return;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The birthday is passed as the raw text, which is empty if no date was picked.
        int errorCode = AccountUtils.validatePersonInfo(nickName, birthdayText.getText().toString(), gender);

        if (errorCode == 0) {
            submitAccount();
        } else {
            ErrorDialogManager.showErrorCodeDialog(ActivityRegisterPersonInfo.this, 10, errorCode, true);
        }
    }

    // 验证是否为有效用户名
    private boolean isValidNickname(String input) {
        return input.replaceAll("[\u4e00-\u9fa5]*[a-z]*[A-Z]*\\d*-*_*\\s*", "").length() == 0;
    }

    /**
     * 从输入内容补齐account对象
     */
    private void fillAccountFromInput() {
        account.setNickname(nicknameEdit.getText().toString().trim());
        // Male is true only when gender equals the male locale string.
        account.setMale(TextUtils.equals(gender, Gender.getMaleLocale()) ? true : false);
        account.setBirthday(DateUtils.parse(birthdayText.getText().toString(), DateUtils.DATE_PATTERN));
    }

    /**
     * 提交注册信息
     */
    private void submitAccount() {

        // Made tappable again only by a register task callback or a postAccountEvent failure.
        this.submitButton.setClickable(false);

        // accountSaved is true once the server accepted the account, so a retry after a failed
        // account event only re-posts the event instead of registering again.
        if (!accountSaved) {
            // 如果account对象还未提交并保存用户填写过程中的数据
            fillAccountFromInput();

            // 按email/phone注册
            if (account.getEmail() != null) {
                registerByEmail();
            } else if (account.getPhone() != null) {
                registerByPhone();
            }
        } else {

            // 由于account已经提交至服务器，此处无需修改。
            postAccountEvent(account);
        }
    }

    private void registerByPhone() {

        // A new task is built for each attempt, but not while a previous one is still running; an
        // AsyncTask instance can execute only once.
        if (phoneTask == null || phoneTask.getStatus() != AsyncTask.Status.RUNNING) {
            phoneTask = new RegisterByPhoneTask(account);
            phoneTask.setTaskListener(new TaskListener() {

                @Override
                public void onPostExecute(int taskId, StatusInfo statusInfo) {
                    super.onPostExecute(taskId, statusInfo);

                    switch (statusInfo.getCode()) {
                        case 0:

                            // Set before posting the event so a later submit takes the re-post
                            // branch in submitAccount.
                            accountSaved = true;
                            ErrorDialogManager.showErrorCodeDialog(ActivityRegisterPersonInfo.this, 10, 10211, true);
                            postAccountEvent(account);
                            break;
                        default:
                            // 不属于预期错误代码,直接通过Toast输出错误。
                            ErrorDialogManager.showErrorCodeDialog(ActivityRegisterPersonInfo.this, 10, statusInfo.getCode(), true);
                            break;
                    }

                    // Runs for both success and failure; on success the button is tappable again
                    // while the account event is still pending.
                    submitButton.setClickable(true);
                }
            });
            phoneTask.execute();
        }
    }

    /**
     * Kept as fields only so the RUNNING check can see the previous attempt.
     */
    private RegisterByEmailTask emailTask;
    private RegisterByPhoneTask phoneTask;

    private void registerByEmail() {

        if (emailTask == null || emailTask.getStatus() != AsyncTask.Status.RUNNING) {
            emailTask = new RegisterByEmailTask(account);
            emailTask.setTaskListener(new TaskListener() {

                @Override
                public void onPostExecute(int taskId, StatusInfo statusInfo) {
                    super.onPostExecute(taskId, statusInfo);

                    switch (statusInfo.getCode()) {
                        case 0:

                            accountSaved = true;
                            ErrorDialogManager.showErrorCodeDialog(ActivityRegisterPersonInfo.this, 10, 10211, true);
                            postAccountEvent(account);
                            break;
                        default:
                            // 不属于预期错误代码,直接通过Toast输出错误。
                            ErrorDialogManager.showErrorCodeDialog(ActivityRegisterPersonInfo.this, 10, statusInfo.getCode(), true);
                            break;

                    }
                    submitButton.setClickable(true);
                }
            });
            emailTask.execute();
        }
    }

    /**
     * Written only by the register task callbacks on success and read by submitAccount.
     */
    boolean accountSaved = false;

    /**
     * 向服务发送账户更新事件。
     *
     * @param account
     */
    private void postAccountEvent(Account account) {
        // The request goes out on the default EventBus. Its callback ignores events once the
        // activity is finishing; event 0 moves on, and any other value is shown as an error code
        // with the button made tappable again.
        AccountRequest request = AccountRequest.newRequest(account, new TaskCallback() {

            @Override
            public void onTaskEvent(int event, Object arg1) {
                if (!isFinishing()) {
                    switch (event) {
                        case 0:
                            goToDeviceRegister();
                            break;
                        default:
                            ErrorDialogManager.showErrorCodeDialog(ActivityRegisterPersonInfo.this, 10, event, true);
                            submitButton.setClickable(true);
                            break;
                    }
                }

            }
        });

        // 更新服务段的账户数据。
        EventBus.getDefault().post(request);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void goToDeviceRegister() {
        // Sets the questionnaire preference before leaving this screen.
        AccountPreferences.findConfig().setPreFillInQuestionnaire(-1);
        Intent intent = new Intent(this, ActivityRegisterDevice.class);
        // NEW_TASK with CLEAR_TASK starts the device screen in a fresh task and removes both
        // registration screens from the back stack; CLEAR_TASK needs API 11, hence the annotation.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(intent);
        // TODO:动画效果
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_out_top);
        finish();
    }

}
