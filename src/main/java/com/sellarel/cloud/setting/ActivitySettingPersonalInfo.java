/*
 * Shows the current account's head portrait and nickname, and opens the nickname and
 * account-detail screens. The view is filled in onStart, and the screen listens on PropertyCenter
 * only between onStart and onStop. A property_refresh_account event re-reads the current account
 * and redraws, so changes made elsewhere appear while the screen is visible.
 */
package com.sellarel.cloud.setting;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.CloudImageLoader;
import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.mcloud.base.data.bean.Account;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * 个人资料：头像与昵称，昵称进入修改昵称，账号资料进入资料绑定页。
 */
public class ActivitySettingPersonalInfo extends BasePermissionActivity implements OnClickListener, PropertyChangeListener {

	private ImageView headPortrait;
	private TextView nicknameText;

	/**
	 * Static entry point; it starts this screen with no extras.
	 */
	public static void start(Context context) {
		context.startActivity(new Intent(context, ActivitySettingPersonalInfo.class));
	}

	@Override
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);
		LayoutParams layout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View customView = LayoutInflater.from(this).inflate(R.layout.actionbar_custom_view, null);
		((TextView) customView.findViewById(R.id.subActionBarTitle)).setText(R.string.userInformation);
		ImageButton back = (ImageButton) customView.findViewById(R.id.subActionBarHome);
		back.setImageResource(R.drawable.back_bt);
		back.setOnClickListener(this);
		actionBar.setCustomView(customView, layout);
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_setting_personal_info);
		headPortrait = (ImageView) findViewById(R.id.personal_head_portrait);
		nicknameText = (TextView) findViewById(R.id.personal_nickname_text);
		findViewById(R.id.personal_nickname_layout).setOnClickListener(this);
		findViewById(R.id.personal_info_layout).setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reading the account on every start also covers events fired while the listener was
		// removed.
		showAccount(AccountProxy.getInstance().getCurrentAccount());
		PropertyCenter.getInstance().addPropertyChangeListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Removing the listener here pairs with the add in onStart, so PropertyCenter stops
		// calling this screen once it is stopped.
		PropertyCenter.getInstance().removePropertyChangeListener(this);
	}

	private void showAccount(Account account) {
		// With no current account, the views keep whatever they showed before.
		if (account == null) {
			return;
		}
		// An empty portrait URL leaves the image view unchanged rather than clearing it.
		if (!TextUtils.isEmpty(account.getHeadPortRait())) {
			CloudImageLoader.getLoader().displayImage(account.getHeadPortRait(), headPortrait);
		}
		// A missing or empty nickname shows the unknow string instead.
		nicknameText.setText(TextUtils.isEmpty(account.getNickname()) ? getString(R.string.unknow) : account.getNickname());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.subActionBarHome) {
			finish();
		} else if (id == R.id.personal_nickname_layout) {
			// The nickname screen is opened with the tag setting_personal_info as its second
			// argument.
			ActivitySettingChangeNickName.start(this, "setting_personal_info");
		} else if (id == R.id.personal_info_layout) {
			startActivity(new Intent(this, ActivitySettingInfoTied.class));
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Other property names are ignored.
		if ("property_refresh_account".equals(event.getPropertyName())) {
			showAccount(AccountProxy.getInstance().getCurrentAccount());
		}
	}
}
