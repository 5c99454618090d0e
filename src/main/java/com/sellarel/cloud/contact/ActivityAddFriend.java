/*
 * Screen for adding a contact: the user can type a phone number to search, open the phone-contacts
 * list, or go straight to creating a friend. A typed number is checked for network and
 * phone-number format, wrapped in a ContactPerson owned by the current account and passed to
 * addPerson. With network, addPerson asks the server through TaskLauncher.startChat. A found
 * user's JSON is copied into a new ContactPerson and shown in ActivityApplyFriendDetail, while
 * status 41800 leads to a confirm dialog that opens ActivityCreateFriend. Without network,
 * addPerson looks for a matching phone in the local contact cache before opening
 * ActivityCreateFriend.
 */
package com.sellarel.cloud.contact;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.account.AccountUtils;
import com.sellarel.cloud.base.cloudtask.TaskLauncher;
import com.sellarel.cloud.comp.widget.CustomDialogProgressWithImage;
import com.sellarel.cloud.contact.cache.ContactPersonCache;
import com.sellarel.cloud.contact.person.ContactPersonController;
import com.sellarel.component.CleanableEditText;
import com.sellarel.component.DialogColors;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.NetworkUtil;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请好友，搜索手机号
 * 
 */
public class ActivityAddFriend extends BasePermissionActivity implements View.OnClickListener {

	/**
	 * Contact controller fetched in preLoadData; only its cache is used here, to look for an
	 * existing contact with the same phone when addPerson runs without network.
	 */
	private ContactPersonController contactCache;

	/**
	 * Current account read in preLoadData and set as the owner of the ContactPerson that
	 * searchPhone builds.
	 */
	private Account account;
	ImageView searchButton;
	CleanableEditText phoneInput;
	LinearLayout phoneFriendsLayout, createFriendLayout;

	/** 新建朋友的昵称 */
	String nickname = "";
	/** 新建朋友的头像 */
	String avatar;

	/**
	 * Starts the screen with a plain Intent and no extras; everything else it needs is read from
	 * AccountProxy and ContactModule in preLoadData.
	 */
	public static void launch(Context context) {
		Intent intent = new Intent(context, ActivityAddFriend.class);
		context.startActivity(intent);
	}

