/*
 * Shows a prospective friend and sends the friend request. The person arrives through
 * TemporaryData under key_contact_person, written by launch, or from the saved instance state
 * after recreation. preLoadData draws it at once, postInitUI refreshes it from the server by
 * phone, and the apply button copies selected fields into a new ContactPerson that the contact
 * controller sends. A successful send closes the screen with a toast telling whether the request
 * is pending or already agreed.
 */
package com.sellarel.cloud.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.CloudImageLoader;
import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.cloudtask.TaskLauncher;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.widget.CustomDialogProgressWithImage;
import com.sellarel.cloud.contact.person.ContactPersonController;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.component.RoundedImageView;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看申请
 * 
 */
public class ActivityApplyFriendDetail extends BasePermissionActivity implements View.OnClickListener {

	/**
	 * Contact controller from ContactModule; sendApply does nothing when it is null.
	 */
	private ContactPersonController contactCache;

	/**
	 * Current account captured in preLoadData and set as owner of the request built in
	 * applyFriend.
	 */
	private Account account;

	private RoundedImageView avatarView;
	private TextView nicknameView;

	private TextView ageView;
	private ImageView genderView;
	private Button applyButton;

	/**
	 * The displayed person. It stays null when neither TemporaryData nor the saved state holds
	 * one, and then showPerson, checkAccount and applyFriend are all skipped.
	 */
	ContactPerson person;

	/**
	 * Stamps the passed object itself with the current account before saving it to TemporaryData,
	 * so the new screen reads it from there and not from the Intent.
	 */
	public static void launch(Context context, ContactPerson person) {
		person.setBelongAccount(AccountProxy.getInstance().getCurrentAccount());
		TemporaryData.save("key_contact_person", person);
		Intent intent = new Intent(context, ActivityApplyFriendDetail.class);
		context.startActivity(intent);
	}

