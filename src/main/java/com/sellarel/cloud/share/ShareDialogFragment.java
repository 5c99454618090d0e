/*
 * Shows a share dialog that previews a record and sends a link to a chat. onAttach pulls the chat
 * target, share type and measure type from TemporaryData, and createDialog builds a page for them
 * and shows its view. Pressing send chains three callbacks: the page fetches a share URL, then
 * sends it to the chat, then, if the user typed a message, submits that text as a separate chat
 * message; a success dialog follows. Every failure path and every close route ends in
 * closeAndFinish, which finishes the hosting activity.
 */
package com.sellarel.cloud.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.chatroom.controller.ChatMessageController;
import com.sellarel.cloud.dialog.DialogPageFactoryRegistry;
import com.sellarel.component.DialogColors;
import com.sellarel.framework.Logger;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.statistic.StatisticManager;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.data.bean.IChat;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareDialogFragment extends DialogFragment {

    /**
     * Optional extra text; when it is non-empty after the link reaches the chat, it is sent as its
     * own message.
     */
    EditText messageEdit;
    private Context context;
    private LinearLayout container;
    private CloudShareDialogPage page;
    /**
     * Stays 0 when no share_type was stored.
     */
    private int shareType;
    private String measureType;
    private IChat chatTarget;

    /**
     * 加载中的弹出框
     */
    private Dialog progressDialog;

    /**
     * Runs before onCreateDialog, so the values initViews needs are read here; a key that is
     * absent leaves its field at the default.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (TemporaryData.containsKey("share_carried")) {
            chatTarget = (IChat) TemporaryData.get("share_carried");
        }
        if (TemporaryData.containsKey("share_type")) {
            shareType = (Integer) TemporaryData.get("share_type");
        }
        if (TemporaryData.containsKey("share:measure_type")) {
            measureType = (String) TemporaryData.get("share:measure_type");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Must be assigned before createDialog, because initViews can call closeAndFinish, which
        // casts this context to an Activity.
        context = getActivity();
        return createDialog();
    }

    private Dialog createDialog() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.layout_sharedialog, null);

        initViews(root);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), DialogColors.getDialogTheme());
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.share_dialog_send, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestShareUrl();
            }
        });
        builder.setNegativeButton(R.string.btn_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        closeAndFinish();
                    }
                }).setInverseBackgroundForced(getUserVisibleHint());
        builder.setView(root);
        return builder.create();
    }

    /**
     * Any cancel of the fragment's dialog also finishes the hosting activity.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        closeAndFinish();
    }

    private void initViews(View rootView) {
        messageEdit = (EditText) rootView.findViewById(R.id.share_dialog_msg);
        container = (LinearLayout) rootView.findViewById(R.id.share_dialog_container);
        // Without a measure type there is nothing to share, so the activity is closed instead of
        // building a page; a null page from the factory is handled the same way.
        if (measureType == null) {
            closeAndFinish();
        } else {
            page = (CloudShareDialogPage) DialogPageFactoryRegistry.getFactory(11).createPage(getActivity(), shareType, measureType);
            if (page != null) {
                page.prepareData();
                View pageView = page.getView();
                container.addView(pageView);
            } else {
                closeAndFinish();
            }
        }
    }

    /**
     * 获取share的url
     */
    final void requestShareUrl() {
        // With no page nothing happens. The progress dialog opened here stays up until one of the
        // callbacks below hides it.
        if (page != null) {
            showProgress();// 打开进度提示框
            page.fetchShareUrl(new TaskListener() {

                @Override
                public void onPostExecute(int taskId, StatusInfo status) {
                    super.onPostExecute(taskId, status);
                    // Code 0 is success: the url is taken from the JSON when present and non-null.
                    // If it is missing, null or unreadable, url stays null and the chat send still
                    // runs. Any other code only hides the progress, leaving the activity open.
                    switch (status.getCode()) {
                        case 0:
                            JsonResponse response = (JsonResponse) status;
                            String url = null;
                            JSONObject jObj = response.getJson();
                            if (jObj.has("url") && !jObj.isNull("url")) {
                                try {
                                    url = jObj.getString("url");
                                    Logger.info(this.getClass().getSimpleName(), "share webview url:" + url);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            sendToChat(url);// 发送到聊天中
                            break;
                        default:
                            hideProgress();// 取消进度提示框
                            break;
                    }
                }
            });
        }

    }

    /**
     * Second step: the page posts the link to chatTarget. On success an empty message goes
     * straight to the success dialog after popping the statistics page, and a non-empty one goes
     * to sendToInterlocutor; on failure the progress is hidden and the activity finished.
     */
    private void sendToChat(String url) {
        if (page != null) {
            TaskListener listener = new TaskListener() {

                @Override
                public void onPostExecute(int taskId, StatusInfo status) {
                    super.onPostExecute(taskId, status);
                    switch (status.getCode()) {
                        case 0:
                            String text = messageEdit.getText().toString();
                            if (!TextUtils.isEmpty(text)) {
                                sendToInterlocutor(text);
                            } else {
                                StatisticManager.popPage();
                                showSuccess();// 通知Dialog
                            }
                            break;
                        default:
                            hideProgress();// 取消进度提示框
                            closeAndFinish();
                            break;
                    }
                }
            };
            page.sendToChat(listener, chatTarget, url);
        }

    }

    /**
     * 处理可选的分享信息
     */
    final void sendToInterlocutor(String text) {
        TaskListener listener = new TaskListener() {

            @Override
            public void onPostExecute(int taskId, StatusInfo status) {
                super.onPostExecute(taskId, status);
                switch (status.getCode()) {
                    case 0:
                        showSuccess();// 提示Dialog
                        break;
                    default:
                        hideProgress();// 取消进度提示框
                        closeAndFinish();
                        break;
                }
            }
        };
        // Third step: submits the typed text to the chat target's server-side interlocutor id as
        // the current account, so chatTarget must be non-null here. Success shows the success
        // dialog; failure hides progress and finishes.
        ChatMessageController.submitMessage(context, AccountProxy.getInstance().getCurrentAccount(), chatTarget.getIChatInterlocutorIdServer(), text, 0, listener);
    }

    /**
     * Hides the progress and shows a separate non-cancelable dialog; both tapping its text and
     * pressing OK finish the activity.
     */
    final void showSuccess() {
        hideProgress();// 取消进度提示框
        View view = LayoutInflater.from(context).inflate(R.layout.share_result, null);
        ImageView icon = (ImageView) view.findViewById(R.id.fragmen_share_resule_icon);
        TextView textView = (TextView) view.findViewById(R.id.fragmen_share_resule_dialog_msg);
        textView.setText(R.string.email_send_success);
        icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_succeed));
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeAndFinish();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(context, DialogColors.getDialogTheme());
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                closeAndFinish();
            }
        });
        builder.setView(view);
        AlertDialog shareDialog = builder.create();
        shareDialog.show();
    }

    /**
     * 请先调用 {@link #showProgress()}
     */
    final void hideProgress() {
        // Does nothing if showProgress never ran or the dialog is already closed, so every path
        // may call it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    /**
     * Ends the whole share screen, not just the dialog; context must already be set by
     * onCreateDialog.
     */
    final void closeAndFinish() {
        hideProgress();
        ((Activity) context).finish();
    }

    /**
     * Builds a fresh non-cancelable dialog with a rotating image on each call and replaces the
     * stored reference, so hideProgress only closes the latest one.
     */
    private void showProgress() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_wait_dialog, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.messagebox_waitdialog_image);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.ani_rotate_image);
        imageView.startAnimation(animation);
        progressDialog = new Dialog(context, R.style.dialogCenter);
        progressDialog.getWindow().setGravity(Gravity.CENTER);
        progressDialog.setCancelable(false);
        progressDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        progressDialog.show();
    }

    /**
     * Dismissing through the fragment also finishes the hosting activity.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        closeAndFinish();
    }
}
