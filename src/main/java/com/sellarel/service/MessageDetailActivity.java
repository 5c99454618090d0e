/*
 * Shows one service message from the launching intent in a fragment and lets the user answer it
 * with text and uploaded images. onCreate binds the layout, reads the account and service group
 * id, places MessageDetailFragment, and builds a PublishCommentLoader whose results come back
 * through onLoadComplete to handleResult. Photos from onActivityResult go through setMessage and
 * uploadAttachment to UploadManager, and upload events on the EventBus add each finished image to
 * the image list. onSend joins the image URLs into the reply sent through ServiceApi. A loader
 * result, a successful reply or a service-reply event for this message each reload the fragment;
 * EventBus registration starts in onStart and ends in onDestroy.
 */
package com.sellarel.service;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;

import com.sellarel.framework.util.StorageUtils;
import com.sellarel.framework.util.ResourceUtils;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.activity.BaseActivity;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.model.IntHolder;
import com.sellarel.mcloud.data.bean.dbtable.UploadEntity;
import com.sellarel.mcloud.rx.ProgressSubScribe;
import com.sellarel.mcloud.upload.UploadCache;
import com.sellarel.mcloud.upload.UploadEvent;
import com.sellarel.mcloud.upload.UploadManager;
import com.sellarel.mcloud.util.FileNameBuilder;
import com.sellarel.mcloud.util.ImageUtils;
import com.sellarel.mcloud.util.NameUtils;
import com.sellarel.service.databinding.SubscribeActivityMessageDetailBinding;
import com.sellarel.service.model.ObservableItem;
import com.sellarel.service.model.ServiceMessage;
import com.sellarel.service.order.ServiceApi;
import com.sellarel.service.request.PublishCommentLoader;
import com.sellarel.service.widget.ImagePicker;
import com.sellarel.service.widget.SendMenuListener;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listens to the comment loader's results, handles action bar clicks, and serves as the image
 * list's item listener and the reply bar's send and flower handler.
 */
@Deprecated
public class MessageDetailActivity extends BaseActivity implements Loader.OnLoadCompleteListener<StatusInfo>, View.OnClickListener, ImagePicker, SendMenuListener {
    /**
     * Taken from the "key:message" intent extra in onCreate; stays null when that extra is absent.
     */
    private ServiceMessage message;
    /**
     * Replaced on each upload in uploadAttachment and dismissed by the UploadEvent and IntHolder
     * handlers.
     */
    private CustomDialogProgress progressDialog;

    SubscribeActivityMessageDetailBinding binding;