	@Override
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);
		ActionBar.LayoutParams customParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,
				Gravity.CENTER);

		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated with a null parent, so the root's XML layout params are not applied; the
		// MATCH_PARENT params built above are passed to setCustomView instead.
		View customView = inflater.inflate(R.layout.custom_actionbar, null);
		TextView title = (TextView) customView.findViewById(R.id.tv_title);
		ImageButton back = (ImageButton) customView.findViewById(R.id.ibt_back);
		title.setText(getString(R.string.contact_add));
		back.setImageResource(R.drawable.icon_back_selector);
		// The back button routes through onClick, whose ibt_back case finishes the activity.
		back.setOnClickListener(this);
		actionBar.setCustomView(customView, customParams);
	}

	@Override
	protected void preLoadData(Bundle savedInstanceState) {
		super.preLoadData(savedInstanceState);
		contactCache = (ContactPersonController) ContactModule.getInstance().getCacheController();
		account = AccountProxy.getInstance().getCurrentAccount();

	}

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_contact_addfriend);
		phoneInput = (CleanableEditText) findViewById(R.id.et_phone);
		phoneFriendsLayout = (LinearLayout) findViewById(R.id.ll_addfriend_bycontacts);
		createFriendLayout = (LinearLayout) findViewById(R.id.ll_addfriend_create);
		searchButton = (ImageView) findViewById(R.id.iv_search);
	}

	@Override
	protected void postInitUI() {
		super.postInitUI();
		phoneFriendsLayout.setOnClickListener(this);
		createFriendLayout.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		phoneInput.setOnEditorActionListener(new OnEditorActionListener() {

			// Only the IME Go action triggers a search: the text is normalized with
			// AccountUtils.formatAccount and written back so the user sees what is searched, then
			// searched. Returning false leaves the event to the editor's default handling.
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_GO) {
					String keyworld = AccountUtils.formatAccount(phoneInput.getText().toString());
					phoneInput.setText(keyworld);
					searchPhone(keyworld);
				}

				return false;
			}
		});
	}

	@Override
	protected void onStart() {
		// Runs on every start, so the three sections are made visible and both hints are reset
		// each time the screen comes back to the foreground.
		super.onStart();
		findViewById(R.id.ll_addfriend_bycontacts).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_addfriend_create).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_addfriend_search).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.empty_text)).setHint(R.string.contact_add_search_hint);
		((TextView) findViewById(R.id.et_phone)).setHint(R.string.contact_add_phone_hint);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibt_back:
			finish();
			break;
		case R.id.ll_addfriend_bycontacts:
			ActivityListPhoneFriendState.start(this);
			break;
		case R.id.ll_addfriend_create:
			ActivityCreateFriend.startWithNickname(this, null, null);
			break;
		case R.id.iv_search:
			// Unlike the Go action, the search icon passes the raw text without formatAccount, so
			// the number must pass isPhoneNumber exactly as typed.
			String mEditString = phoneInput.getText().toString();
			searchPhone(mEditString);
			break;
		}

	}

	/**
	 * Guards run in order. With no network the user sees contact_sync_nonetwork, and a string that
	 * fails isPhoneNumber gets contact_sync_addfriend_alert. Only a valid number reaches
	 * addPerson, inside a ContactPerson that carries that phone and the current account.
	 */
	private void searchPhone(String mEditString) {
		if (NetworkUtil.isNetworkAvailable(this)) {
			if (AccountUtils.isPhoneNumber(mEditString)) {
				ContactPerson person = new ContactPerson();
				person.setPhone(mEditString);
				person.setBelongAccount(account);
				addPerson(person);
			} else {
				ToastUtils.show(this, getString(R.string.contact_sync_addfriend_alert));
			}
		} else {
			ToastUtils.show(this, getString(R.string.contact_sync_nonetwork));
		}
	}

	/**
	 * Confirm opens ActivityCreateFriend with the searched phone plus the nickname and avatar
	 * fields; cancel only dismisses. The caller in addPerson catches and logs any exception thrown
	 * while building or showing the dialog.
	 */
	final void showConfirmDialog(final String phone) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, DialogColors.getDialogTheme());
		builder.setTitle(getString(R.string.tip_default));
		builder.setMessage(getString(R.string.contact_sync_hintmessage));
		builder.setNeutralButton(getString(R.string.comfirm), new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				ActivityCreateFriend.startWithAvatar(ActivityAddFriend.this, phone, nickname, avatar);
			}
		});
		builder.setNegativeButton(getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Only the phone of the given person is used. With network, the lookup runs as a server task
	 * behind a progress dialog and the result is handled later in onPostExecute. Without network,
	 * the local cache decides whether to open ActivityCreateFriend or report an existing contact.
	 */
	private void addPerson(final ContactPerson person) {
		final String phone = person.getPhone();
		if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
			CustomDialogProgressWithImage dialog = new CustomDialogProgressWithImage(this,
					getString(R.string.manager_device_requetsforactivate_msg), getResources().getDrawable(R.drawable.ic_launcher));

			TaskLauncher.startChat(this, phone, null, dialog, /** addfriend */
			new TaskListener() {

				// Status 0 builds a fresh ContactPerson from the response JSON instead of reusing
				// the argument; each field is copied only when its key is present and not JSON
				// null, so absent fields stay unset.
				@Override
				public void onPostExecute(int process, StatusInfo status) {
					super.onPostExecute(process, status);
					switch (status.getCode()) {
					case 0:
						ContactPerson person = new ContactPerson();
						JsonResponse response = (JsonResponse) status;
						JSONObject resultJson = response.getJson();
						// A JSONException skips the remaining fields, but fields already copied
						// are kept and the person is still passed to ActivityApplyFriendDetail.
						try {
							if (resultJson.has("username") && !resultJson.isNull("username")) {
								person.setUsername(resultJson.getString("username"));
							}
							if (resultJson.has("phone") && !resultJson.isNull("phone")) {
								person.setPhone(resultJson.getString("phone"));
							}
							if (resultJson.has("weight") && !resultJson.isNull("weight")) {
								person.setWeight(resultJson.getString("weight"));
							}
							if (resultJson.has("idcode") && !resultJson.isNull("idcode")) {
								person.setIDCard(resultJson.getString("idcode"));
							}
							if (resultJson.has("birthday") && !resultJson.isNull("birthday")) {
								// A birthday not matching yyyy-MM-dd is logged and leaves date
								// null, and that null is still passed to DateUtils.calculateAge.
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
								Date date = null;
								try {
									date = sdf.parse(resultJson.getString("birthday"));
								} catch (ParseException e) {
									e.printStackTrace();
								}
								person.setAge(DateUtils.calculateAge(date));
							}
							if (resultJson.has("nickname") && !resultJson.isNull("nickname")) {
								person.setNickname(resultJson.getString("nickname"));
							}
							if (resultJson.has("email") && !resultJson.isNull("email")) {
								person.setEmail(resultJson.getString("email"));
							}
							if (resultJson.has("location") && !resultJson.isNull("location")) {
								person.setLocation(resultJson.getString("location"));
							}
							if (resultJson.has("imagefile") && !resultJson.isNull("imagefile")) {
								person.setHeadPortraits(resultJson.getString("imagefile"));
							}

							// Gender becomes true only for the exact value 男 and false for any
							// other string; showPerson in ActivityApplyFriendDetail draws
							// icon_male for true.
							if (resultJson.has("gender") && !resultJson.isNull("gender")) {
								person.setGender(resultJson.getString("gender").equals("男"));
							}

							if (resultJson.has("tall") && !resultJson.isNull("tall")) {
								person.setHeight(resultJson.getString("tall"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

						// The person is handed over through ActivityApplyFriendDetail.launch,
						// which stores it in TemporaryData rather than in the Intent.
						ActivityApplyFriendDetail.launch(ActivityAddFriend.this, person);
						break;
					// For status 41800, a WeChat account only gets the errorcode_account_wechat
					// toast, and any other value gets the confirm dialog that leads to
					// ActivityCreateFriend.
					case 41800:
						if (AccountUtils.isWechatAccount(phone)) {
							ToastUtils.show(getApplicationContext(), getString(R.string.errorcode_account_wechat));
						} else {
							try {
								showConfirmDialog(phone);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						break;
					// Any other status code ends the callback with no further action here.
					default:
						break;
					}
				}
			});
		} else {
			// An empty phone does nothing. A value that is neither a phone number nor a WeChat
			// account shows contact_sync_addfriend_alert and stops. A WeChat account with no
			// network shows toast_wechat_nonetwork and stops.
			if (!TextUtils.isEmpty(phone)) {
				if (AccountUtils.isPhoneNumber(phone) || AccountUtils.isWechatAccount(phone)) {
					if (AccountUtils.isWechatAccount(phone)) {
						if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
							;
						} else {
							ToastUtils.show(getApplicationContext(), getString(R.string.toast_wechat_nonetwork));
							return;
						}
					}
				} else {
					ToastUtils.show(getApplicationContext(), getString(R.string.contact_sync_addfriend_alert));
					return;
				}

				// Linear scan over a snapshot of the contact cache for an exact phone match via
				// TextUtils.equals; the first match wins.
				ContactPerson found = null;
				ContactPersonCache contactPool = (ContactPersonCache) contactCache.getCache();

				for (ContactPerson user : contactPool.snapshot()) {

					if (TextUtils.equals(user.getPhone(), phone)) {
						found = user;
						break;
					}
				}
				// With no match, ActivityCreateFriend receives the phone, the nickname held in the
				// input's tag and the avatar field as extras, and this screen finishes. A match
				// shows contact_sync_exist with the phone filled into its format string.
				if (found == null) {
					Intent intent = new Intent(this, ActivityCreateFriend.class);
					intent.putExtra("phone", phone);
					intent.putExtra("nickname", (String) phoneInput.getTag());
					intent.putExtra("avatar", avatar);
					startActivity(intent);
					finish();
				} else {
					ToastUtils.show(getApplicationContext(), String.format(getString(R.string.contact_sync_exist), phone));
				}
			}
		}

	}
}
