/*
 * Edits a nickname, either the signed-in account's or a baby's, chosen by the JUMP_FROM extra. The
 * start methods set the extras, preLoadData reads any stored nickname from TemporaryData, and
 * postInitUI prefills the field with it, though a babyName extra overrides that text. The save
 * button in the custom action bar goes through onClick. A JUMP_FROM of "setting_personal_info"
 * leads to saveAccountNickname, and any other value, or none, leads to checkAccount for the baby.
 * Both run the same local checks before handing the trimmed text to an async update, whose
 * listener or callback finishes the activity on success.
 */
package com.sellarel.cloud.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.account.AccountUtils;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.pregnancy.ActivityBabyInfoDetail;
import com.sellarel.cloud.pregnancy.controller.BabyController;
import com.sellarel.component.CleanableEditText;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.bean.Account;

import java.io.UnsupportedEncodingException;

/**
 * 昵称详细页面
 */
public class ActivitySettingChangeNickName extends BasePermissionActivity implements OnClickListener {

	private CleanableEditText nicknameInput;
	/**
	 * Taken from TemporaryData under "nickname" in preLoadData; it stays null if that key is
	 * absent, and then the field is not prefilled.
	 */
	private String nickname;

	private TextView countText;
	private TextView saveText;

	/**
	 * When from is "setting_personal_info", saving updates the account nickname; any other from
	 * value is sent down the baby path on save.
	 */
	public static void start(Context context, String from) {
		Intent intent = new Intent(context, ActivitySettingChangeNickName.class);
		intent.putExtra("JUMP_FROM", from);
		context.startActivity(intent);
	}

	@Deprecated
	public static void startForBaby(Context context, String from, int babyId, String babyName) {
		Intent intent = new Intent(context, ActivitySettingChangeNickName.class);
		intent.putExtra("JUMP_FROM", from);
		intent.putExtra("babyId", babyId);
		intent.putExtra("babyName", babyName);
		context.startActivity(intent);
	}

