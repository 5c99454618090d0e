/*
 * A form for adding a contact, with remark, phone and ID card fields pre-filled from launch
 * extras. On confirm, checkAccount validates the input in a fixed order, and buildPerson creates a
 * ContactPerson with fixed default permission flags. sendRequest then either syncs that contact
 * through the cache controller when a network is available, handing the outcome to
 * CreateFriendSyncCallback, or saves it locally and closes the screen. The layout and field
 * lookups are done in preLoadData. show opens a dropdown popup driven by optionAdapter and
 * PhoneOptionClickListener.
 */
package com.sellarel.cloud.contact;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.account.AccountUtils;
import com.sellarel.cloud.contact.person.ContactPersonController;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.component.CleanableEditText;
import com.sellarel.framework.util.NetworkUtil;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

/**
 * 添加好友
 */
public class ActivityCreateFriend extends BasePermissionActivity implements OnClickListener {

    private CleanableEditText remarkField;

    private CleanableEditText idCardField;

    private Button confirmButton;

    CleanableEditText phoneField;

    /**
     * Refilled from phoneField each time checkAccount runs, so it always holds the last submitted
     * text, not just the launch extra.
     */
    String phone;

    private String nickname;

    /**
     * Comes only from the "avatar" extra and is stored as the new contact's head portrait. It
     * stays null for launches made through startWithNickname.
     */
    private String avatar = null;

    private ContactPersonController cacheController;

    /**
     * The current account. isProvider decides whether a phone number is required, and the account
     * is stored as the new contact's owner.
     */
    private Account account;

    PopupWindow popupWindow;

    /**
     * Empty until filled elsewhere. PhoneOptionClickListener indexes it by list position, so it must
     * line up with optionAdapter's rows.
     */
    String[] phoneOptions = new String[] {};

    private FriendNameAdapter optionAdapter = new FriendNameAdapter(this);

    /**
     * The extras are added only when phone is non-empty, so an empty phone also drops the nickname
     * and the remark field starts blank.
     */
    public static void startWithNickname(Context context, String phone, String nickname) {
        Intent intent = new Intent(context, ActivityCreateFriend.class);
        if (!TextUtils.isEmpty(phone)) {
            intent.putExtra("phone", phone);
            intent.putExtra("nickname", nickname);
        }
        context.startActivity(intent);
    }

    /**
     * Same rule as startWithNickname: without a phone, neither the nickname nor the avatar is
     * passed.
     */
    public static void startWithAvatar(Context context, String phone, String nickname, String avatarUrl) {
        Intent intent = new Intent(context, ActivityCreateFriend.class);
        if (!TextUtils.isEmpty(phone)) {
            intent.putExtra("phone", phone);
            intent.putExtra("nickname", nickname);
            intent.putExtra("avatar", avatarUrl);
        }
        context.startActivity(intent);
    }

    /**
     * 渲染actionBar
     */
    @Override
    protected void renderActionBar(ActionBar actionBar) {
        super.renderActionBar(actionBar);
        ActionBar.LayoutParams titleParams = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER);

        View topBtnsContainer = LayoutInflater.from(this).inflate(R.layout.activity_navigation_centertext, null);
        TextView centerText = (TextView) topBtnsContainer.findViewById(R.id.tv_actionbar_center);
        centerText.setText(R.string.add);
        centerText.setOnClickListener(this);

        ImageButton back = (ImageButton) topBtnsContainer.findViewById(R.id.btn_main_left);
        back.setImageResource(R.drawable.actionbar_button_back_green);
        back.setOnClickListener(this);