    /**
     * Called by the loader that getMessage registers under id 7; all handling lives in
     * handleResult.
     */
    @Override
    public void onLoadComplete(Loader<StatusInfo> loader, StatusInfo data) {
        handleResult(loader, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The null check keeps a message that is already set, and the extra is read only when
        // present.
        if (message == null && getIntent().hasExtra("key:message")) {
            message = (ServiceMessage) getIntent().getSerializableExtra("key:message");
        }

        binding = DataBindingUtil.setContentView(this, R.layout.subscribe_activity_message_detail);
        setSupportActionBar(binding.toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        binding.actionbarLeft.setOnClickListener(this);
        // The back icon is resolved by resource name at runtime instead of through a generated R
        // constant.
        binding.actionbarLeft.setImageResource(ResourceUtils.getDrawableId(getBaseContext(), "selector_public_ic_back"));
        binding.actionbarRight.setOnClickListener(this);
        binding.imageListView.setItemListener(this);
        // The binding receives the message even when it is null; only the title falls back to an
        // empty string.
        binding.setMessage(message);
        binding.setTitle(message == null ? "" : message.getTypeName());

        boolean mAutoRefresh = false;

        // Auto refresh needs an open message of type 8 with time left; for example type 8, not
        // closed, leftTime 30 gives true, while leftTime 0 or type 7 gives false.
        if (message != null && !message.isClosed() && message.getLeftTime() > 0) {
            if (message.getMsgType() == 8) {
                mAutoRefresh = true;
            }
        }
        // Stored in fields for later use by onSend and onPresentFlower; the group id becomes -1
        // when the intent lacks it.
        account = (Account) getIntent().getSerializableExtra("Account:current_account");
        serviceGroupId = getIntent() == null ? -1 : getIntent().getIntExtra("key:service_group_id", -1);
        // replace swaps out any fragment already in the container, so a recreated activity gets a
        // fresh fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_message_detail,
                MessageDetailFragment.newInstance(account, message).setAutoRefresh(mAutoRefresh)).commit();
        // Runs after message is set, because the loader it builds takes message.getMessageId().
        getMessage();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The guard stops a later onStart (after onStop) from registering a second time, since
        // unregistering only happens in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Compares against the id looked up by name, so only the left action bar button finishes
        // the screen; clicks on the right button also arrive here and do nothing.
        if (v.getId() == ResourceUtils.getViewId(getBaseContext(), "actionbar_left")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        // Detaches this activity from the loader it registered with in getMessage.
        sender.unregisterListener(this);
    }

    /**
     * Builds the comment loader rather than fetching a message: it reads the account and group id
     * from the intent again, passes an empty token when no account is present, and registers this
     * activity as the listener for loader id 7 with a progress dialog as callback.
     */
    private void getMessage() {
        int javaGroupId = -1;
        Account javaAccount = getIntent() == null ? null : (Account) getIntent().getSerializableExtra("Account:current_account");
        javaGroupId = getIntent() == null ? -1 : getIntent().getIntExtra("key:service_group_id", -1);

        sender = new PublishCommentLoader(getBaseContext(), javaAccount == null ? "" : javaAccount.getAccessToken(), javaGroupId, null, message.getMessageId(), null, null);
        sender.setCallback(new CustomDialogProgress(this));
        sender.registerListener(7, this);
    }

    /**
     * Results that arrive while the activity is finishing are dropped. A null result shows a
     * snackbar on the root view; otherwise any error text is shown and the fragment reloads
     * whatever the response code.
     */
    public void handleResult(Loader<StatusInfo> loader, StatusInfo data) {
        if (isFinishing()) {
            return;
        }

        if (data == null) {
            if (binding != null) {
                Snackbar.make(binding.getRoot(), "没有数据", Snackbar.LENGTH_SHORT).show();
            }
        } else {
            JsonResponse resp = (JsonResponse) data;
            // A snackbar needs a view to anchor on, so an error message is not shown when no view
            // has focus; a zero code or empty message also shows nothing.
            if (resp.getCode() != 0 && getWindow().getCurrentFocus() != null
                    && !TextUtils.isEmpty(resp.getMessage())) {
                Snackbar.make(getWindow().getCurrentFocus(), "" + resp.getMessage(), Snackbar.LENGTH_SHORT).show();
            }

            refreshFragment();
        }
    }

    /**
     * 刷新Fragment
     */
    final void refreshFragment() {
        // Looks up the fragment placed in onCreate by its container id and asks it to reload its
        // content.
        MessageDetailFragment fragment = (MessageDetailFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_message_detail);
        fragment.reload();
    }


    /**
     * A null event only closes the upload dialog. Status 2 adds the uploaded image to the list, and
     * its content is what onSend later joins into the attachments. Other types are ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UploadEvent event) {
        if (event == null) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } else {
            // The item keeps the remote URL as content, the upload path as subtitle and the file
            // name as title.
            if (event.status == 2) {
                ObservableItem item = new ObservableItem();
                item.setContent(event.url);
                item.setSubtitle(event.path);
                item.setTitle(event.fileName);

                binding.imageListView.addItem(item);
            }
        }
    }

    /**
     * Events that are null, that arrive while no message is shown, or that are not service replies
     * are ignored; only a reply whose id matches the shown message reloads the fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(com.sellarel.service.model2.ServiceMessage event) {

        if (event == null) {
            return;
        }

        if (message == null) {
            return;
        }

        if (!event.isServiceReply()) {
            return;
        }

        if (event.getMessageId() != message.getMessageId()) {
            // 不是当前消息：直接把结果交还给事件携带的任务
            if (event.getTask() != null) {
                event.getTask().onTaskEvent(0, null);
            }
            return;
        }
        refreshFragment();
    }

    /**
     * 根据Event，更新上次图片的状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IntHolder event) {
        // Only a value of exactly 1 keeps the dialog open; a null event or any other value, such
        // as 0 or 2, dismisses it.
        if (progressDialog != null) {
            if (event == null) {
                progressDialog.dismiss();
            } else if (event.value != 1) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are dropped and do not reach super.
        if (resultCode != RESULT_CANCELED) {
            String photoPath;
            switch (requestCode) {
                // Request 100 is the camera capture, with the photo path taken from AvatarPicker.
                // Missing storage shows a toast and still reaches super, while a missing account
                // or empty path shows a toast and returns early.
                case 100:
                    if (StorageUtils.isSdcardAvailable()) {
                        Account account = getIntent() == null ? null : (Account) getIntent().getSerializableExtra(
                                "Account:current_account");
                        if (account != null) {
                            if (!TextUtils.isEmpty(AvatarPicker.getCurrentPhotoPath())) {
                                photoPath = AvatarPicker.getCurrentPhotoPath();

                                File f = new File(photoPath);
                                if (Uri.fromFile(f) == null) {
                                    ToastUtils.show(getBaseContext(), "UnExpected Error");
                                    return;
                                }
                                // Uri.fromFile(...).getPath() turns the file back into a plain
                                // path string for the upload.
                                setMessage(Uri.fromFile(f).getPath());
                            } else {
                                ToastUtils.show(getBaseContext(), "UnExpected Error");
                                return;
                            }
                        } else {
                            ToastUtils.show(getBaseContext(), "UnExpected Error");
                            return;
                        }
                    } else {
                        ToastUtils.show(getBaseContext(), "没有找到储存卡");
                    }
                    break;

                // Request 4 passes the result intent's raw data string as the path, while request
                // 5 resolves the returned URI to a file path through ImageUtils.
                case 4:
                    setMessage(data.getDataString());
                    break;
                case 5:
                    setMessage(ImageUtils.getPath(getApplicationContext(), data.getData()));
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Starts an upload of the chosen image: a non-empty path becomes the title of a kind 0 item,
     * and an empty or null path shows a failure snackbar if a view has focus.
     */
    private void setMessage(String content) {
        if (!TextUtils.isEmpty(content)) {
            ObservableItem item = new ObservableItem();
            item.setKind(0);
            item.setTitle(content);
            uploadAttachment(item);
        } else {
            if (getCurrentFocus() != null) {
                Snackbar.make(getCurrentFocus(), "图片选择失败", Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Created in getMessage and unregistered from in onDestroy.
     */
    private PublishCommentLoader sender;
    /**
     * Filled from the intent in onCreate; supplies the reply token in onSend and is passed on by
     * onPresentFlower.
     */
    private Account account;
    /**
     * -1 when the intent carries no group id.
     */
    private int serviceGroupId;

    /**
     * 上传相关内容
     */
    private void uploadAttachment(ObservableItem item) {
        if (TextUtils.isEmpty(item.getTitle())) {
            return;
        }
        // Without an account nothing is uploaded and no dialog appears, because the remote file
        // name is built from the account id.
        Account javaAccount = getIntent() == null ? null : (Account) getIntent().getSerializableExtra("Account:current_account");
        if (javaAccount != null) {
            // The generated remote name is kept in the item's subtitle and reused below as the
            // entity's file name.
            item.setSubtitle(FileNameBuilder.buildFileName(javaAccount.getId(), "service", "inquire",
                    NameUtils.getExtension(item.getTitle())));
            UploadEntity entity = new UploadEntity();
            entity.setBelongAccount(javaAccount);
            entity.setLocalFilePath(item.getTitle());
            entity.setLocalRecordId(-1L);
            entity.setFileName(item.getSubtitle());
            entity.setState(-1);
            entity.invalidate();
            // The entity is flushed to the upload cache before UploadManager.upload is called for
            // it.
            UploadCache mUploadCache = new UploadCache();
            mUploadCache.flush(entity);
            UploadManager.upload(entity);
            // The dialog is shown after the upload is handed off; the event handlers above dismiss
            // it.
            progressDialog = new CustomDialogProgress(this);
            progressDialog.show();
        }
    }

    @Override
    public void onSend(String content, List<ObservableItem> items) {
        // A reply needs text or at least one item; with both empty, a toast asks for one.
        if (TextUtils.isEmpty(content) && (items == null || items.isEmpty())) {
            ToastUtils.show(this, "请先上传图片或者添加回复语");
        } else {
            // Items are walked from last to first, skipping any without a URL, so the newest
            // upload comes first; items with URLs a, empty and c give "c,a," before the trim.
            StringBuilder sb = new StringBuilder("");
            for (int i = (items.size() - 1); i >= 0; i--) {
                String imageUrl = items.get(i).getContent();
                if (TextUtils.isEmpty(imageUrl)) {
                    continue;
                }
                sb.append(imageUrl);
                sb.append(",");
            }
            String urls = sb.toString();
            // Removes the single trailing comma; when no item had a URL the string stays empty.
            if (!TextUtils.isEmpty(urls)) {
                urls = urls.substring(0, urls.length() - 1);
            }
            // judge is passed as null, and the service group id serves as the service id.
            submitComment(account.getAccessToken(), serviceGroupId, message.getMessageId(), null, content, urls);
        }
    }

    /**
     * @param accessToken  accessToken
     * @param serviceId    服务id
     * @param messageId    消息id
     * @param content      回复内容
     * @param attachements 附件
     */
    private void submitComment(String accessToken, int serviceId, int messageId, String judge, String content,
                               String attachements) {

        // On success the image list is cleared and the fragment reloads so the new reply appears.
        addSubscription(ServiceApi.createOrder(accessToken, serviceId, messageId, judge, content, attachements)
                .subscribe(
                        new ProgressSubScribe<StatusInfo>(this) {

                            @Override
                            public void onNext(StatusInfo info) {
                                // Routes through onSuccess, which still calls super.onNext so
                                // ProgressSubScribe's own handling runs first.
                                onSuccess(info);
                            }

                            public void onSuccess(StatusInfo statusInfo) {
                                super.onNext(statusInfo);
                                binding.imageListView.clearAll();
                                refreshFragment();

                            }
                        }
                )

        );

    }

    /**
     * Opens the flower screen for the current message with its id, the service group id and the
     * account.
     */
    @Override
    public void onPresentFlower() {
        Intent intent = new Intent(this, PresentFlowerActivity.class);
        intent.putExtra("key_message_id", message.getMessageId());
        intent.putExtra("key_service_id", serviceGroupId);
        intent.putExtra("Account:current_account", (Serializable) account);
        startActivity(intent);
    }
}