	@Override
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);
		ActionBar.LayoutParams customParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,
				Gravity.CENTER);

		LayoutInflater inflater = LayoutInflater.from(this);
		// With a non-null parent, this two-argument inflate attaches the layout to the new
		// LinearLayout and returns that LinearLayout. The wrapper therefore becomes the custom
		// view, and the lookups below search inside it.
		View customView = inflater.inflate(R.layout.custom_actionbar, new LinearLayout(this));
		TextView textView = (TextView) customView.findViewById(R.id.tv_title);
		ImageButton back = (ImageButton) customView.findViewById(R.id.ibt_back);
		textView.setText(R.string.contact_apply_title);
		back.setImageResource(R.drawable.icon_back_selector);
		back.setOnClickListener(this);
		actionBar.setCustomView(customView, customParams);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the person as a Parcelable so preLoadData can restore it when TemporaryData does
		// not hold the key.
		outState.putParcelable("key_contact_person", person);
	}

	@Override
	protected void preLoadData(Bundle savedInstanceState) {
		super.preLoadData(savedInstanceState);
		setContentView(R.layout.activity_contact_apply);

		contactCache = (ContactPersonController) ContactModule.getInstance().getCacheController();
		account = AccountProxy.getInstance().getCurrentAccount();

		// TemporaryData is checked first, so a value left there by launch takes priority over the
		// saved state.
		if (TemporaryData.containsKey("key_contact_person")) {
			person = (ContactPerson) TemporaryData.get("key_contact_person");
		} else if (savedInstanceState != null && savedInstanceState.containsKey("key_contact_person")) {
			person = (ContactPerson) savedInstanceState.get("key_contact_person");
		}
		avatarView = (RoundedImageView) findViewById(R.id.iv_avatar);
		nicknameView = (TextView) findViewById(R.id.tv_nickname);
		ageView = (TextView) findViewById(R.id.tv_izbirtinday);
		genderView = (ImageView) findViewById(R.id.iv_gender);
		// showPerson uses the four views found just above, so it has to stay after those lookups.
		showPerson();
		applyButton = (Button) findViewById(R.id.bt_apply);
		applyButton.setOnClickListener(this);
	}

	@Override
	protected void postInitUI() {
		super.postInitUI();
		// checkAccount calls person.getPhone(), so it is skipped while person is null.
		if (person != null)
			checkAccount();
	}

	/**
	 * Repeats the server lookup by phone behind a progress dialog. On status 0, each JSON field
	 * that is present and not null overwrites the matching field of the existing person, the
	 * current account is reattached and the view is redrawn. Other statuses leave the person
	 * unchanged.
	 */
	private void checkAccount() {
		CustomDialogProgressWithImage dialog = new CustomDialogProgressWithImage(this, getString(R.string.manager_device_requetsforactivate_msg),
				getResources().getDrawable(R.drawable.ic_launcher));
		TaskLauncher.startChat(this, person.getPhone(), null, dialog, /** addfriend */
		new TaskListener() {

			@Override
			public void onPostExecute(int process, StatusInfo status) {
				super.onPostExecute(process, status);
				switch (status.getCode()) {
				case 0:
					JsonResponse response = (JsonResponse) status;
					JSONObject resultJson = response.getJson();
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
						// An unparsable birthday leaves date null, which is still passed to
						// DateUtils.calculateAge.
						if (resultJson.has("birthday") && !resultJson.isNull("birthday")) {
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

						// True only for the exact value 男; showPerson then draws icon_male, and
						// any other string gives icon_female.
						if (resultJson.has("gender") && !resultJson.isNull("gender")) {
							person.setGender(resultJson.getString("gender").equals("男"));
						}

						if (resultJson.has("tall") && !resultJson.isNull("tall")) {
							person.setHeight(resultJson.getString("tall"));
						}
						person.setBelongAccount(AccountProxy.getInstance().getCurrentAccount());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					showPerson();
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Age text comes from string concatenation. A null gender hides the gender icon instead of
	 * picking one.
	 */
	final void showPerson() {
		if (person == null)
			return;
		nicknameView.setText(person.getNickname());
		CloudImageLoader.getLoader().displayImage(person.getDisplayHeadPortraits(), avatarView);
		ageView.setText("" + person.getAge());
		if (person.getGender() == null) {
			genderView.setVisibility(View.GONE);
		} else {
			genderView.setBackgroundResource(person.getGender() ? R.drawable.icon_male : R.drawable.icon_female);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibt_back:
			finish();
			break;
		case R.id.bt_apply:
			applyFriend();
			break;
		}
	}

	/**
	 * Copies only some fields: the phone (or the email when the phone is empty), the nickname as
	 * remark, location, head portrait, gender and ID card, with this screen's account as owner.
	 * Example: a person with an empty phone and a non-empty email is sent with that email in the
	 * phone field.
	 */
	private void applyFriend() {
		if (person == null)
			return;
		ContactPerson newContactPerson = new ContactPerson();

		newContactPerson.setPhone(person.getPhone());
		if (TextUtils.isEmpty(person.getPhone())) {
			newContactPerson.setPhone(person.getEmail());
		}
		newContactPerson.setRemark(person.getNickname());
		newContactPerson.setLocation(person.getLocation());
		newContactPerson.setHeadPortraits(person.getHeadPortraits());
		newContactPerson.setGender(person.getGender());
		newContactPerson.setBelongAccount(account);
		newContactPerson.setIDCard(person.getIDCard());
		sendApply(newContactPerson);
	}

	/**
	 * 发送好友请求，并在发送完成之后自行关闭当前Activity
	 * 
	 * @param mContactPerson
	 */
	private void sendApply(ContactPerson mContactPerson) {
		// With no controller, nothing is sent and no feedback is shown.
		if (contactCache != null)
			/**
			 * 加好友
			 */
			contactCache.syncContactPerson(this, mContactPerson, null, true, new TaskCallback() {

				@Override
				public void onTaskEvent(int what, Object obj) {

					// Code 0 carries the resulting ContactPerson and finishes the screen. Codes
					// 41000 and 41002 show their own toasts and keep the screen open. Any other
					// code goes to ErrorDialogManager.showError with 16 and the code.
					switch (what) {
					case 0: {

						ContactPerson contactPerson = (ContactPerson) obj;

						// A non-null false isActive shows contact_apply_sent; true or null shows
						// contact_apply_agreed.
						if (contactPerson.isActive() != null && !contactPerson.isActive()) {
							ToastUtils.show(getApplicationContext(), getString(R.string.contact_apply_sent));
						} else {
							ToastUtils.show(getApplicationContext(), getString(R.string.contact_apply_agreed));
						}
						finish();
						break;
					}
					case 41000: {
						ToastUtils.show(getApplicationContext(), getString(R.string.contact_friends_exceed_limt));
						break;
					}
					case 41002: {
						ToastUtils.show(getApplicationContext(), getString(R.string.contact_sync_addselffriend));
						break;
					}

					default:
						ErrorDialogManager.showError(ActivityApplyFriendDetail.this, 16, what);
						break;
					}
				}
			});

	}
}
