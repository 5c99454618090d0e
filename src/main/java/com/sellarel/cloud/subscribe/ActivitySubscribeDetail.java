/*
 * Shows the details of one subscription and lets the user cancel it. callMe stores the
 * subscription in TemporaryData under KEY_SUBSCRIBE before starting the activity, and preLoadData
 * reads it back. initUI sets up the action bar and finds the views, then postInitUI fills them in,
 * or closes the screen if nothing was stored. The cancel button runs a SubscribeDeleteTask for the
 * current account. On result code 0 the task removes the local cache entry, fires
 * "property_subscribe_del" so listeners such as FragmentService redraw, and finishes the activity.
 */
package com.sellarel.cloud.subscribe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v7.app.ActionBar;
import com.sellarel.CloudImageLoader;
import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.task.SubscribeDeleteTask;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.subscribe.cache.CacheSubscribe;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.base.task.progress.CustomDialogProgress;
import com.sellarel.component.RoundedImageView;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Subscribe;

/**
 * 订阅详情
 */
public class ActivitySubscribeDetail extends BasePermissionActivity implements View.OnClickListener {

    /**
     * Key shared by callMe, which writes the subscription, and preLoadData, which reads it, since
     * the object travels through TemporaryData instead of the Intent.
     */
    public static final String KEY_SUBSCRIBE = "key_subscribe";

    /**
     * Only args[0] is used. When it is null nothing is saved, so preLoadData finds only whatever
     * was already stored under the key, if anything.
     */
    public static void callMe(Context context, Object... args) {
        if (args[0] != null) {
            TemporaryData.save(KEY_SUBSCRIBE, args[0]);
        }
        Intent intent = new Intent(context, ActivitySubscribeDetail.class);
        context.startActivity(intent);
    }

    private ImageView ivVerityIcon;
    private TextView tvNickName;
    private TextView tvDescription;
    private RoundedImageView rivAvatar;
    private Button btnCancel;

    /**
     * Held so that doDelItemFromServer can see whether a delete is still running before it starts
     * another.
     */
    private SubscribeDeleteTask task;

    /**
     * Stays null when TemporaryData had no entry, and postInitUI checks for that case.
     */
    Subscribe subscribe;

    @Override
    protected void preLoadData(Bundle savedInstanceState) {
        super.preLoadData(savedInstanceState);
        // Without the containsKey guard, subscribe would still be left unset. The guard makes the
        // missing case explicit, and postInitUI then handles it by showing a toast and finishing.
        if (TemporaryData.containsKey(KEY_SUBSCRIBE)) {
            subscribe = (Subscribe) TemporaryData.get(KEY_SUBSCRIBE);
        }
    }

    @Override
    protected void initUI() {
        super.initUI();
        initActionBar();
        setContentView(R.layout.activity_subscribe_detail);
        rivAvatar = (RoundedImageView) findViewById(R.id.rivAvatar);
        ivVerityIcon = (ImageView) findViewById(R.id.ivVerityIcon);
        tvNickName = (TextView) findViewById(R.id.tvNickName);
        tvDescription = (TextView) findViewById(R.id.tvDescription);
        btnCancel = (Button) findViewById(R.id.btnCancel);
    }

    @Override
    protected void postInitUI() {
        super.postInitUI();
        // The toast and finish come before any getter is called, so none of the views is bound
        // from a null subscription.
        if (subscribe == null) {
            ToastUtils.show(this, getString(R.string.alert_data_exception));
            finish();
            return;
        }
        CloudImageLoader.getLoader().displayImage(subscribe.getHeadPortrait(), rivAvatar);

        // TextUtils.isEmpty treats null and "" alike, so the badge shows only when verify has at
        // least one character.
        if (!TextUtils.isEmpty(subscribe.getVerify())) {
            ivVerityIcon.setVisibility(View.VISIBLE);
        } else {
            ivVerityIcon.setVisibility(View.GONE);
        }
        tvNickName.setText(subscribe.getSubscribeName());
        tvDescription.setText(subscribe.getSubscribeDescription());
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the activity as the Context so the progress dialog is created in this
                // window.
                doDelItemFromServer(ActivitySubscribeDetail.this, subscribe);
            }
        });
    }

    /**
     * 初始化Action Bar
     */
    @SuppressLint("InlinedApi")
    protected void initActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View mTitleView = LayoutInflater.from(this).inflate(R.layout.actionbar_title, null);
        TextView tvTitle = (TextView) mTitleView.findViewById(R.id.actionbar_title);
        tvTitle.setText(R.string.subscribe_detail);

        ImageButton btnBack = (ImageButton) mTitleView.findViewById(R.id.ibLeft);
        btnBack.setBackgroundResource(R.drawable.actionbar_back_btn_bg);
        // Routes the back button to this activity's onClick, which finishes on the ibLeft id.
        btnBack.setOnClickListener(this);
        actionBar.setCustomView(mTitleView, layoutParams);// 加载自定义的商标view布局
        actionBar.removeAllTabs();
        actionBar.show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibLeft:
                finish();
                break;
        }
    }

    /**
     * Returns without any feedback when no account is signed in. A new task is built only when
     * none exists or the previous one is no longer RUNNING. A tap while a delete is in flight is
     * therefore ignored, and synchronized keeps two calls from both passing the check.
     */
    public synchronized void doDelItemFromServer(final Context context, final Subscribe subscribe) {
        //取消订阅。删除本地缓存，
        //同时触发刷新订阅页面通知
        final Account account = AccountProxy.getInstance().getCurrentAccount();
        if (account == null) {
            return;
        }

        if (task == null || task.getStatus() != AsyncTask.Status.RUNNING) {
            task = new SubscribeDeleteTask(account.getAccessToken(), subscribe.getId());
            task.setProgressHandler(new CustomDialogProgress(context, getString(R.string.alert_process_subscribe_sync)));
            task.setTaskListener(new TaskListener() {
                @Override
                public void onPostExecute(int callbackId, StatusInfo result) {
                    super.onPostExecute(callbackId, result);
                    // Code 0 counts as success. Any other code goes to ErrorDialogManager along
                    // with the fixed value 16, and the screen stays open.
                    switch (result.getCode()) {
                        case 0:
                            // The cache entry is removed before the event fires, so a listener
                            // that redraws on "property_subscribe_del" does so after the removal.
                            CacheSubscribe.deleteSubscribe(account, subscribe);
                            //删除成功时，更新订阅及消息列表的刷新
                            PropertyCenter.getInstance().firePropertyChange("property_subscribe_del", null, null);
                            finish();
                            break;
                        default:
                            ErrorDialogManager.showError(ActivitySubscribeDetail.this, 16, result.getCode());
                            break;
                    }
                }
            });
            task.execute();
        }
    }
}
