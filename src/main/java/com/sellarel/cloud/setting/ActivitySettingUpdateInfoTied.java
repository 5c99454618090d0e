/*
 * Edits one account detail, chosen by the "key_type" extra: real name, second email, ID card,
 * second phone or location. start passes the key and can store a temporary account in
 * TemporaryData. preInitUI picks the title and the account to edit, renderActionBar shows that
 * title with cancel and confirm buttons, and initUI sets up the single input for the chosen key.
 * The confirm button or the keyboard's Go action calls saveInfo, which validates the text, applies
 * it to a clone of the account and hands the clone to AccountProxy; the callback closes the screen
 * on success.
 */
package com.sellarel.cloud.setting;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.account.AccountUtils;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.component.CleanableEditText;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.bean.Account;

import java.io.UnsupportedEncodingException;

public class ActivitySettingUpdateInfoTied extends BasePermissionActivity implements OnClickListener {

    private TextView titleView;
    private CleanableEditText inputEdit;
    private String titleText;
    private String typeKey;
    private Account account;

    /**
     * The key should be one of the five strings compared in preInitUI and initUI. Any other key
     * leaves the title null and the input unconfigured, and saveInfo then saves the account with
     * no field changed.
     */
    public static void start(Context context, String key, Account tempAccount) {
        Intent intent = new Intent(context, ActivitySettingUpdateInfoTied.class);
        intent.putExtra("key_type", key);
        // A null tempAccount stores nothing, so the screen edits the current account unless an
        // entry under "key_account" is already present.
        if (tempAccount != null)
            TemporaryData.save("key_account", tempAccount);
        context.startActivity(intent);
    }

    @Override
    protected void preInitUI() {
        // titleText is filled in before updateActionBar is called at the end of this method;
        // renderActionBar reads it for the action bar title.
        typeKey = getIntent().getStringExtra("key_type");
        if (typeKey.equals("realName")) {
            titleText = getResources().getString(R.string.setting_title_real_name);
        } else if (typeKey.equals("email2")) {
            titleText = getResources().getString(R.string.setting_title_email2);
        } else if (typeKey.equals("IDCard")) {
            titleText = getResources().getString(R.string.setting_title_idcard);
        } else if (typeKey.equals("phone2")) {
            titleText = getResources().getString(R.string.setting_title_phone2);
        } else if (typeKey.equals("location")) {
            titleText = getResources().getString(R.string.setting_title_location);
        }
        // 允许上层传递一个临时的account
        account = AccountProxy.getInstance().getCurrentAccount();
        // A temporary account stored by start takes precedence over the current account, so an
        // account other than the logged-in one can be edited here.
        if (TemporaryData.containsKey("key_account")) {
            account = (Account) TemporaryData.get("key_account");
        }
        updateActionBar();
    }

