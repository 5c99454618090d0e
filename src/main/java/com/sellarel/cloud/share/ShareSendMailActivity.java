/*
 * Mails share content through the app's mail service instead of a device mail client. preLoadData
 * reads subject, foot title, foot content and prefilled body from the intent, and if subject or
 * foot content is empty it shows a dialog that finishes the activity. The action bar's send button
 * validates the comma-separated recipients, builds an HTML body from the edited text and foot
 * lines, and launches the send task with the account token. Success goes through the handler to a
 * result dialog whose OK button finishes the activity; a failure shows an error dialog for the
 * returned code.
 */
package com.sellarel.cloud.share;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.account.AccountUtils;
import com.sellarel.cloud.base.cloudtask.TaskLauncher;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.dialog.global.GlobalDialogUtil;
import com.sellarel.cloud.dialog.global.GlobalDialogUtil.OnGlobalClickListener;
import com.sellarel.component.DialogColors;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.statistic.StatisticManager;
import com.sellarel.framework.util.StringUtils;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.task.TaskListener;

/**
 * 只用于分享：非手机默认邮件客户端方式
 */
public class ShareSendMailActivity extends BasePermissionActivity implements
        OnClickListener {

    private String subject;
    private String footTitle;
    private String footContent;
    private String content;
    private TextView footTitleView;
    private TextView subjectView;
    private TextView footContentView;
    /**
     * 是否来自App内部
     */
    boolean fromApp;

    @Override
    protected void preLoadData(Bundle savedInstanceState) {
        super.preLoadData(savedInstanceState);

        Intent intent = getIntent();
        footTitle = intent.getStringExtra("param_foot_title");
        subject = intent.getStringExtra("param_subject");
        footContent = intent.getStringExtra("param_foot_content");
        content = intent.getStringExtra("param_content");
        // True for a non-empty extra_app extra; the handler then picks result code 2 instead of 1
        // after a successful send.
        fromApp = !TextUtils.isEmpty(intent.getStringExtra(
                "extra_app"));


        // Only subject and foot content are required; the foot title and body may be absent.
        if (!checkAccount()) {
            GlobalDialogUtil.showGlobalDialog(this, getString(R.string.warm_prompt),
                    getString(R.string.errorcode_params),
                    new OnGlobalClickListener() {
                        @Override
                        public void onClick() {
                            finish();
                        }
                    }
            );
        }
    }

    /**
     * 验证多个Email输入时，所有的字符串，均符合Email规范
     */
    private boolean areEmailsValid(String email) {
        // Each comma-separated part must pass AccountUtils.isEmail. String.split drops trailing
        // empty parts, so a value ending in a comma is checked as if the comma were absent.
        if (email.contains(",")) {

            String[] emails = email.split(",");
            for (String e : emails) {
                if (!AccountUtils.isEmail(e)) {
                    return false;
                }
            }
        } else {
            return AccountUtils.isEmail(email);
        }
        return true;
    }

    private boolean checkAccount() {
        return !TextUtils.isEmpty(subject) && !TextUtils.isEmpty(footContent);
    }

    @Override
    protected void initUI() {
        super.initUI();
        // The two EditText fields assigned here are declared at the end of the class.
        setContentView(R.layout.activity_share_send_mail);
        footTitleView = (TextView) findViewById(R.id.sms_foot_title);
        subjectView = (TextView) findViewById(R.id.sms_subject);
        contentEdit = (EditText) findViewById(R.id.sms_content);
        recipientEdit = (EditText) findViewById(R.id.recipient_input);
        footContentView = (TextView) findViewById(R.id.sms_foot_content);
    }

    @Override
    protected void postInitUI() {
        super.postInitUI();
        // The subject is shown in footTitleView and footTitle in subjectView; subjectView is
        // hidden when footTitle is empty.
        footTitleView.setText(subject);
        subjectView.setText(footTitle);
        footContentView.setText(footContent);

        if (TextUtils.isEmpty(footTitle)) {
            subjectView.setVisibility(View.GONE);
        }

        // A null content leaves the editor empty; otherwise the cursor is placed after the
        // prefilled text.
        if (content != null) {
            contentEdit.setText(content);
            if ((content.length() > 0)) {
                contentEdit.setSelection(content.length());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.input_debug:
                // Fills a fixed recipient only in debug builds; otherwise the button does nothing.
                if (AppConfig.DEBUG) {
                    recipientEdit.setText("recipient@mail.example");
                }
                break;
            case R.id.input_cancel:
                finish();
                break;
            case R.id.input_send:
                keyBoardCancel();
                String recipient = recipientEdit.getText().toString();
                // This local shadows the field, so the mail uses the edited text rather than the
                // intent's original body.
                String content = contentEdit.getText().toString();

                // Empty and malformed recipients show different error codes. Only a valid list
                // reaches sendMail, with the edited text, footTitle and footContent joined by
                // buildMailBody.
                if (TextUtils.isEmpty(recipient)) {
                    ErrorDialogManager.showErrorCodeDialog(
                            this,
                            15,
                            19105, true);
                } else if (areEmailsValid(recipient)) {
                    sendMail(recipient, subject,
                            buildMailBody(content, footTitle, footContent));
                } else {
                    ErrorDialogManager.showErrorCodeDialog(
                            this,
                            15,
                            19101,
                            true);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Joins the parts with HTML line breaks, using an empty string for a blank P2P. For example,
     * mailContent "Hi", P2P null and url "U" give "Hi<br><br><br>U".
     */
    private String buildMailBody(String mailContent, String P2P, String url) {
        StringBuilder sb = new StringBuilder();
        sb.append(mailContent);
        sb.append("<br>");
        sb.append("<br>");
        sb.append(StringUtils.isEmpty(P2P) ? "" : P2P);
        sb.append("<br>");
        sb.append(url);
        return sb.toString();
    }

    /**
     * 使用邮件服务发送邮件到recipientList。
     */
    private void sendMail(String recipientList, String subject, String content) {
        // Code 0 posts message 1 to the handler, which shows the result dialog. Any other code
        // shows an error dialog with that code, and the activity stays open for another try.
        TaskListener listener = new TaskListener() {

            @Override
            public void onPostExecute(int taskId, StatusInfo status) {
                super.onPostExecute(taskId, status);
                JsonResponse response = (JsonResponse) status;

                switch (status.getCode()) {
                    case 0:
                        // 成功
                        handler.sendEmptyMessage(1);
                        break;

                    default:
                        ErrorDialogManager.showErrorCodeDialog(
                                ShareSendMailActivity.this, 15,
                                status.getCode(), true);
                }
            }
        };
        // Sends with the current account's access token; recipientList is passed on as the raw
        // comma-separated string.
        TaskLauncher.startSend(ShareSendMailActivity.this,
                AccountProxy.getInstance().getCurrentAccount().getAccessToken(),
                recipientList, subject, content, listener);

    }

    /**
     * Replaces the action bar with a custom view whose debug-fill, cancel and send labels all
     * route clicks to onClick.
     */
    @Override
    protected void renderActionBar(ActionBar bar) {
        super.renderActionBar(bar);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View actionBarBtn = LayoutInflater.from(this).inflate(
                R.layout.layout_input, null);
        TextView mDebug = ((TextView) actionBarBtn
                .findViewById(R.id.input_debug));
        mDebug.setText(getString(R.string.fill_recipient));
        mDebug.setOnClickListener(this);

        TextView mCancel = ((TextView) actionBarBtn
                .findViewById(R.id.input_cancel));
        mCancel.setText(getString(R.string.cancel));
        mCancel.setOnClickListener(this);

        TextView mSend = ((TextView) actionBarBtn
                .findViewById(R.id.input_send));
        mSend.setText(getString(R.string.send));
        mSend.setOnClickListener(this);

        bar.setCustomView(actionBarBtn, layoutParams);
    }

    /**
     * 显示发送结果对话框，确认后关闭页面。
     *
     * @param result 0 网络错误，1 邮件发送成功，2 分享成功，3 分享失败，4 分享取消
     */
    private void showSendResult(int result) {

        View dialog = LayoutInflater.from(this).inflate(R.layout.share_result, null);
        ImageView mIcon = (ImageView) dialog
                .findViewById(R.id.fragmen_share_resule_icon);
        TextView mDialogMsg = (TextView) dialog
                .findViewById(R.id.fragmen_share_resule_dialog_msg);


        // Within this class only the handler calls this method, with 1 or 2; code 1 also pops the
        // statistics page. Case 4 runs on into default, which does nothing more.
        switch (result) {
            case 0:
                mDialogMsg.setText(R.string.network_error);
                mIcon.setImageDrawable(getResources().getDrawable(
                        R.drawable.ic_failed));
                break;
            case 1:
                StatisticManager.popPage();
                mDialogMsg.setText(R.string.email_send_success);
                mIcon.setImageDrawable(getResources().getDrawable(
                        R.drawable.ic_succeed));
                break;
            case 2:
                mIcon.setImageDrawable(getResources().getDrawable(
                        R.drawable.ic_succeed));
                mDialogMsg.setText(R.string.share_success);
                break;
            case 3:
                mDialogMsg.setText(R.string.share_failed);
                mIcon.setImageDrawable(getResources().getDrawable(
                        R.drawable.ic_failure));
                break;
            case 4:
                mDialogMsg.setText(R.string.share_cancel);
                mIcon.setImageDrawable(getResources().getDrawable(
                        R.drawable.ic_failure));
            default:
                break;
        }

        // 事件处理
        AlertDialog.Builder builder = new AlertDialog.Builder(this, DialogColors.getDialogTheme());
        // Not cancelable, so the page closes only through OK, which finishes the activity.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.btn_ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        builder.setView(dialog);
        AlertDialog shareDialog = builder.create();
        shareDialog.show();
    }

    /**
     * Created during field initialization, so it is bound to the looper of the thread that
     * constructs the activity. Message 1 selects code 2 for in-app sends and 1 otherwise; other
     * messages are ignored.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    // 成功
                    if (fromApp) {
                        showSendResult(2);
                    } else {

                        showSendResult(1);
                    }
                    break;
                default:
                    break;
            }
        }

    };

    private EditText recipientEdit;
    private EditText contentEdit;
}
