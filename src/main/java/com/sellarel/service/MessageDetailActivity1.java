/*
 * Shows a service message in a fragment and, in the full layout, lets the user attach up to three
 * images and send a text reply. The static start helpers put the account, message and group id
 * into the intent that onCreate reads back. Images from onActivityResult pass through
 * handleImagePath and uploadAttachment to UploadManager, then return as EventBus upload events
 * that add items to the image list; onSend joins their URLs into the reply sent through
 * ServiceApi. A successful reply or a service-reply event for the shown message makes
 * MessageProcessFragment reload. The pending camera path survives recreation through the saved
 * instance bundle.
 */
package com.sellarel.service;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.jakewharton.rxbinding.view.RxView;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.util.ResourceUtils;
import com.sellarel.framework.util.StorageUtils;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.activity.BaseActivity;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.mcloud.model.IntHolder;
import com.sellarel.mcloud.data.bean.dbtable.UploadEntity;
import com.sellarel.mcloud.rx.ProgressSubScribe;
import com.sellarel.mcloud.upload.UploadCache;
import com.sellarel.mcloud.upload.UploadEvent;
import com.sellarel.mcloud.upload.UploadManager;
import com.sellarel.mcloud.util.FileNameBuilder;
import com.sellarel.mcloud.util.ImageUtils;
import com.sellarel.mcloud.util.NameUtils;
import com.sellarel.service.consult.FoodWebFragment;
import com.sellarel.service.databinding.SubscribeActivityMessageDetailBinding;
import com.sellarel.service.databinding.SubscribeActivityMessageDetailOnlyWebBinding;
import com.sellarel.service.model.ObservableItem;
import com.sellarel.service.model.ServiceMessage;
import com.sellarel.service.order.ServiceApi;
import com.sellarel.service.widget.ImagePicker;
import com.sellarel.service.widget.SendMenuListener;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

/**
 * Message detail screen with two layouts. A message of msgType 11 gets the web-only layout with
 * FoodWebFragment. Any other message gets the full layout with MessageProcessFragment, the reply
 * input, and the flower and comment buttons. In the web-only branch, binding, account and
 * serviceGroupId stay unset.
 */
public class MessageDetailActivity1 extends BaseActivity implements View.OnClickListener, ImagePicker, SendMenuListener {
    /**
     * 消息
     */
    ServiceMessage message;
    /**
     * View
     */
    SubscribeActivityMessageDetailBinding binding;
    /**
     * Set only in the msgType 11 branch of onCreate.
     */
    private SubscribeActivityMessageDetailOnlyWebBinding webBinding;
    /**
     * 进度条
     */
    private CustomDialogProgress progressDialog;

    /**
     * Fragment
     */
    private BaseFragment currentFragment;

    /**
     * 登录账号
     */
    Account account;
    /**
     * 服务组id
     */
    private int serviceGroupId;


    /**
     * 照片路径
     */
    private String pendingPhotoPath = "";