        actionBar.setCustomView(topBtnsContainer, titleParams);
    }

    @Override
    protected void preLoadData(Bundle savedInstanceState) {
        super.preLoadData(savedInstanceState);

        // The layout is set here, not in a UI hook, because the findViewById calls below in the
        // same method need it.
        setContentView(R.layout.activity_create_account);

        cacheController = (ContactPersonController) ContactModule.getInstance().getCacheController();
        account = AccountProxy.getInstance().getCurrentAccount();

        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        nickname = intent.getStringExtra("nickname");
        avatar = intent.getStringExtra("avatar");
        remarkField = (CleanableEditText) findViewById(R.id.ced_remark);
        idCardField = (CleanableEditText) findViewById(R.id.ced_idcard);
        confirmButton = (Button) findViewById(R.id.btn_create_account_confirm);
        phoneField = (CleanableEditText) findViewById(R.id.ced_userName);
        phoneField.setText(phone);
        remarkField.setText(nickname);
        confirmButton.setOnClickListener(this);

        idCardField.setOnKeyListener(new CreateFriendEnterKeyListener(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        ((TextView) findViewById(R.id.tv_remark_hint)).setHint(R.string.hint_create_friend_remark);
    }

    /**
     * The title text also registers this listener, but its id has no case here, so tapping it does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_main_left:
                finish();
                break;
            case R.id.btn_create_account_confirm:
                checkAccount();
                break;
        }
    }

    /**
     * The checks run in this order: remark present, phone present for provider accounts, ID card
     * validity, remark rules, phone format. The first failure shows a message and stops without
     * sending anything.
     */
    final void checkAccount() {
        String remark = remarkField.getText().toString();
        phone = phoneField.getText().toString();
        /**
         * 规范化身份证的输入。
         */
        String idCard = AccountUtils.normalizeIdCard(idCardField.getText().toString());
        // The normalized ID card is written back into the field, so the user sees exactly the
        // value that gets validated and saved.
        idCardField.setText(idCard);

        if (TextUtils.isEmpty(remark)) {
            ToastUtils.show(this, getString(R.string.please_enter_remark));
            return;
        }

        if (account.isProvider() && TextUtils.isEmpty(phone)) {
            ToastUtils.show(this, getString(R.string.please_account_phone));
            return;
        }

        // result is reused. It first holds the ID card check code and then the remark check code.
        // Non-zero codes are shown through ErrorDialogManager, with 15 for ID card errors and 16
        // for remark errors.
        int result = 0;
        // isMale stays null when no ID card is entered. Otherwise it is true only when the gender
        // read from the card equals "男", and false in every other case.
        Boolean isMale = null;

        // 校验身份证信息
        if (!TextUtils.isEmpty(idCard)) {
            result = AccountUtils.validateIdCard(idCard);
            if (result != 0) {
                ErrorDialogManager.showError(this, 15, result);
                return;
            }
            isMale = "男".equals(AccountUtils.getGenderFromIdCard(idCard));
        }

        String avatarUrl = avatar;
        result = AccountUtils.checkRemark(remark);

        switch (result) {
            case 0:
                // Phone is optional for non-provider accounts, but any phone that is entered must
                // pass isPhoneNumber.
                if (!TextUtils.isEmpty(phone)) {
                    if (AccountUtils.isPhoneNumber(phone)) {
                        // Location is always passed as null from this form.
                        ContactPerson contactPerson = buildPerson(remark, phone, idCard, null, avatarUrl, isMale);
                        sendRequest(contactPerson);
                    } else {
                        ToastUtils.show(getApplicationContext(), getString(R.string.illegal_phone_number));
                    }
                } else {
                    ContactPerson contactPerson = buildPerson(remark, phone, idCard, null, avatarUrl, isMale);
                    sendRequest(contactPerson);
                }
                break;
            default:
                ErrorDialogManager.showError(getApplicationContext(), 16, result);
                break;
        }
    }

    private void sendRequest(ContactPerson contactPerson) {
        // With a network, the screen stays open and CreateFriendSyncCallback handles the outcome.
        // Without one, the contact is only saved locally, a toast says so, and the screen closes.
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            cacheController.syncContactPerson(this, contactPerson, null, true, new CreateFriendSyncCallback(this));
        } else {
            cacheController.saveContactPerson(contactPerson);
            ToastUtils.show(getApplicationContext(), getString(R.string.tip_save_data_locale));
            finish();
        }
    }

    /**
     * 构建ContactPerson
     */
    private ContactPerson buildPerson(String remark, String phone, String idCard, String location,
                                      String headPortraits, Boolean isMale) {

        ContactPerson contactPerson = new ContactPerson();

        // 如果自身是提供者，必写
        contactPerson.setPhone(phone);

        contactPerson.setRemark(remark);
        contactPerson.setIDCard(idCard);
        // Age is filled in only for 18-character ID numbers; shorter IDs leave it unset.
        if (!TextUtils.isEmpty(idCard) && idCard.length() == 18) {
            int age = Integer.parseInt(AccountUtils.getAgeFromIdCard(idCard));
            contactPerson.setAge(age);
        }

        contactPerson.setLocation(location);
        contactPerson.setHeadPortraits(headPortraits);
        // This may be null when no ID card was entered.
        contactPerson.setGender(isMale);

        /**
         * 关注关系
         */
        contactPerson.setCare(false);
        /**
         * 允许发送信息。
         */
        contactPerson.setAllowchat(false);
        /**
         * 允许测量.
         */
        contactPerson.setAllowgauge(false);
        /**
         * 允许编辑.
         */
        contactPerson.setAllowedit(false);
        /**
         * 允许接受推送.
         */
        contactPerson.setAllowpush(false);
        /**
         * 允许查看的数据类型
         */
        contactPerson.setAllowViewType(0);
        /**
         * 是否收费.
         */
        contactPerson.setSubsType(0);
        /**
         * 可调用权限-消息功能
         */
        contactPerson.setAllowchatFM(false);
        /**
         * 可调用权限-消息推送
         */
        contactPerson.setAllowpushFM(false);
        /**
         * 可调用权限-编辑功能
         */
        contactPerson.setAlloweditFM(true);
        /**
         * 可调用权限-丈量功能
         */
        contactPerson.setAllowgaugeFM(true);
        /**
         * 可调用权限-数据查看
         */
        contactPerson.setAllowViewTypeFM(2);
        /**
         * 可调用权限-推送类型
         */
        contactPerson.setAllowPushTypeFM(0);

        /**
         * 状态标记
         */
        contactPerson.setStateFlag(1);

        /**
         * 所属账号
         */
        contactPerson.setBelongAccount(account);

        return contactPerson;
    }

    /**
     * Each call inflates a new popup and replaces the popupWindow reference. The list's rows come
     * from optionAdapter, and PhoneOptionClickListener handles taps on them.
     */
    public void show(View anchor) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        LinearLayout pwWindowLayout = (LinearLayout) inflater.inflate(R.layout.popupwindow_friend_account, null);
        ListView listView = (ListView) pwWindowLayout.findViewById(R.id.lv_account_for_failed_add);
        listView.setAdapter(optionAdapter);
        listView.setOnItemClickListener(new PhoneOptionClickListener(this));

        popupWindow = new PopupWindow(pwWindowLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that, together with setOutsideTouchable, a touch outside
        // the popup dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        popupWindow.showAsDropDown(anchor);
    }
}