    @Override
    protected void renderActionBar(ActionBar actionBar) {
        super.renderActionBar(actionBar);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View contentView = LayoutInflater.from(this).inflate(R.layout.custom_actionbar_back_title, null);

        // title
        TextView title = (TextView) contentView.findViewById(R.id.tv_title_actionBar);
        title.setText(titleText);

        // back
        ImageButton back = (ImageButton) contentView.findViewById(R.id.imageBtn_back_actionBar);
        // The back button shows a cancel icon and the save button an OK icon; both route to
        // onClick, which tells them apart by view id.
        back.setImageResource(R.drawable.selector_personalinformationview_ic_cancel);
        back.setOnClickListener(this);

        // save
        ImageButton save = (ImageButton) contentView.findViewById(R.id.imageBtn_save_actionBar);
        save.setImageResource(R.drawable.selector_personalinformationview_ic_ok);
        save.setOnClickListener(this);
        actionBar.setCustomView(contentView, layoutParams);
    }

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_setting_update_info_tied);
        titleView = (TextView) findViewById(R.id.tv_club_title);
        inputEdit = (CleanableEditText) findViewById(R.id.edit_input_tied);

        // Only one helper runs, chosen by the same key comparisons as in preInitUI. Each helper
        // sets the label, the length limits, the starting text from account and, for most keys,
        // the keyboard type.
        if (typeKey.equals("realName")) {
            checkAccount();
        } else if (typeKey.equals("email2")) {
            initEmailInput();
        } else if (typeKey.equals("IDCard")) {
            initIdCardInput();
        } else if (typeKey.equals("phone2")) {
            initPhoneInput();
        } else if (typeKey.equals("location")) {
            initLocationInput();
        }
    }

    /**
     * Sets up the input for a real name: a person-name keyboard, a LengthFilter of 15 characters,
     * and the current name with the cursor placed after it.
     */
    private void checkAccount() {
        titleView.setText(R.string.setting_label_real_name);
        inputEdit.setMaxLength(getResources().getInteger(R.integer.limit_realname));
        inputEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
        inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        inputEdit.setText(account.getRealName());
        // The cursor is moved only when a name exists; with a null name the field stays empty.
        if (account.getRealName() != null) {
            inputEdit.setSelection(account.getRealName().length());
        }
    }

    private void initEmailInput() {
        titleView.setText(R.string.setting_label_email2);
        inputEdit.setMaxLength(getResources().getInteger(R.integer.limit_email));
        // Emails are capped at 64 characters and use the email keyboard; setEmailMode is switched
        // on only for this key.
        inputEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(64) });
        inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        inputEdit.setEmailMode(true);
        inputEdit.setText(account.getEmail2());
        if (account.getEmail2() != null) {
            inputEdit.setSelection(account.getEmail2().length());
        }
    }

    private void initIdCardInput() {
        titleView.setText(R.string.setting_label_idcard);
        inputEdit.setMaxLength(getResources().getInteger(R.integer.limit_id_card));
        // ID card input is capped at 18 characters and keeps the default keyboard, since no input
        // type is set here.
        inputEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });

        inputEdit.setText(account.getIDCard());
        if (account.getIDCard() != null) {
            inputEdit.setSelection(account.getIDCard().length());
        }
    }

    private void initPhoneInput() {
        titleView.setText(R.string.setting_label_phone2);
        inputEdit.setMaxLength(getResources().getInteger(R.integer.limit_phone));
        // Phone input is capped at 11 characters and uses a numeric phone keyboard.
        inputEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
        inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_CLASS_PHONE);
        inputEdit.setText(account.getPhone2());
        if (account.getPhone2() != null) {
            inputEdit.setSelection(account.getPhone2().length());
        }
    }

    private void initLocationInput() {
        titleView.setText(R.string.setting_label_location);
        inputEdit.setMaxLength(getResources().getInteger(R.integer.limit_address));
        // Location allows up to 110 characters. Unlike the other fields, its text is set only when
        // it is non-null, and the cursor is not moved to the end.
        inputEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(110) });
        if (account.getLocation() != null) {
            inputEdit.setText(account.getLocation());
        }
    }

    @Override
    protected void postInitUI() {
        titleView.setOnClickListener(this);
        inputEdit.setOnClickListener(this);
        // Pressing the keyboard's Go action saves, the same as the confirm button.
        inputEdit.setOnEditorActionListener(new EditorActionListener(this));
    }

    @Override
    public void onClick(View v) {
        // Only the action bar buttons act here. Clicks on the label and the input, which
        // postInitUI also routes to this method, match no case and do nothing.
        switch (v.getId()) {
        case R.id.imageBtn_back_actionBar:
            finish();
            break;
        case R.id.imageBtn_save_actionBar:
            saveInfo();
            break;
        }
    }

    final void saveInfo() {
        // Surrounding whitespace is trimmed before validation, so "  Li  " is checked and saved as
        // "Li".
        String inputText = inputEdit.getText().toString().trim();
        Account copyAccount = null;
        try {
            // Changes go to a clone so the held account stays unchanged until AccountProxy takes
            // the new one. If cloning fails, copyAccount stays null and nothing is saved.
            copyAccount = (Account) account.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        if (copyAccount != null) {
            if (typeKey.equals("realName")) {
                // A real name must pass two checks. First come the local character and length
                // rules in validateRealName, which show a toast on failure; then
                // AccountUtils.checkRealName runs, and any nonzero code it returns is shown in a
                // dialog.
                if (validateRealName(inputText)) {
                    int result = AccountUtils.checkRealName(inputText);
                    if (result != 0x00) {
                        ErrorDialogManager.showErrorCodeDialog(this, 15, result, true);
                        return;
                    }
                    copyAccount.setRealName(inputText);
                } else {
                    return;
                }
            } else if (typeKey.equals("email2")) {
                int result = AccountUtils.checkEmail(inputText);
                if (result != 0x00) {
                    ErrorDialogManager.showErrorCodeDialog(this, 15, result, true);
                    return;
                }
                copyAccount.setEmail2(inputText);
            } else if (typeKey.equals("IDCard")) {
                // Unlike the other fields, ID card errors are shown with showError rather than
                // showErrorCodeDialog.
                int result = AccountUtils.validateIdCard(inputText);
                // An empty ID card is accepted regardless of validateIdCard, so the field can be
                // cleared.
                if ("".equals(inputText)) result = 0x00;
                if (result != 0x00) {
                    ErrorDialogManager.showError(this, 15, result);
                    return;
                }
                copyAccount.setIDCard(inputText);
            } else if (typeKey.equals("phone2")) {
                int result = AccountUtils.checkPhone(inputText);
                if (result != 0x00) {
                    ErrorDialogManager.showErrorCodeDialog(this, 15, result, true);
                    return;
                }
                copyAccount.setPhone2(inputText);
            } else if (typeKey.equals("location")) {
                // Location is saved as typed, with no validation, so an empty string clears it.
                copyAccount.setLocation(inputText);
            }

            // Saving needs a current account; with none, the edit is dropped and the screen stays
            // open.
            Account currentAccount = AccountProxy.getInstance().getCurrentAccount();
            if (currentAccount != null) {
                // Editing the logged-in account goes through login with AccountUpdateCallback,
                // which also announces an account refresh. Editing any other account goes through
                // loginWithMode with AccountSaveCallback, which only closes the screen on success.
                if (currentAccount.getId() == copyAccount.getId()) {
                    AccountProxy.getInstance().login(copyAccount, new AccountUpdateCallback(this));
                } else {
                    AccountProxy.getInstance().loginWithMode(this, copyAccount.getId(), copyAccount, new AccountSaveCallback(this));
                }
            }
        }
    }

    /** 验证真实姓名 */
    private boolean validateRealName(String realName) {
        // The rules apply in order: only allowed characters, no single digit or single ASCII
        // letter, and at most 8 bytes in GBK. Each failure shows its own toast and returns false.
        if (!isValidCharacters(realName)) {
            ToastUtils.show(this, R.string.real_name_invalid_character);
            return false;
        } else if (realName.replaceAll("[0-9]", "").length() == 0 || realName.replaceAll("[a-z]*[A-Z]*", "").length() == 0) {
            if (realName.length() == 1) {
                ToastUtils.show(this, R.string.real_name_single_char_invalid);
                return false;
            }
        }

        try {
            // GBK encodes each Chinese character in 2 bytes and each ASCII character in 1. The
            // 8-byte cap therefore allows four Chinese characters or eight ASCII letters, while
            // "中华人民共" is 10 bytes and is refused.
            if (realName.getBytes("GBK").length > 8) {
                ToastUtils.show(this, R.string.real_name_too_long);
                return false;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /** 判断字符串是否合法 */
    private boolean isValidCharacters(String s) {
        // Deletes every CJK ideograph in the U+4E00–U+9FA5 range, ASCII letter, digit, hyphen,
        // underscore and whitespace character. Anything left is a disallowed character, so "中文!"
        // leaves "!" and fails.
        s = s.replaceAll("[\u4E00-\u9fa5]*[a-z]*[A-Z]*\\d*-*_*\\s*", "");
        return s.length() == 0;
    }

}