	@Override
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);
		android.support.v7.app.ActionBar.LayoutParams lp = new android.support.v7.app.ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View customActionBar = LayoutInflater.from(this).inflate(R.layout.custom_actionbar, null);
		TextView title = (TextView) customActionBar.findViewById(R.id.title);

		ImageButton leftBtn = (ImageButton) customActionBar.findViewById(R.id.left);
		leftBtn.setImageResource(R.drawable.cloud_ic_back);
		// Both buttons share this activity as listener, and onClick tells them apart by view id.
		leftBtn.setOnClickListener(this);

		ImageButton rightBtn = (ImageButton) customActionBar.findViewById(R.id.right);
		rightBtn.setImageResource(R.drawable.cloud_ic_save);
		rightBtn.setOnClickListener(this);

		actionBar.setCustomView(customActionBar, lp);
		// The title names a baby only when JUMP_FROM equals the simple name of
		// ActivityBabyInfoDetail; a missing extra or any other value shows the account title.
		if (getIntent() != null && getIntent().hasExtra("JUMP_FROM")) {
			if (getIntent().getStringExtra("JUMP_FROM").equals(ActivityBabyInfoDetail.class.getSimpleName())) {
				title.setText(R.string.baby_nickname);
			} else {
				title.setText(R.string.account_nickname);
			}
		} else {
			title.setText(R.string.account_nickname);
		}
	}

	@Override
	protected void preLoadData(Bundle savedInstanceState) {
		super.preLoadData(savedInstanceState);
		if (TemporaryData.containsKey("nickname")) {
			nickname = (String) TemporaryData.get("nickname");
		}
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_me_setting_personal_nickname_detail);

		nicknameInput = (CleanableEditText) findViewById(R.id.et_edit);
		countText = (TextView) findViewById(R.id.tv_count);
		saveText = (TextView) findViewById(R.id.tv_save);
	}

	@Override
	protected void postInitUI() {

		if (getIntent() != null && getIntent().hasExtra("JUMP_FROM")) {
			if (getIntent().getStringExtra("JUMP_FROM").equals(ActivityBabyInfoDetail.class.getSimpleName())) {
				// Same JUMP_FROM test as the title, here choosing the label of the save text.
				saveText.setText(R.string.saved);
			} else {
				saveText.setText(R.string.save);
			}
		} else {
			saveText.setText(R.string.save);
		}

		if (!TextUtils.isEmpty(nickname)) {
			nicknameInput.setText(nickname);
			// Puts the cursor after the last character so typing continues the prefilled name.
			nicknameInput.setSelection(nickname.length());
			updateCount(nickname.length());
		}
		// Runs after the nickname prefill, so a babyName extra replaces it; in that case the
		// cursor and the count text are not updated.
		if (getIntent() != null && getIntent().hasExtra("babyName")) {
			nicknameInput.setText(getIntent().getStringExtra("babyName"));

		}
		nicknameInput.setOnEditorActionListener(new NicknameEditorListener(this));
	}


	/**
	 * Fills the hint_input_limit template with the given length, e.g. 3 for "abc"; in this class
	 * it is called only when a stored nickname is prefilled.
	 */
	private void updateCount(int lenth) {
		String template = getResources().getString(R.string.hint_input_limit);
		countText.setText(String.format(template, lenth));
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.left:
			finish();
			break;
		case R.id.right:

			if (getIntent() != null) {
				String value = getIntent().getStringExtra("JUMP_FROM");
				// TextUtils.equals treats a missing extra (null) as unequal, so an intent without
				// JUMP_FROM saves as a baby name.
				if (TextUtils.equals(value, "setting_personal_info")) {
					try {
						saveAccountNickname();
					} catch (UnsupportedEncodingException e) {
						// An encoding failure from getBytes("GBK") is only logged: no toast
						// appears and the activity stays open.
						e.printStackTrace();
					}
				} else {
					try {
						checkAccount();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			} else {
				try {
					saveAccountNickname();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			break;
		}
	}

	/**
	 * Validates the trimmed text and, if every check passes and validateBabyName returns 0, asks
	 * BabyController to update field "name" for the babyId extra (0 if absent).
	 * BabyNameUpdateListener then finishes the activity on success.
	 */
	final void checkAccount() throws UnsupportedEncodingException {

		final String trim = nicknameInput.getText().toString().trim();

		if (!isValidNickname(trim)) {
			ToastUtils.show(ActivitySettingChangeNickName.this, R.string.toast_nickname_no_english);
			return;
		}
		// lenthN is 0 only when every character is a digit, and lenthL is 0 only when every
		// character is a letter; e.g. "7" gives lenthN 0, while "7a" has length 2 and passes the
		// next check.
		final int lenthN = trim.replaceAll("[0-9]", "").length();
		final int lenthL = trim.replaceAll("[a-z]*[A-Z]*", "").length();
		// a single digit or a single letter alone is rejected
		if ((lenthN == 0 || lenthL == 0) && trim.length() == 1) {
			ToastUtils.show(ActivitySettingChangeNickName.this, R.string.toast_nickname_no_pure_number);
			return;
		}
		// GBK encodes ASCII in one byte and Chinese ideographs in two, so the 8-byte limit allows
		// eight letters or four ideographs; "abcd12345" (9 bytes) is rejected.
		if (trim.getBytes("GBK").length > 8) {
			ToastUtils.show(ActivitySettingChangeNickName.this, R.string.toast_nickname_more_than_four_character);
			return;
		}
		int code = AccountUtils.validateBabyName(trim);
		switch (code) {
		case 0:
			BabyController.getInstance().updateBabyInfo(getIntent().getIntExtra("babyId", 0), "name", trim, new BabyNameUpdateListener(this, trim));
			break;
		default:
			// Any non-zero code from validateBabyName goes to the error dialog together with 17,
			// and no update is sent.
			ErrorDialogManager.showErrorCodeDialog(ActivitySettingChangeNickName.this, 17, code, true);
			break;
		}
	}

	private boolean isValidNickname(String trim) {
		String temp = trim.replaceAll("[\u4e00-\u9fa5]*[a-z]*[A-Z]*\\d*-*_*\\s*", "");
		return temp.length() == 0;

	}

	final void saveAccountNickname() throws UnsupportedEncodingException {
		final String trim = nicknameInput.getText().toString().trim();
		// The validator result is computed first but acted on only in the switch below, after the
		// local checks have passed.
		int code = AccountUtils.validateNickname(trim);

		if (!isValidNickname(trim)) {
			ToastUtils.show(ActivitySettingChangeNickName.this, R.string.toast_nickname_valid_character_is_chinese);
			return;
		}
		final int lenthN = trim.replaceAll("[0-9]", "").length();
		final int lenthL = trim.replaceAll("[a-z]*[A-Z]*", "").length();
		// a single digit or a single letter alone is rejected
		if ((lenthN == 0 || lenthL == 0) && trim.length() == 1) {
			ToastUtils.show(ActivitySettingChangeNickName.this, R.string.nickname_single_char_invalid);
			return;
		}
		if (trim.getBytes("GBK").length > 8) {
			ToastUtils.show(ActivitySettingChangeNickName.this, R.string.toast_nickname_more_than_four_character);
			return;
		}
		switch (code) {
		case 0:

			Account account = null;
			try {
				// The new nickname is set on the object returned by clone(), not on the one
				// getCurrentAccount returns. That object goes to login with NicknameSaveCallback,
				// which finishes the activity on result 0.
				account = (Account) AccountProxy.getInstance().getCurrentAccount().clone();
				account.setNickname(trim);
			} catch (CloneNotSupportedException e) {
				account = null;
				e.printStackTrace();
			}
			AccountProxy.getInstance().login(account, new NicknameSaveCallback(this));
			break;
		default:
			ErrorDialogManager.showErrorCodeDialog(ActivitySettingChangeNickName.this, 15, code, true);
			break;
		}

	}

}