    /**
     * Builds the intent that onCreate reads; FLAG_ACTIVITY_NEW_TASK lets a context that is not an
     * activity start the screen.
     */
    public static void start(Context context, Account account, int serviceGroupId, ServiceMessage message) {
        Intent intent = new Intent(context, MessageDetailActivity1.class);
        intent.putExtra("Account:current_account", (Serializable) account);
        intent.putExtra("key:message", message);
        intent.putExtra("key:service_group_id", serviceGroupId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * orderId becomes the message id of a new ServiceMessage; only that id and the type name are
     * set on it.
     */
    public static void startWithNewMessage(Context context, Account account, int serviceGroupId, int orderId, String servieType) {
        Intent intent = new Intent(context, MessageDetailActivity1.class);
        intent.putExtra("Account:current_account", (Serializable) account);
        ServiceMessage message = new ServiceMessage();
        message.setMessageId(orderId);
        message.setTypeName(servieType);
        intent.putExtra("key:message", message);
        intent.putExtra("key:service_group_id", serviceGroupId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Empty titles are ignored; the title is written to the full layout's binding, so it only
     * works after the non-web branch of onCreate has run.
     */
    protected void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        binding.setTitle(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An already set message is kept; the extra is read only when present.
        if (message == null && getIntent().hasExtra("key:message")) {
            message = (ServiceMessage) getIntent().getSerializableExtra("key:message");
        }

        // message is dereferenced here, so the intent has to carry "key:message"; its msgType
        // alone picks the layout.
        if (message.getMsgType() == 11) {
            webBinding = DataBindingUtil.setContentView(this, R.layout.subscribe_activity_message_detail_only_web);
            webBinding.setTitle(message == null ? "" : message.getTypeName());
            webBinding.actionbarLeft.setOnClickListener(this);
            webBinding.actionbarLeft.setImageResource(ResourceUtils.getDrawableId(getBaseContext(), "public_ic_back"));
            showMessageFragment();
        } else {
            binding = DataBindingUtil.setContentView(this, R.layout.subscribe_activity_message_detail);
            setSupportActionBar(binding.toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            }
            binding.actionbarLeft.setOnClickListener(this);
            binding.actionbarLeft.setImageResource(ResourceUtils.getDrawableId(getBaseContext(), "public_ic_back"));
            binding.actionbarRight.setOnClickListener(this);
            // Listeners are bound before account is read below, which works because they use
            // account only when clicked.
            bindListeners();
            account = (Account) getIntent().getSerializableExtra("Account:current_account");
            serviceGroupId = getIntent() == null ? -1 : getIntent().getIntExtra("key:service_group_id", -1);
            binding.setMessage(message);
            binding.setTitle(message == null ? "" : message.getTypeName());
            // For example an open type 8 message with leftTime 30 gives true; a closed one,
            // leftTime 0 or any other type gives false.
            boolean autoRefresh = message != null && !message.isClosed() && message.getLeftTime() > 0 && message.getMsgType() == 8;
            replaceFragment(R.id.fragment_message_detail, MessageProcessFragment.newInstance(account, message).setAutoRefresh(autoRefresh));
        }
    }

    /**
     * 绑定点击事件
     */
    private void bindListeners() {
        //绑定输入事件
        binding.imageListView.setSendListener(this);
        // The same listener serves the add button and the image previews: an untagged view opens
        // the picker, and a view tagged with an ObservableItem opens the picture viewer.
        binding.imageListView.setAddClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag == null) {
                    // With 3 items a toast refuses another image; with 2 or fewer the picker
                    // opens.
                    if (binding.imageListView.getItemCount() >= 3) {
                        ToastUtils.show(MessageDetailActivity1.this, "最多只能上传3张图片");
                    } else {
                        // The picker is keyed by the account id, so this needs account to be set.
                        AvatarPicker.showAvatarDialog(MessageDetailActivity1.this, account.getId());
                    }
                } else {
                    if (tag instanceof ObservableItem) {
                        ObservableItem item = (ObservableItem) tag;
                        Intent intent = new Intent();
                        intent.setAction("com.sellarel.pregnancy.show_pic");
                        intent.putExtra("url", item.getContent());
                        intent.putStringArrayListExtra("img_url_list", binding.imageListView.getTextList());
                        intent.putExtra("del", "Y");
                        // The viewer gets every listed URL and the "del" flag; the URL to remove
                        // returns in onActivityResult case 6.
                        startActivityForResult(intent, 6);
                    }
                }
            }
        });
        binding.imageListView.setItemListener(this);

        // Both RxView click subscriptions are registered through addSubscription, like the reply
        // request below.
        addSubscription(RxView.clicks(binding.flowerButton).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                onPresentFlower();
            }
        }));

        addSubscription(RxView.clicks(binding.commentButton).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Request 3; a non-cancelled result makes onActivityResult mark the message as
                // commented and update the status label.
                Intent intent = new Intent(MessageDetailActivity1.this, CommentActivity.class);
                intent.putExtra("Account:current_account", (Serializable) account);
                intent.putExtra("key_message_id", message.getMessageId());
                intent.putExtra("key_msg_commented", message.isCommented());
                startActivityForResult(intent, 3);
            }
        }));
    }


    /**
     * 展示消息的内容
     */
    private void showMessageFragment() {
        // The account comes from the intent directly because the account field is only set in the
        // full layout branch.
        Account account = (Account) getIntent().getSerializableExtra("Account:current_account");
        currentFragment = FoodWebFragment.newInstance(account, message);
        replaceFragment(R.id.fragment_message_detail, currentFragment);
    }

    /**
     * Swaps out any fragment already in the container and commits the transaction.
     */
    private void replaceFragment(int layout, BaseFragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(layout, fragment).commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The guard stops repeated onStart calls from registering twice, since unregistering only
        // happens in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The camera path held by AvatarPicker is saved, and only when non-empty, so case 100 can
        // still find the photo after the activity is recreated.
        String phtoUrl = AvatarPicker.getCurrentPhotoPath();
        if (!TextUtils.isEmpty(phtoUrl)) {
            outState.putString("upPath", phtoUrl);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Null when nothing was saved; case 100 checks it with TextUtils.isEmpty, which treats
        // null as empty.
        pendingPhotoPath = savedInstanceState.getString("upPath");
        super.onRestoreInstanceState(savedInstanceState);
    }


    @Override
    public void onClick(View v) {
        // Back tap: when a web fragment is shown it handles it through popBack; otherwise the
        // activity finishes. currentFragment is set only in the web-only layout.
        if (v.getId() == ResourceUtils.getViewId(getBaseContext(), "actionbar_left")) {
            if (currentFragment != null) {
                currentFragment.popBack();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 刷新评论详情界面
     */
    final void refreshCommentFragment() {
        // Only the full layout holds the MessageProcessFragment placed by onCreate.
        Object fragment = getSupportFragmentManager()
                .findFragmentById(R.id.fragment_message_detail);
        // The instanceof check also turns this into a no-op when the container holds a
        // FoodWebFragment or nothing.
        if (fragment instanceof MessageProcessFragment) {
            ((MessageProcessFragment) fragment).startLoading();
        }
    }


    /**
     * 图片上传状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UploadEvent event) {
        // The web-only layout has no image list, so upload events are ignored there.
        if (binding == null) {
            return;
        }
        if (event == null) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } else if (event.status == 2) {
            // The item keeps the remote URL as content, the upload path as subtitle and the file
            // name as title; only status 2 adds one.
            ObservableItem item = new ObservableItem();
            item.setContent(event.url);
            item.setSubtitle(event.path);
            item.setTitle(event.fileName);

            binding.imageListView.addItem(item);
        }
    }

    /**
     * Events that are null, that arrive with no message shown, or that are not service replies are
     * dropped. A reply for another message is returned to its task with code 0, and one for this
     * message reloads the fragment.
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
        refreshCommentFragment();
    }

    /**
     * 根据Event，更新上次图片的状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IntHolder event) {
        // Only a value of exactly 1 keeps the dialog open; null or any other value, for example 0
        // or 2, dismisses it.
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

                // Request 3 comes from the comment screen: the message is flagged as commented and
                // the label switches to the commented text with the done icon.
                case 3:
                    if (message != null) {
                        message.setCommented(true);
                    }
                    binding.commentStatus.setText(R.string.commented);
                    binding.commentStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.service_ic_evaluate_done, 0, 0, 0);
                    break;
                // Camera capture: the AvatarPicker path is used when present, otherwise the path
                // restored in onRestoreInstanceState. For example an empty picker path and a
                // restored path use the restored one. Missing storage shows a toast and still
                // reaches super; a missing account or no path at all returns early after a toast.
                case 100:
                    if (StorageUtils.isSdcardAvailable()) {
                        Account javaAccount = getIntent() == null ? null :
                                (Account) getIntent().getSerializableExtra("Account:current_account");
                        if (TextUtils.isEmpty(AvatarPicker.getCurrentPhotoPath())) {
                            photoPath = pendingPhotoPath;
                        } else {
                            photoPath = AvatarPicker.getCurrentPhotoPath();
                        }

                        if (javaAccount != null && !TextUtils.isEmpty(photoPath)) {

                            File f = new File(photoPath);
                            if (Uri.fromFile(f) == null) {
                                ToastUtils.show(getBaseContext(), "UnExpected Error");
                                return;
                            }
                            handleImagePath(Uri.fromFile(f).getPath());
                        } else {
                            ToastUtils.show(getBaseContext(), "UnExpected Error");
                            return;
                        }
                    } else {
                        ToastUtils.show(getBaseContext(), "没有找到储存卡");
                    }
                    break;

                // Requests 4 and 5 handle the result the same way, resolving the returned URI to a
                // file path through ImageUtils.
                case 4:
                    handleImagePath(ImageUtils.getPath(getApplicationContext(), data.getData()));
                    break;
                case 5:
                    handleImagePath(ImageUtils.getPath(getApplicationContext(), data.getData()));
                    break;

                // Request 6 comes from the picture viewer: the returned URL is put in a new item
                // holding only that URL, which is passed to removeItem. A null intent returns
                // without reaching super.
                case 6:

                    if (data != null) {
                        String url = data.getStringExtra("url");
                        ObservableItem item = new ObservableItem();
                        item.setContent(url);
                        binding.imageListView.removeItem(item);
                    } else {
                        return;
                    }

                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * An empty or null path shows a failure snackbar when a view has focus; otherwise the path is
     * logged and uploaded as the title of a kind 0 item.
     */
    private void handleImagePath(String path) {
        if (TextUtils.isEmpty(path)) {
            if (getCurrentFocus() != null) {
                Snackbar.make(getCurrentFocus(), "图片选择失败", Snackbar.LENGTH_SHORT).show();
            }
        } else {
            Log.d(getClass().getSimpleName(), path);
            ObservableItem item = new ObservableItem();
            item.setKind(0);
            item.setTitle(path);
            uploadAttachment(item);
        }
    }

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
            // The generated name is kept in the item's subtitle and then used as the entity's file
            // name.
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
            // A new dialog is created for each upload; the UploadEvent and IntHolder handlers
            // dismiss it.
            progressDialog = new CustomDialogProgress(this);
            progressDialog.show();
        }
    }

    @Override
    public void onSend(String content, List<ObservableItem> items) {
        // A reply needs text or at least one item; with both empty a toast asks for one.
        if (TextUtils.isEmpty(content) && (items == null || items.isEmpty())) {
            ToastUtils.show(this, "请先上传图片或者添加回复语");
        } else {
            StringBuilder sb = new StringBuilder("");
            // Items are walked newest first, skipping any without a URL; URLs a, empty and c give
            // "c,a," before the trim.
            for (int i = (items.size() - 1); i >= 0; i--) {
                String imageUrl = items.get(i).getContent();
                if (TextUtils.isEmpty(imageUrl)) {
                    continue;
                }
                sb.append(imageUrl);
                sb.append(",");
            }
            String urls = sb.toString();
            // Removes the one trailing comma; when no item had a URL the string stays empty.
            if (!TextUtils.isEmpty(urls)) {
                urls = urls.substring(0, urls.length() - 1);
            }
            // judge is null, and the service group id is sent as the service id.
            submitReply(account.getAccessToken(), serviceGroupId, message.getMessageId(), null, content, urls);
        }
    }

    /**
     * 提交回复
     * @param accessToken     accessToken
     * @param serviceId    服务id
     * @param messageId    消息id
     * @param content      回复内容
     * @param attachements 附件
     */
    private void submitReply(String accessToken, int serviceId, int messageId, String judge, String content,
                             String attachements) {

        // On success the image list is cleared and MessageProcessFragment reloads to show the new
        // reply.
        addSubscription(ServiceApi.createOrder(accessToken, serviceId, messageId, judge, content, attachements)
                .subscribe(
                        new ProgressSubScribe<StatusInfo>(this) {

                            @Override
                            public void onNext(StatusInfo info) {
                                // Routes through onSuccess, which still calls super.onNext so
                                // ProgressSubScribe's own handling runs.
                                onSuccess(info);
                            }

                            public void onSuccess(StatusInfo statusInfo) {
                                super.onNext(statusInfo);
                                binding.imageListView.clearAll();
                                refreshCommentFragment();

                            }
                        }
                )

        );

    }

    /**
     * Opens the flower screen with the message id, the service group id and the account; the
     * flower button binds to this in bindListeners.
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
