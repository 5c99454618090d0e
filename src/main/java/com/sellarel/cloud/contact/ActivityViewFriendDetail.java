/*
 * Shows one contact's detail screen. The contact is handed over through TemporaryData by start()
 * or comes back from saved state, and loadArguments picks it up. initUI binds the views, and
 * postInitUI renders them through updateView. Unless StateFlag is 1, postInitUI also asks the
 * cache controller for a fresh copy, and the callback replaces the field and renders again.
 * updateView fills the profile, loads a summary page into the web view and then lets
 * updatePermissions gate the gauge button, the chat button and taps on the web view. A
 * PropertyCenter listener, added in onStart and removed in onDestroy, re-renders, reloads or
 * closes the screen on broadcast events.
 */
package com.sellarel.cloud.contact;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.CloudImageLoader;
import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.account.AccountUtils;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.chatroom.ActivityChatRoom;
import com.sellarel.cloud.comp.chatroom.session.MessageSessionManager;
import com.sellarel.cloud.comp.cloudwebview.ActivityWebViewContainer;
import com.sellarel.cloud.comp.detect.ActivityDetectionCentre;
import com.sellarel.cloud.comp.widget.webview.bridge.BridgeWebView;
import com.sellarel.cloud.contact.person.ContactPersonController;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.component.RoundedImageView;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.util.NetworkUtil;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.Subscribe;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ActivityViewFriendDetail extends BasePermissionActivity
        implements View.OnClickListener, PropertyChangeListener {

    /**
     * The contact goes into TemporaryData under "key_contact" rather than into the Intent, because
     * loadArguments reads it from there.
     */
    public static void start(Context context, ContactPerson contactPerson) {
        TemporaryData.save("key_contact", contactPerson);
        context.startActivity(new Intent(context, ActivityViewFriendDetail.class));
    }

    private boolean loaded = false;
    private DetailActionClickListener onAddClickListener = new DetailActionClickListener(this);
    private DetailButtonClickListener onRetryClickListener = new DetailButtonClickListener(this);
    ContactPerson contactPerson; // 联系人数据结构
    private Subscribe subscribe;
    ContactPersonController cacheController; // 根据控制层，向上层提供相应的服务与不同的行为
    private RoundedImageView avatarView;
    private TextView ageView;
    private TextView nicknameView;
    private TextView remarkView;
    private ImageView genderIcon;
    private Button gaugeButton;
    private Button chatButton;
    private ImageView careIcon;
    /**
     * Set in loadArguments and true only when StateFlag is exactly 2; updatePermissions needs it
     * before the chat button can be tapped.
     */
    private boolean isStateFlagTwo;

    private BridgeWebView webView;

    /**
     * Reads the saved bundle first and then TemporaryData, so a contact held in TemporaryData
     * overrides the restored one. With no contact from either source the activity finishes and the
     * controller is not fetched.
     */
    private void loadArguments(Bundle bundle) {

        if (bundle != null) {
            contactPerson = bundle.getParcelable("key_contact");
            subscribe = bundle.getParcelable("key_subscribe");
        }

        if (TemporaryData.containsKey("key_contact")) {
            contactPerson = (ContactPerson) TemporaryData.get("key_contact");
        }
        if (TemporaryData.containsKey("key_subscribe")) {
            subscribe = (Subscribe) TemporaryData.get("key_subscribe");
        }

        if (contactPerson == null) {
            // 如果联系人为空，直接退出。
            finish();
            return;
        } else {
            if (AppConfig.DEBUG) {
                ToastUtils.show(
                        this,
                        contactPerson.getDisplayName()
                                + "是否有糖尿病："
                                + String.valueOf(contactPerson.getExtsValue(
                                ContactPerson.ExtraBodyState.HighSugar, false)));
            }
        }

        // The controller may be null, so checkAccount and loadContactDetail test it before use.
        cacheController = (ContactPersonController) ContactModule.getInstance()
                .getCacheController();

        // 当且仅当StateFlag为2时，Chat按钮才允许点击。
        isStateFlagTwo = Integer.valueOf(2).equals(contactPerson.getStateFlag());

    }

    /**
     * Passes a null bundle so only TemporaryData is read. initUI is called again because it calls
     * setContentView, which replaces every view the fields point to. postInitUI then renders the
     * new contact. The action bar is not rebuilt here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        loadArguments(null);
        initUI();
        postInitUI();
    }

    /**
     * Passing savedInstanceState lets a recreated activity get back the contact stored by
     * onSaveInstanceState.
     */
    @Override
    protected void preLoadData(Bundle savedInstanceState) {
        super.preLoadData(savedInstanceState);
        loadArguments(savedInstanceState);
    }

    /**
     * TextUtils.equals accepts null, so a contact without a tag counts as not admin.
     */
    private boolean isAdminTag(String tag) {
        return TextUtils.equals(tag, "subscribe_admin");
    }

    @Override
    protected void renderActionBar(ActionBar actionBar) {
        super.renderActionBar(actionBar);

        android.support.v7.app.ActionBar.LayoutParams params = new android.support.v7.app.ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        View actionbarView = LayoutInflater.from(this).inflate(R.layout.actionbar_general_title, null);

        TextView title = (TextView) actionbarView.findViewById(R.id.tv_title);
        title.setText(R.string.contact_detail_title);
        title.setOnClickListener(this);
        ImageButton backBtn = (ImageButton) actionbarView.findViewById(R.id.ib_back);
        backBtn.setBackgroundResource(R.drawable.actionbar_back_image_selector);
        backBtn.setOnClickListener(this);

        ImageButton correctRefresh = (ImageButton) actionbarView.findViewById(R.id.ib_back2);
        ImageButton settingButton = (ImageButton) actionbarView.findViewById(R.id.ib_more);
        settingButton.setBackgroundResource(R.drawable.actionbar_add_selector);
        settingButton.setOnClickListener(this);

        // Without a contact the refresh button keeps its layout look and gets no listener.
        if (contactPerson != null) {
            if (isAdminTag(contactPerson.getTag())) {
                // 管理员发布的联系人隐藏刷新与设置按钮。
                correctRefresh.setVisibility(View.GONE);
                settingButton.setVisibility(View.GONE);
            }

            // StateFlag 1 gets an upload icon and the add listener; every other value, null
            // included, gets the refresh icon and the retry listener.
            if (Integer.valueOf(1).equals(contactPerson.getStateFlag())) {
                correctRefresh.setBackgroundResource(android.R.drawable.ic_menu_upload);
                correctRefresh.setOnClickListener(onAddClickListener);
            } else {
                correctRefresh.setBackgroundResource(R.drawable.actionbar_refresh_selector);
                correctRefresh.setOnClickListener(onRetryClickListener);
            }
        }

        actionBar.setCustomView(actionbarView, params);
    }

    /**
     * Only binds views and loads no data; updateView uses these fields, so this must run before
     * it.
     */
    @Override
    protected void initUI() {
        setContentView(R.layout.activity_view_friend_detail);

        avatarView = (RoundedImageView) findViewById(R.id.activity_cp_detail_avatar);
        remarkView = (TextView) findViewById(R.id.activity_cp_detail_nickname);
        nicknameView = (TextView) findViewById(R.id.activity_cp_detail_username);
        ageView = (TextView) findViewById(R.id.activity_cp_detail_age);
        gaugeButton = (Button) findViewById(R.id.btn_gauge);
        chatButton = (Button) findViewById(R.id.btn_chat);

        careIcon = (ImageView) findViewById(R.id.iv_care);
        genderIcon = (ImageView) findViewById(R.id.activity_cp_detail_gender);
        webView = (BridgeWebView) findViewById(R.id.activity_cp_webview);


    }

    @Override
    protected void postInitUI() {
        if (contactPerson == null) {
            // 如果联系人为空，直接退出。
            finish();
            return;
        }

        updateView();
        // The null check comes first because comparing with 1 unboxes StateFlag; a contact in
        // state 1 only shows its cached data.
        if (contactPerson.getStateFlag() != null) {
            if (contactPerson.getStateFlag() != 1) {
                loadContactDetail();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        PropertyCenter.getInstance().addPropertyChangeListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the contact is written, not the subscription; on restore the subscription comes
        // from TemporaryData if it is there.
        outState.putParcelable("key_contact", contactPerson);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialog();
        PropertyCenter.getInstance().removePropertyChangeListener(this);
    }

    /**
     * 同步联系人状态，成功后刷新actionBar并加载详细信息
     */
    final void checkAccount() {
        // Admin-tagged contacts are never synced or reloaded.
        if (cacheController != null && contactPerson != null && !isAdminTag(contactPerson.getTag())) {
            // 非管理员联系人：StateFlag为1时先同步，否则直接加载详情。
            if (Integer.valueOf(1).equals(contactPerson.getStateFlag())) {
                cacheController.syncContactPerson(this, contactPerson,
                        null, false, new TaskCallback() {

                            @Override
                            public void onTaskEvent(int taskEvent, Object result) {
                                // The callback may arrive after the screen has closed, so no UI
                                // work is done then.
                                if (!isFinishing()) {
                                    switch (taskEvent) {
                                        case 0:
                                            // An actionFlag of 1500 only shows a toast and leaves
                                            // the action bar and details as they were.
                                            if (((ContactPerson) result).getActionFlag() == 1500) {
                                                ToastUtils.show(getApplicationContext(), getString(R.string.contact_relation_invalid));
                                            } else {
                                                updateActionBar();
                                                loadContactDetail();
                                            }
                                            break;
                                        default:
                                            // Any non-zero event is passed on as an error code,
                                            // together with the fixed value 16.
                                            ErrorDialogManager.showError(getApplicationContext(), 16, taskEvent);
                                            break;
                                    }
                                }
                            }

                        });
            } else {
                loadContactDetail();
            }
        }
    }

    /**
     * 查看联系人详细信息
     */
    final void loadContactDetail() {
        // Same guards as checkAccount, so an admin contact or a missing controller makes this a
        // no-op.
        if (cacheController != null && contactPerson != null && !isAdminTag(contactPerson.getTag())) {
            cacheController.refreshContactPerson(contactPerson, new TaskCallback() {
                @Override
                public void onTaskEvent(int taskEvent, Object result) {
                    // Event 0 replaces contactPerson with the result, so the detail screen, the
                    // web page URL and the refresh-id check in propertyChange then use the new
                    // object.
                    switch (taskEvent) {
                        case 0:
                            if (!isFinishing()) {
                                contactPerson = (ContactPerson) result;
                                updateView();
                            }
                            break;

                        case 41200:
                            // 异常码，退出后仍显示错误提示
                            cacheController.updateTag(null, null, null);
                            // finish() does not end the callback; because there is no break,
                            // control falls into default and the error dialog still appears.
                            ActivityViewFriendDetail.this.finish();

                        default:
                            // 其他错误
                            ErrorDialogManager.showError(getApplicationContext(), 16, taskEvent);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Runs from postInitUI, after each successful refresh and on connection-state events, so every
     * branch sets both states of a view rather than only one.
     */
    @SuppressLint("NewApi")
    final void updateView() {
        if (contactPerson == null) return;


        /*
         * Start to update view
         */
        // Current account
        Account currentAccount = AccountProxy.getInstance().getCurrentAccount();


        TextView remarkView_revert = (TextView) findViewById(R.id.activity_cp_detail_nickname_revert);
        TextView nicknameView_revert = (TextView) findViewById(R.id.activity_cp_detail_username_revert);
        // These alternate-layout labels are always hidden, whatever the contact holds.
        remarkView_revert.setVisibility(View.GONE);
        nicknameView_revert.setVisibility(View.GONE);

        remarkView.setText(contactPerson.getRemark());

        // gender
        if (contactPerson.getGender() != null) {
            // A Boolean gender picks the icon and the gauge label; true means male. A null gender
            // clears the icon and leaves the gauge label unchanged.
            boolean sex = contactPerson.getGender();
            genderIcon.setBackgroundResource(sex ? R.drawable.personal_info_male : R.drawable.personal_info_female);
            if (sex) {
                gaugeButton.setText(getString(R.string.measure_gauge_FM_male));
            } else {
                gaugeButton.setText(getString(R.string.measure_gauge_FM_female));
            }
        } else {
            genderIcon.setBackgroundResource(0);
        }

        // Nick name
        nicknameView.setText(contactPerson.getNickname());

        // age
        String tempAge = null;
        // A null or zero age becomes "0". If the ID card is exactly 18 characters, the age is then
        // taken from it: for example, a null age with an 18-character ID shows the computed age,
        // while a 15-character ID still shows "0". The unit string is appended after it.
        if (contactPerson.getAge() == null) {
            tempAge = "0";
        } else {
            tempAge = String.valueOf(contactPerson.getAge());
        }
        if ("0".equals(tempAge)) {
            if (!TextUtils.isEmpty(contactPerson.getIDCard())
                    && contactPerson.getIDCard().length() == 18) {
                tempAge = AccountUtils
                        .getAgeFromIdCard(contactPerson.getIDCard());
            }
        }
        ageView.setText(tempAge);
        ageView.append(getString(R.string.value_age_unit));

        careIcon.setVisibility(contactPerson.isCare() ? View.VISIBLE : View.GONE);
        CloudImageLoader.getLoader().displayImage(contactPerson.getDisplayHeadPortraits(), avatarView);

        // The web view is shown only when the network is up and StateFlag is not 1. With no
        // current account it stays visible but no page is loaded.
        if (NetworkUtil.isNetworkAvailable(this)) {
            if (!Integer.valueOf(1).equals(contactPerson.getStateFlag())) {
                webView.setVisibility(View.VISIBLE);
                if (currentAccount != null) {
                    String accessToken = currentAccount.getAccessToken();
                    webView.setVisibility(View.VISIBLE);
                    int peopleId = contactPerson.getContactPersonID();

                    // The summary URL is built from the contact's ID and the current access token.
                    String url_fate = RequestFactory.obtain(ContactApi.class).peekSummary(peopleId, accessToken);

                    webView.loadUrl(url_fate);
                }
            } else {
                webView.setVisibility(View.GONE);
            }
        } else {
            webView.setVisibility(View.GONE);
        }


        // 根据权限更新按钮与网页的交互。
        updatePermissions();

    }

    @SuppressLint("ClickableViewAccessibility")
    private void updatePermissions() {

        // gauge的判断
        if (!contactPerson.getAllowgaugeFM()) {
            gaugeButton.setTextColor(getResources().getColor(R.color.color_gray));
            gaugeButton.setEnabled(false);
        } else {
            gaugeButton.setTextColor(Color.WHITE);
            gaugeButton.setEnabled(true);
            gaugeButton.setOnClickListener(this);
        }

        // chat的判断
        if (!contactPerson.getAllowchatFM() || !isStateFlagTwo) {
            chatButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.gray_light_button_selector));
            chatButton.setTextColor(getResources().getColor(R.color.color_gray));
            chatButton.setClickable(false);
        } else {
            chatButton.setClickable(true);
            chatButton.setOnClickListener(this);
        }

        // Case 0 hides the web view and then falls into default, which removes any touch listener.
        // Unlisted values also only remove the listener, and 1 and 2 install the tap detector.
        switch (contactPerson.getAllowViewTypeFM()) {
            case 0:
                // disable禁用
                webView.setVisibility(View.GONE);
            default:
                webView.setOnTouchListener(null);
                break;
            case 1:
            case 2:
                // watch观察
                // Webview的监听事件：点击（未明显移动）时打开详情页面
                webView.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    @SuppressLint("ClickableViewAccessibility")
                    public boolean onTouch(View v, MotionEvent event) {

                        switch (event.getAction()) {
                            case MotionEvent.ACTION_UP:
                                touchUpPoint = new Point((int) event.getX(), (int) event.getY());
                                // flag is true when the finger moved 50 px or more on either axis.
                                // Down at (100,100) and up at (130,140) after a move gives flag
                                // false, so the page opens. Down at (100,100) and up at (100,200)
                                // after a move gives flag true and hasMoved true, so nothing
                                // opens.
                                boolean flag = Math.abs(touchUpPoint.x - touchDownPoint.x) >= 50 || Math.abs(touchUpPoint.y - touchDownPoint.y) >= 50;
                                if (!hasMoved || !flag) {
                                    // The container screen reads the contact from TemporaryData
                                    // under the class name.
                                    TemporaryData.save(ContactPerson.class.getName(), contactPerson);
                                    ActivityWebViewContainer.launch(ActivityViewFriendDetail.this);
                                }
                                break;
                            case MotionEvent.ACTION_DOWN:
                                touchDownPoint = new Point((int) event.getX(), (int) event.getY());
                                hasMoved = false;
                                break;
                            case MotionEvent.ACTION_MOVE:
                                hasMoved = true;
                                break;
                        }

                        // Returning false lets the web view still handle every event, so scrolling
                        // keeps working.
                        return false;
                    }

                });
                break;
        }
    }

    /**
     * Shared between touch events; each ACTION_DOWN resets hasMoved and records the start point
     * that ACTION_UP measures from.
     */
    boolean hasMoved = false;
    Point touchDownPoint;
    Point touchUpPoint;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_title:
                // title
                break;
            case R.id.ib_more:
                // 对话框edit
                TemporaryData.save("contact_person_detail", contactPerson);
                ActivityViewFriendDetailSetting.launch(this);
                break;

            case R.id.iv_cpdSetting_close:
                dismissDialog();
                break;
            case R.id.btn_gauge:
                // 测量按钮
                ActivityDetectionCentre.start(this, contactPerson);
                break;
            case R.id.btn_chat:
                // With a subscription, the contact's id is set to its ContactPersonID and the
                // subscription is attached before a session of type 4098 is fetched or created.
                // Without one, the chat room gets the contact directly.
                if (subscribe != null) {

                    Account mCurrentAccount = AccountProxy.getInstance()
                            .getCurrentAccount();

                    contactPerson.setId(contactPerson.getContactPersonID());
                    contactPerson.attach(subscribe);

                    ActivityChatRoom.start(
                            this, MessageSessionManager
                                    .getOrCreateSession(mCurrentAccount, contactPerson,
                                            4098));
                } else {
                    // 聊天按钮
                    ActivityChatRoom.start(this, contactPerson);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Dismisses only when a dialog exists and is showing, so it can be called at any time,
     * including from onDestroy.
     */
    private void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing())
                dialog.dismiss();
        }
    }

    private AlertDialog dialog = null;
    @SuppressWarnings("unused")
	private Account account = null;
    @SuppressWarnings("unused")
	private Account otherAccount = null;

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if (TextUtils.equals(event.getPropertyName(),
                "property_connect_state")) {
            // Hiding the web view first lets updateView decide afresh whether the page should
            // reappear for the new connection state.
            webView.setVisibility(View.GONE);
            updateView();
        } else if (event.getPropertyName().equals(
                "property_cp_detail_refresh")) {
            Integer id = (Integer) event.getNewValue();
            // Reloads only when the broadcast id matches this contact's getId(); a null id or
            // another contact's id is ignored.
            if (id != null && id.intValue() == contactPerson.getId().intValue()) {
                loadContactDetail();
            }
        } else if (event.getPropertyName().equals("property_cp_detail_del")) {
            // A deletion broadcast closes the screen at once, without reloading.
            finish();
        }
    }

}
