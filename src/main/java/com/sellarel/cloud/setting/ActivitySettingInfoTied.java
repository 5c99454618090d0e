/*
 * Shows the signed-in account's profile (avatar, nickname, id, real name, phone, id card, email,
 * location) and sends each editable row to its edit screen. initUI binds the views, and postInitUI
 * fills them from AccountProxy's current account and then wires the row clicks, so initUI must run
 * first. Between onStart and onDestroy the activity is registered with PropertyCenter. While
 * registered, a "property_refresh_account" event rereads the current account and redraws it
 * through the same showAccountInfo path.
 */
package com.sellarel.cloud.setting;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.CloudImageLoader;
import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.component.RoundedImageView;
import com.sellarel.mcloud.base.data.bean.Account;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Acts as its own click listener for the action-bar back button and the five rows, and as a
 * property listener for account refreshes.
 */
public class ActivitySettingInfoTied extends BasePermissionActivity
		implements OnClickListener, PropertyChangeListener {

	/**
	 * Clickable rows; they only get listeners in checkAccount, after the first fill.
	 */
	private LinearLayout idCardLayout;
	private LinearLayout realNameLayout;
	private LinearLayout phoneLayout;
	private LinearLayout emailLayout;
	private LinearLayout addressLayout;

	/**
	 * Value views written by showAccountInfo; they stay null until initUI has run.
	 */
	private TextView nicknameText;
	private TextView idText;
	private RoundedImageView headPortrait;
	private TextView idCardText;
	private TextView realNameText;
	private TextView phoneText;
	private TextView emailText;
	private TextView locationText;

	@Override
	protected void onStart() {
		super.onStart();
		AccountProxy proxy = AccountProxy.getInstance();

		// Asks AccountProxy for the current account's details on every start; the page itself only
		// redraws when propertyChange sees a refresh event.
		proxy.requestCurrentAccountDetail();

		// 添加属性监听
		PropertyCenter.getInstance().addPropertyChangeListener(this);
	}

	@Override
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);

		// The custom view is inflated with a null parent, so these full-size params are what
		// setCustomView lays it out with.
		LayoutParams layout = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View mActionbar_custom_view = LayoutInflater.from(this).inflate(
				R.layout.actionbar_custom_view, null);

		// title
		TextView title = (TextView) mActionbar_custom_view
				.findViewById(R.id.subActionBarTitle);
		title.setText(R.string.userInformation);

		ImageButton back = (ImageButton) mActionbar_custom_view
				.findViewById(R.id.subActionBarHome);
		back.setImageResource(R.drawable.back_bt);
		// The back button shares onClick, where its id R.id.subActionBarHome finishes the
		// activity.
		back.setOnClickListener(this);

		actionBar.setCustomView(mActionbar_custom_view, layout);
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_setting_informationtied);

		realNameLayout = (LinearLayout) this
				.findViewById(R.id.llt_realName_setting_setting_information);
		phoneLayout = (LinearLayout) this
				.findViewById(R.id.llt_phone_setting_information);
		idCardLayout = (LinearLayout) this
				.findViewById(R.id.llt_idCard_setting_information);
		emailLayout = (LinearLayout) this
				.findViewById(R.id.llt_email_setting_information);
		addressLayout = (LinearLayout) this
				.findViewById(R.id.llt_address_setting_information);

		realNameText = (TextView) findViewById(R.id.accountName_in_setting_setting_information);
		phoneText = (TextView) findViewById(R.id.accountPhone_in_setting_setting_information);
		idCardText = (TextView) findViewById(R.id.accountIdCard_in_setting_setting_information);
		emailText = (TextView) findViewById(R.id.accountEmail_in_setting_setting_information);
		locationText = (TextView) findViewById(R.id.accountAddress_in_setting_setting_information);
		// idText is only written when the account id is not -1.
		idText = (TextView) this.findViewById(R.id.accountId);

		nicknameText = (TextView) findViewById(R.id.accountNickname);
		headPortrait = (RoundedImageView) findViewById(R.id.accountHeadPortrait);

	}

	@Override
	protected void postInitUI() {
		// Draws the cached account first; a null account leaves the views as inflated.
		showAccountInfo(AccountProxy.getInstance().getCurrentAccount());
		// Row clicks are wired only after the first fill.
		checkAccount();
	}

	/**
	 * 设置各信息项的点击监听
	 */
	private void checkAccount() {
		realNameLayout.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		idCardLayout.setOnClickListener(this);
		emailLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
	}

	/**
	 * Each text field falls back to R.string.unknow when its value is null or empty, so a cleared
	 * field does not keep old text; a null account returns without touching any view.
	 */
	public void showAccountInfo(Account account) {
		if (account == null) {
			return;
		}

		// Without a portrait URL the image view keeps whatever it already shows.
		if (!TextUtils.isEmpty(account.getHeadPortRait())) {
			CloudImageLoader.getLoader().displayImage(
					account.getHeadPortRait(), headPortrait);
		}

		if (!TextUtils.isEmpty(account.getNickname())) {
			nicknameText.setText(account.getNickname());
		} else {
			nicknameText.setText(R.string.unknow);
		}

		// -1 marks an unknown id and leaves idText unchanged; otherwise, for example id 42, the
		// number is formatted into the account_div_id string.
		if (account.getId() != -1) {
			idText.setText(String.format(getString(R.string.account_div_id),
					account.getId()));
		}

		if (!TextUtils.isEmpty(account.getRealName())) {
			realNameText.setText(account.getRealName());
		} else {
			realNameText.setText(R.string.unknow);
		}
		if (!TextUtils.isEmpty(account.getPhone2())) {
			phoneText.setText(account.getPhone2());
		} else {
			phoneText.setText(R.string.unknow);
		}
		if (!TextUtils.isEmpty(account.getIDCard())) {
			idCardText.setText(account.getIDCard());
		} else {
			idCardText.setText(R.string.unknow);
		}
		if (!TextUtils.isEmpty(account.getEmail2())) {
			emailText.setText(account.getEmail2());
		} else {
			emailText.setText(R.string.unknow);
		}
		if (!TextUtils.isEmpty(account.getLocation())) {
			locationText.setText(account.getLocation());
		} else {
			locationText.setText(R.string.unknow);
		}
	}

	/**
	 * 监听点击
	 */
	@Override
	public void onClick(View v) {

		int id = v.getId();
		// Four rows open the same editor and tell it which field to edit through the "key_type"
		// extra, the address row opens its own screen with no extra, and unknown ids do nothing.
		switch (id) {
		case R.id.subActionBarHome:
			finish();
			break;
		case R.id.llt_realName_setting_setting_information:
			Intent intent_name = new Intent(this,
					ActivitySettingUpdateInfoTied.class);
			// The extra values follow the Account getter names: realName, phone2, IDCard, email2.
			intent_name.putExtra("key_type", "realName");
			startActivity(intent_name);
			break;
		case R.id.llt_phone_setting_information:
			Intent intent_phone = new Intent(this,
					ActivitySettingUpdateInfoTied.class);
			intent_phone.putExtra("key_type", "phone2");
			startActivity(intent_phone);
			break;
		case R.id.llt_idCard_setting_information:
			Intent intent_idCard = new Intent(this,
					ActivitySettingUpdateInfoTied.class);
			intent_idCard.putExtra("key_type", "IDCard");
			startActivity(intent_idCard);
			break;
		case R.id.llt_email_setting_information:
			Intent intent_email = new Intent(this,
					ActivitySettingUpdateInfoTied.class);
			intent_email.putExtra("key_type", "email2");
			startActivity(intent_email);
			break;
		case R.id.llt_address_setting_information:
			Intent intent_address = new Intent(this,
					ActivitySettingChangeAddress.class);
			startActivity(intent_address);
			break;
		default:
			break;
		}

	}

	/**
	 * 接收属性变更
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		// Other property names are ignored; the account is reread from AccountProxy rather than
		// taken from the event.
		if (evt.getPropertyName().equals("property_refresh_account")) {
			Account account = AccountProxy.getInstance().getCurrentAccount();
			// Exceptions while drawing are printed and swallowed so they do not leave the listener
			// call.
			try {
				showAccountInfo(account);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters so PropertyCenter stops calling back into the destroyed activity.
		PropertyCenter.getInstance().removePropertyChangeListener(this);
	}
}
