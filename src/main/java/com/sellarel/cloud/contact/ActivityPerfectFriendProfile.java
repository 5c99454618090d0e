/*
 * Shows and edits the profile of one contact person, then sends the edits to the server. The
 * contact arrives through TemporaryData or saved state, and requestAccount loads an Account for
 * that contact's ID. A placeholder built from the contact's own fields fills the page until the
 * server replies. Edit dialogs write only to a cloned working copy (accountCopy) that getAccount
 * hands out, while account keeps the loaded values. saveProfile sends the copy, and on success
 * syncFromAccount copies it back into contactPerson and account. A second list of contacts
 * attached to this person is loaded, added to and deleted through ContactPersonController, and its
 * size decides which hint is shown.
 */
package com.sellarel.cloud.contact;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarel.CloudImageLoader;
import com.sellarel.Constants;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.account.AccountUtils;
import com.sellarel.cloud.base.cloudtask.TaskLauncher;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.contact.adapter.AdapterPerfectFriendProfile;
import com.sellarel.cloud.contact.adapter.ProfileActionListener;
import com.sellarel.cloud.contact.person.ContactPersonController;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.dialog.numberpick.NumberPickCallback;
import com.sellarel.cloud.dialog.numberpick.NumberPickDialogHelper;
import com.sellarel.cloud.setting.ActivitySettingUpdateInfoTied;
import com.sellarel.cloud.widget.DatePickerAlertDialog;
import com.sellarel.cloud.widget.OnDatePickedListener;
import com.sellarel.component.CleanableEditText;
import com.sellarel.component.DialogColors;
import com.sellarel.component.RoundedImageView;
import com.sellarel.component.numberpicker.NumberPickerDialog;
import com.sellarel.component.numberpicker.PickerCallback;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.activity.BaseActivity;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * The activity is the click listener for the action bar and every editable row, and it listens to
 * PropertyCenter broadcasts, reacting to three property names in propertyChange.
 */
public class ActivityPerfectFriendProfile extends BaseActivity implements
		View.OnClickListener, PropertyChangeListener {

	TextView birthdayText, tallText, phoneText;
	private TextView weightText;
	TextView genderText;
	private TextView nicknameText;

	// Data
	Account account;
	/**
	 * The contact being edited, and every server call here is keyed by its contact person ID; many
	 * methods dereference it without a check.
	 */
	private ContactPerson contactPerson;
	/**
	 * Stays null until the first load callback and is replaced wholesale by each later load; its
	 * size drives updateContactListState.
	 */
	List<ContactPerson> contactPersons; // 联系列表信息
	/**
	 * The working clone that all edit dialogs change; account keeps the last loaded or saved
	 * values until saveProfile succeeds and syncFromAccount copies the edits back.
	 */
	private Account accountCopy;
	/**
	 * Built in postInitUI before loadContactList, so the list callbacks can always refresh it.
	 */
	AdapterPerfectFriendProfile adapter;

	// views
	private LinearLayout genderRow;
	private TextView idCardText;
	private ImageView headImage;
	private View idCardRow;
	private View birthdayRow;
	private View weightRow;
	private View tallRow;
	private View phoneRow;
	private ListView contactList;
	private TextView emptyHint;
	private ImageView avatarEditButton;
	private RoundedImageView headPortrait;

	/**
	 * 启动一个Activity
	 * 
	 * @param context
	 * @param cpPerson
	 */
	public static void start(Context context, ContactPerson cpPerson) {
		// The contact travels through TemporaryData under the same key that preLoadData reads and
		// onSaveInstanceState writes, not through Intent extras.
		TemporaryData.save("key_contact_person", cpPerson);
		context.startActivity(new Intent(context,
				ActivityPerfectFriendProfile.class));
	}

	@Override
	protected void preLoadData(Bundle savedInstanceState) {
		super.preLoadData(savedInstanceState);
		// Saved state is checked first, so a recreated activity restores the contact it last
		// saved.
		if (savedInstanceState != null) {
			contactPerson = savedInstanceState.getParcelable("key_contact_person");
		} else if (TemporaryData.containsKey("key_contact_person")) {
			contactPerson = (ContactPerson) TemporaryData.get("key_contact_person");
			// Only a flag explicitly set to false closes the page; a null flag is treated as
			// editable.
			if (contactPerson.getAlloweditFM() != null&& !contactPerson.getAlloweditFM()) {
				AccountProxy.getInstance().getCurrentAccount();
				if (AppConfig.DEBUG) {
					ToastUtils.show(getApplicationContext(), "无修改他人资料的权限");
				}

				finish();
				return;
			}
		}

		// Null here means neither saved state nor TemporaryData supplied a contact, so the page
		// closes instead of starting a request.
		if (contactPerson == null) {
			if (AppConfig.DEBUG) {
				ToastUtils.show(getApplicationContext(), "空参数传入:异常关闭");
			}
			finish();
		} else {
			// Builds the placeholder account straight away and starts the server fetch.
			requestAccount();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Paired with the restore branch in preLoadData, under the same key.
		outState.putParcelable("key_contact_person", contactPerson);
	}

	@Override
	protected void preInitUI() {
		ActionBar actionBar = getSupportActionBar();
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View customActionBarView = LayoutInflater.from(this).inflate(
				R.layout.layout_custom_actionbar, null);
		TextView title = (TextView) customActionBarView
				.findViewById(R.id.tv_actionbar_title);
		title.setText(R.string.profile_title);

		title.setOnClickListener(this);

		ImageView left = (ImageView) customActionBarView
				.findViewById(R.id.iv_actionbar_left);
		left.setImageResource(R.drawable.x_btn_title_back);
		left.setOnClickListener(this);

		Button right = (Button) customActionBarView
				.findViewById(R.id.bt_actionbar_right);
		// Clearing the background leaves only the save text on the button.
		right.setBackgroundResource(0);
		right.setText(R.string.profile_save);
		right.setOnClickListener(this);

		actionBar.setCustomView(customActionBarView, lp);

		// Setting only DISPLAY_SHOW_CUSTOM turns off the other action bar display options, so just
		// the custom view is drawn.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_perfectfriendprofile);

		// 获取头像修改按钮
		avatarEditButton = (ImageView) findViewById(R.id.portrait_edit);

		// 身份证号
		idCardText = (TextView) findViewById(R.id.idcard_tv);
		// 出生日期
		birthdayText = (TextView) findViewById(R.id.birthday_tv);
		// 身高
		tallText = (TextView) findViewById(R.id.tall_tv);
		// 体重
		weightText = (TextView) findViewById(R.id.weight_tv);
		// 手机号
		phoneText = (TextView) findViewById(R.id.phone_tv);
		// 暂无联系人提示文本
		emptyHint = (TextView) findViewById(R.id.tv_empty_hint);

		// 头像大图
		headImage = (ImageView) findViewById(R.id.headImage);
		// 身份证布局
		idCardRow = findViewById(R.id.id_cardll);
		// 号码布局
		phoneRow = findViewById(R.id.phone_ll);
		// 出生日期布局
		birthdayRow = findViewById(R.id.birthday_ll);
		// 体重布局
		weightRow = findViewById(R.id.weight_ll);
		// 身高布局
		tallRow = findViewById(R.id.tall_ll);

		// 联系人列表
		contactList = (ListView) findViewById(R.id.plist);

		nicknameText = (TextView) findViewById(R.id.nickname_tv);

		headPortrait = (RoundedImageView) findViewById(R.id.headPortrait);

		genderRow = (LinearLayout) findViewById(R.id.gender_ll);
		genderText = (TextView) findViewById(R.id.gender_tv);
	}

	@Override
	protected void postInitUI() {
		// fillProfile can throw, for example when the age taken from the ID card is not a number,
		// and the catch keeps the listener and adapter setup below running.
		try {
			fillProfile();
		} catch (Exception e) {
			e.printStackTrace();
		}
		idCardRow.setOnClickListener(this);
		avatarEditButton.setOnClickListener(this);
		phoneRow.setOnClickListener(this);
		genderRow.setOnClickListener(this);
		birthdayRow.setOnClickListener(this);
		weightRow.setOnClickListener(this);
		tallRow.setOnClickListener(this);

		adapter = new AdapterPerfectFriendProfile(this);
		// Only long presses act, opening the delete confirmation; short taps do nothing.
		adapter.setListener(new ProfileActionListener() {
			@Override
			public void onPersonLongClick(ContactPerson person) {
				showDeleteConfirm(person);
			}

			@Override
			public void onPersonClick(ContactPerson person) {
			}
		});
		contactList.setAdapter(adapter);
		// Needs the adapter set first, because the load callback refreshes it.
		loadContactList();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Lets propertyChange receive PropertyCenter broadcasts.
		PropertyCenter.getInstance().addPropertyChangeListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PropertyCenter.getInstance().removePropertyChangeListener(this);
	}

	private void showGenderDialog() {
		// The returned working copy is what the dialog changes, so a choice shows on screen but
		// reaches the server only through saveProfile.
		final Account account = getAccount(false);
		if (account == null) {
			return;
		}

		// Null or male preselects item 0 and female preselects item 1, the same order fillProfile
		// uses to show the gender text.
		final int gender = account.isMale() == null || account.isMale() ? 0
				: 1;

		AlertDialog dialog = new AlertDialog.Builder(this,
				DialogColors.getDialogTheme())
				.setSingleChoiceItems(
						getResources().getStringArray(R.array.gender), gender,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Item 0 sets male and item 1 sets female, matching the gender
								// array order.
								switch (which) {
								case 0:
									account.setMale(true);
									genderText
											.setText(getResources()
													.getStringArray(
															R.array.gender)[0]);
									if (dialog != null)
										dialog.dismiss();
									break;
								case 1:
									account.setMale(false);
									genderText
											.setText(getResources()
													.getStringArray(
															R.array.gender)[1]);
									if (dialog != null)
										dialog.dismiss();
									break;

								default:
									break;
								}

							}
						}).create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * 填写联系人资料信息
	 */
	final void fillProfile() {
		// Contact values are written first and the account's nickname and portrait replace them
		// when present. Each field is written only when its value is non-null, so a missing value
		// leaves the current text.
		if (contactPerson != null) {
			if (contactPerson.getNickname() != null) {
				nicknameText.setText(contactPerson.getNickname());
			}
			if(!TextUtils.isEmpty(contactPerson.getDisplayHeadPortraits())){
				CloudImageLoader.getLoader().displayImage(contactPerson.getDisplayHeadPortraits(), headPortrait);
			}
			if (account != null) {
				// The masked ID is shown first; fillFromIdCard then fills the birthday and gender
				// texts only while they are empty, and may set the account's birthday, which the
				// birthday step below then formats.
				if (account.getIDCard() != null) {
					if (idCardText != null) {
						idCardText.setText(account.getIDCardSecret());
					}
					fillFromIdCard();
				}
				if (account.getPhone() != null) {
					phoneText.setText(account.getPhone());
					// Once a phone is known its row stops reacting to taps here.
					phoneRow.setOnClickListener(null);
				}
				if (account.getNickname() != null) {
					nicknameText.setText(account.getNickname());
				}
				
				if(!TextUtils.isEmpty(account.getHeadPortRait())){
					CloudImageLoader.getLoader().displayImage(account.getHeadPortRait(), headPortrait);
				}

				if (account.getBirthday() != null) {
					birthdayText.setText(DateUtils.formatTime(account.getBirthday()
							.getTime(), DateUtils.DATE_PATTERN));
				}
				// A zero height is treated as unset, so the row stays blank instead of showing 0.
				if (account.getTall() != null && account.getTall() != 0) {
					tallText.setText(String.valueOf(account.getTall().intValue()));
					tallText.append(Constants.UNIT_ch_CM);
				}
				if (account.getWeight() != null) {
					// The Float's text form is shown, so 60f appears as "60.0" followed by the
					// unit.
					weightText.setText(String.valueOf(account.getWeight()));
					weightText.append(Constants.UNIT_ch_KG);
				}
				Boolean male = account.isMale();
				if (male != null) {
					if (male) {
						genderText.setText(getResources().getStringArray(
								R.array.gender)[0]);
					} else {
						genderText.setText(getResources().getStringArray(
								R.array.gender)[1]);
					}
				}
			}
		}
	}

	/**
	 * 填写了联系人信息后也该更新列表状态
	 */
	final void updateContactListState() {
		// Empty list: add hint and add button shown. Two or more: limit hint on a dark background
		// and add button hidden. Exactly one: hint hidden. A null list leaves the views unchanged.
		if (contactPersons != null) {
			if (contactPersons.size() <= 0) {
				// 如果列表中，没有Item，显示提示
				emptyHint.setVisibility(View.VISIBLE);
				emptyHint.setText(R.string.profile_add_hint);
				emptyHint.setBackgroundColor(getResources().getColor(
						android.R.color.white));
				avatarEditButton.setVisibility(View.VISIBLE);
			} else if (contactPersons.size() >= 2) {

				emptyHint.setVisibility(View.VISIBLE);
				emptyHint.setBackgroundColor(getResources().getColor(R.color.RGB_40_57_91));
				emptyHint.setText(R.string.profile_max_hint);
				avatarEditButton.setVisibility(View.GONE);

			} else {
				emptyHint.setVisibility(View.GONE);
				avatarEditButton.setVisibility(View.VISIBLE);
			}
		}
	}

	public void showBirthdayPicker() {
		if (account == null) {
			return;
		}
		// With no birthday the picker opens on 1 January 1960; Calendar months start at 0.
		Calendar calendar = Calendar.getInstance();
		if (account.getBirthday() != null) {
			calendar.setTime(account.getBirthday());
		} else {
			calendar.set(1960, 0, 1);
		}

		long period = System.currentTimeMillis();

		// Dates can be picked from 1 January 1900 up to the current moment.
		GregorianCalendar calendar2 = new GregorianCalendar(1900, 0, 1);
		long periodOld = calendar2.getTimeInMillis();

		DatePickerAlertDialog dpDialog = new DatePickerAlertDialog(this,
				new OnDatePickedListener() {

					@Override
					public void onDatePicked(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

						// The picker's month starts at 0, hence the +1. There is no zero padding,
						// so 5 March 1990 becomes "1990-3-5" before DateUtils parses it with
						// DATE_PATTERN.
						String date = year + "-" + (monthOfYear + 1) + "-"
								+ dayOfMonth;
						birthdayText.setText(date);

						// Only the working copy is changed; the value is sent later by
						// saveProfile.
						Account account = getAccount(false);
						if (account != null) {
							account.setBirthday(DateUtils.parse(date,
									DateUtils.DATE_PATTERN));
						}
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), periodOld, period);
		dpDialog.setCanceledOnTouchOutside(false);
		dpDialog.setTitle(getString(R.string.profile_choose_birthdate));

		dpDialog.show();
	}

	/**
	 * 弹出升高设置对话框。
	 */
	private void showTallPicker() {

		if (account == null) {
			return;
		}
		// With no height, or a height of 0, the picker starts at 0xA0 (160) cm; its range is 10 to
		// 239.
		int tall = account.getTall() != null
				&& account.getTall() != 0 ? account.getTall().intValue()
				: 0xA0;

		NumberPickDialogHelper
				.buildPickerDialog(this, new NumberPickCallback() {

					@Override
					public void onConfirm(Object value) {
						tallText.setText(value + Constants.UNIT_ch_CM);
						Account account = getAccount(false);
						if (account != null) {
							// The picker hands back an Integer, which is stored as a Float height.
							account.setTall(Float.valueOf((Integer) value));
						}
					}

					@Override
					public void onCancel() {
					}
				}, 10, 239, tall, Constants.UNIT_ch_CM,
						getString(R.string.profile_choose_tall), "确定",
						"取消").show();
	}

	/**
	 * 弹出体重设置对话框。
	 * 
	 * @param view
	 */
	private void showWeightPicker(final TextView view) {
		if (account == null) {
			return;
		}
		// The weight is split at its decimal point into two picker values: 60f gives "60.0", so 60
		// and 0, while 72.5f gives 72 and 5. Only the first digit after the point is used, and the
		// text must contain a point.
		String weight = String.valueOf(account.getWeight() != null ? account.getWeight() : 60f);

		int dotIndex = weight.indexOf(".");
		// The whole-kilogram wheel runs from 1 to 149 and the tenths wheel from 0 to 9.
		Dialog dialog = NumberPickerDialog.showDoublePicker(this,
				Integer.valueOf(weight.substring(0, dotIndex)), 1, 149, Integer
						.valueOf(weight.substring(dotIndex + 1, dotIndex + 2)),
				0, 9, getString(R.string.profile_choose_weight),
				Constants.UNIT_ch_KG, new PickerCallback() {

					@Override
					public void onConfirm(Object value) {

						// The double picker reports its value as a String, which is parsed back to
						// a float.
						float w = Float.valueOf(((String) value));

						view.setText(w + Constants.UNIT_ch_KG);
						Account account = getAccount(false);
						if (account != null) {
							account.setWeight(w);
						}
					}

					@Override
					public void onCancel() {
					}
				});

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Widens the dialog to 90 percent of the screen width, for example 972 px on a 1080 px
		// screen.
		dialog.getWindow().setLayout((int) (metrics.widthPixels * 0.9),
				LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Only the positive button deletes; the negative button just closes the dialog.
	 */
	private void showDeleteConfirm(final ContactPerson person) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				DialogColors.getDialogTheme());
		builder.setTitle(getString(R.string.common_notice_title));
		builder.setMessage(getString(R.string.profile_del_hint));
		builder.setPositiveButton(getString(R.string.common_confirm),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteContact(person);
					}
				});
		builder.setNegativeButton(getString(R.string.common_cancel), null);

		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * 显示添加联系人的弹出框
	 */
	private void showAddContactDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				DialogColors.getDialogTheme());
		View floatView = getLayoutInflater().inflate(
				R.layout.layout_dialog_contact_add, null);

		/* View storage */
		final CleanableEditText remarkEdit = (CleanableEditText) floatView
				.findViewById(R.id.name_et);
		final CleanableEditText phoneEdit = (CleanableEditText) floatView
				.findViewById(R.id.phone_et);
		TextView addButton = (TextView) floatView.findViewById(R.id.add_bt);
		TextView cancelButton = (TextView) floatView
				.findViewById(R.id.cancel_bt);

		builder.setView(floatView);

		final Dialog dialog = builder.create();

		/* Controller */
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String remark = remarkEdit.getText().toString();
				String phone = phoneEdit.getText().toString();
				// checkRemark returning 0 lets the phone check run. Each nonzero code listed below
				// shows its own toast and leaves the dialog open, and any other code shows
				// nothing.
				switch (AccountUtils.checkRemark(remark)) {
				case 0:
					if (AccountUtils.isPhoneNumber(phone)) {
						// 添加联系人
						ContactPerson remarkProfile = new ContactPerson();
						remarkProfile.setRemark(remarkEdit.getText()
								.toString());
						remarkProfile.setPhone(phoneEdit.getText().toString());
						addContact(remarkProfile);
						if (dialog != null) {
							dialog.dismiss();
						}
					} else {
						ToastUtils
								.show(getApplicationContext(),
										getString(R.string.contact_friendly_remark_phone_error));
					}
					break;
				case 10070:
					ToastUtils.show(getApplicationContext(),
							getString(R.string.contact_friendly_remark_empty));
					break;
				case 10071:
					ToastUtils
							.show(getApplicationContext(),
									getString(R.string.contact_friendly_remark_overlong));
					break;
				case 10072:
					ToastUtils.show(getApplicationContext(),
							getString(R.string.contact_friendly_remark_specianl));
					break;
				}
						
			}
		});

		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * 显示联系人手机号添加的弹出框
	 */
	private void showPhoneDialog() {

		// Only a contact without a phone gets the input dialog; otherwise a fixed error dialog
		// appears and nothing is edited.
		if (contactPerson != null) {
			if (!TextUtils.isEmpty(contactPerson.getPhone())) {

				ErrorDialogManager.showError(this, 16, 21001);
				return;
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this,
						DialogColors.getDialogTheme());
				View floatView = getLayoutInflater().inflate(
						R.layout.layout_dialog_contact_add, null);

				/* View storage */
				final CleanableEditText phoneEdit = (CleanableEditText) floatView
						.findViewById(R.id.phone_et);
				LinearLayout nameLayout = (LinearLayout) floatView.findViewById(R.id.name_ll);
				TextView addButton = (TextView) floatView
						.findViewById(R.id.add_bt);
				TextView cancelButton = (TextView) floatView
						.findViewById(R.id.cancel_bt);

				// Reuses the add-contact layout with the name row hidden, so only the phone field
				// is left.
				nameLayout.setVisibility(View.GONE);
				builder.setView(floatView);
				final Dialog dialog = builder.create();

				/* Controller */
				addButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String phone = phoneEdit.getText().toString();
						if (AccountUtils.isPhoneNumber(phone)) {
							// The phone goes into the label and the working copy only; it is sent
							// by saveProfile.
							phoneText.setText(phone);
							Account account = getAccount(false);
							if (account != null) {
								account.setPhone(phone);
							}
							if (dialog != null) {
								dialog.dismiss();
							}
						} else {
							ToastUtils
									.show(getApplicationContext(),
											getString(R.string.contact_friendly_remark_phone_error));
						}
					}
				});

				cancelButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(true);
				dialog.show();
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Dispatches on view id; ids with no case here, such as the title, do nothing.
		switch (view.getId()) {
		case R.id.iv_actionbar_left:
			finish();
			break;
		case R.id.bt_actionbar_right:
			saveProfile();
			break;
		case R.id.portrait_edit:
			showAddContactDialog();
			break;
		case R.id.phone_ll:
			showPhoneDialog();
			break;
		case R.id.id_cardll:// 修改身份证号
			// The ID card is edited in another activity, which receives the working copy.
			ActivitySettingUpdateInfoTied.start(this, "IDCard", getAccount(false));
			break;
		case R.id.birthday_ll:
			showBirthdayPicker();
			break;
		case R.id.tall_ll:
			showTallPicker();
			break;
		case R.id.weight_ll:
			showWeightPicker(weightText);
			break;
		case R.id.gender_ll:
			showGenderDialog();
			break;
		}
	}

	/**
	 * 请求获取Account信息
	 */
	private void requestAccount() {

		if (contactPerson == null) {
			return;
		}

		// For a contact with flag 1 no placeholder is built, so account stays null, getAccount
		// returns null and every editor and saveProfile return early.
		if (contactPerson.getStateFlag().intValue() == 1) {// 本人不获取
			return;
		}
		// A placeholder built from the contact's own fields lets the page show values before the
		// server answers. It is built only once, and the working copy is cloned from it on first
		// use, when the views that fillFromIdCard writes exist.
		if (account == null) {
			account = new Account();
			fillAccountFromContact();
		}

		TaskLauncher.startInfoWithType(this, AccountProxy.getInstance()
				.getCurrentAccount(), contactPerson.getContactPersonID(),
				new TaskListener() {

					@Override
					public void onPostExecute(int taskType, StatusInfo result) {
						// Results that arrive after the page starts finishing are dropped, because
						// the views are being torn down.
						if (ActivityPerfectFriendProfile.this.isFinishing()) {
							return;
						}
						JsonResponse response = (JsonResponse) result;
						switch (response.getCode()) {
						case 0:
							// The server account replaces the placeholder, and getAccount(true)
							// clones it again, so changes made to the earlier working copy are
							// replaced.
							account = Account.createAccount(response);
							getAccount(true);
							fillProfile();
							break;

						default:
							if (account == null) {
								account = new Account();
								fillAccountFromContact();
								getAccount(true);
								fillProfile();
							}
							// The server's code is passed to the shared error dialog.
							ErrorDialogManager.showError(
									ActivityPerfectFriendProfile.this, 16,
									response.getCode());
							break;
						}
					}
				});
	}

	/**
	 * Height and weight are stored as text and parsed with Float.valueOf, which throws on
	 * non-numeric text; empty text is skipped. Phone, ID card and gender are copied as they are,
	 * null included.
	 */
	final void fillAccountFromContact() {
		if (contactPerson != null) {
			account.setId(contactPerson.getContactPersonID());
			String height = contactPerson.getHeight();
			if (!TextUtils.isEmpty(height)) {
				account.setTall(Float.valueOf(height));
			}
			String weight = contactPerson.getWeight();
			if (!TextUtils.isEmpty(weight)) {
				account.setWeight(Float.valueOf(weight));
			}
			account.setPhone(contactPerson.getPhone());
			account.setIDCard(contactPerson.getIDCard());
			account.setMale(contactPerson.getGender());
		}
	}

	/**
	 * 加载联系人列表信息
	 */
	private void loadContactList() {

		if (contactPerson == null) {
			return;
		}

		// Same flag check as requestAccount, so such contacts get no list and no hint.
		if (contactPerson.getStateFlag().intValue() == 1) {// 本人不获如此信息
			return;
		}
		((ContactPersonController) ContactModule.getInstance().getCacheController())
				.loadContactsFromServer(AccountProxy.getInstance()
						.getCurrentAccount(), contactPerson
						.getContactPersonID(), 1, new TaskCallback() {

					@Override
					public void onTaskEvent(int taskEvent, Object obj) {
						if (ActivityPerfectFriendProfile.this.isFinishing()) {
							return;
						}

						// A null result keeps any earlier list, and on a first null load an empty
						// list is created so the add hint shows.
						if (obj != null) {
							contactPersons = (List<ContactPerson>) obj;
						}
						if (contactPersons == null) {
							contactPersons = new ArrayList<ContactPerson>();
						}
						adapter.refresh(contactPersons);
						updateContactListState();
					}
				});
	}

	/**
	 * 添加显示联系人
	 * 
	 * @param person
	 */
	final void addContact(final ContactPerson person) {
		// Expects contactPerson to be set, since its ID becomes the owner of the new contact.
		if (person == null) {
			return;
		}
		((ContactPersonController) ContactModule.getInstance().getCacheController())
				.syncContactPerson(this, person,
						contactPerson.getContactPersonID(), true,
						new TaskCallback() {

							@Override
							public void onTaskEvent(int taskEvent, Object obj) {
								if (ActivityPerfectFriendProfile.this
										.isFinishing()) {
									return;
								}

								switch (taskEvent) {
								case 0:
									// On success (event 0) the person is appended locally instead
									// of reloading the list from the server.
									if (contactPersons == null) {
										contactPersons = new ArrayList<ContactPerson>();
									}
									contactPersons.add(person);
									adapter.refresh(contactPersons);
									updateContactListState();
									break;
								default:
									ErrorDialogManager
											.showError(
													ActivityPerfectFriendProfile.this,
													16, taskEvent);
									break;
								}
							}
						});
	}

	/**
	 * 绑定资料
	 */
	private void saveProfile() {
		// The working copy is sent only when the loaded account, the contact and the copy all
		// exist; otherwise tapping save does nothing.
		final Account account = getAccount(false);
		if (this.account != null && contactPerson != null && account != null) {
			TaskLauncher.startBindWithType(this,
					contactPerson.getContactPersonID(), account,
					new TaskListener() {

						@Override
						public void onPostExecute(int taskType, StatusInfo result) {
							super.onPostExecute(taskType, result);
							if (ActivityPerfectFriendProfile.this.isFinishing()) {
								return;
							}
							JsonResponse response = (JsonResponse) result;
							switch (response.getCode()) {
							case 0:
								// On success the edits are copied back, a "property_cp_list"
								// change is fired with null values so listeners only refresh, and
								// the page closes.
								syncFromAccount();
								PropertyCenter.getInstance().firePropertyChange(
										"property_cp_list", null, null);
								finish();
								break;

							// For this code the server message is shown and the phone label
							// cleared; the working copy loses its phone only when the message
							// contains the phone-number text.
							case 40700:
								ToastUtils.show(
										ActivityPerfectFriendProfile.this,
										response.getMessage());
								phoneText.setText(null);
								if (!TextUtils.isEmpty(response.getMessage()) && response.getMessage().contains("手机号码")) {

									account.setPhone(null);
								}
								break;
							default:
								ErrorDialogManager.showError(
										ActivityPerfectFriendProfile.this, 16,
										response.getCode());
								break;
							}
						}
					});
		}
	}

	/**
	 * 删除联系人
	 * 
	 * @param person
	 */
	final void deleteContact(final ContactPerson person) {
		// Expects contactPersons already loaded, because the success path removes from it.
		if (person == null) {
			return;
		}
		((ContactPersonController) ContactModule.getInstance().getCacheController())
				.updateContactState(person, contactPerson
						.getContactPersonID(), new TaskCallback() {

					@Override
					public void onTaskEvent(int taskEvent, Object obj) {
						if (ActivityPerfectFriendProfile.this.isFinishing()) {
							return;
						}
						switch (taskEvent) {
						case 0:
							// Removes the same object the confirmation dialog was opened for.
							contactPersons.remove(person);
							adapter.refresh(contactPersons);
							updateContactListState();
							break;
						default:
							ErrorDialogManager
									.showError(
											ActivityPerfectFriendProfile.this,
											16, taskEvent);
							break;
						}
					}
				});
	}

	/**
	 * 从账户上同步资料
	 */
	final void syncFromAccount() {
		// Copies the working copy into contactPerson (height and weight as text) and into the
		// loaded account, so both match what was saved. Fields are copied only when non-null,
		// except gender, which is always copied, null included.
		Account account = getAccount(false);
		if (account == null || contactPerson == null) {
			return;
		}
		if (contactPerson == null) {
			return;
		}
		if (account.getBirthday() != null) {
			// Age is recomputed from the birthday, not taken from the ID card.
			contactPerson.setAge(DateUtils.calculateAge(account
					.getBirthday()));
			this.account.setBirthday(account.getBirthday());
		}
		if (account.getTall() != null) {
			contactPerson.setHeight(account.getTall() == null ? null
					: ("" + account.getTall()));
			this.account.setTall(account.getTall());
		}
		if (account.getWeight() != null) {
			// Stored as text, so 65.5f becomes "65.5".
			contactPerson.setWeight("" + account.getWeight());
			this.account.setWeight(account.getWeight());
		}
		if (account.getPhone() != null) {
			contactPerson.setPhone(account.getPhone());
			this.account.setPhone(account.getPhone());
		}
		contactPerson.setGender(account.isMale());
		this.account.setMale(account.isMale());
		// Redraws the page from the updated values.
		fillProfile();
	}

	/**
	 * Works only on an ID card of exactly 18 characters. It fills empty texts and missing fields
	 * and never replaces a value that is already set. It changes the loaded account, not the
	 * working copy, so a clone made afterwards carries the derived birthday and gender.
	 */
	private void fillFromIdCard() {

		if (this.account == null || this.account.getIDCard() == null
				|| this.account.getIDCard().length() != 18) {
			return;
		}

		Account account2 = this.account;
		if (TextUtils.isEmpty(birthdayText.getText().toString())) {
			birthdayText.setText(AccountUtils.getBirthdayFromIdCard(account2
					.getIDCard()));
		}

		if (TextUtils.isEmpty(genderText.getText().toString())) {
			genderText.setText(AccountUtils.getGenderFromIdCard(account2
					.getIDCard()));
		}

		// AccountUtils returns the age as text; Integer.parseInt throws if that text is not a
		// number.
		if (contactPerson.getAge() == null
				|| contactPerson.getAge() == 0) {
			contactPerson.setAge(Integer.parseInt(AccountUtils
					.getAgeFromIdCard(account2.getIDCard())));
		}

		if (account2.getBirthday() == null) {

			String strBirthDay = AccountUtils
					.getBirthdayFromIdCard(account2.getIDCard());
			// A birthday that fails to parse leaves the account's birthday null.
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date date = fmt.parse(strBirthDay);
				account2.setBirthday(date);
			} catch (ParseException e) {
				account2.setBirthday(null);
			}
		}

		// Gender is set only when unknown, and is male only when the ID-derived gender text equals
		// that literal.
		if(account2.isMale() == null){
			account2.setMale("男".equals(AccountUtils.getGenderFromIdCard(account2
					.getIDCard())));
		}

	}

	/**
	 * 获取<i>Account</i>信息。该信息已完成用idCard提取属性的设置，不需要再手动提取。
	 * 
	 * @param force
	 * @return
	 */
	private Account getAccount(boolean force) {

		// Runs on every call so the loaded account has its ID-derived fields before any clone is
		// made.
		fillFromIdCard();

		// Without force the cached copy is returned. With no account a fetch starts and null is
		// returned. Otherwise a fresh clone replaces the cache; for example getAccount(true) after
		// a server reply drops the earlier copy.
		if (accountCopy != null && (!force)) {
			return accountCopy;
		} else if (account == null) {
			requestAccount();
		} else {
			try {
				accountCopy = (Account) account.clone();
				return accountCopy;
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {

		// A connection-state broadcast copies the working copy into the contact and asks the
		// shared contact cache to refresh.
		if (TextUtils.equals(event.getPropertyName(), "property_connect_state")) {
			syncFromAccount();
			ContactPersonController cacheController = (ContactPersonController) ContactModule
					.getInstance().getCacheController();
			if (cacheController != null) {
				cacheController.refresh(null, null, null);
			}
		} else if (TextUtils.equals(event.getPropertyName(),
				"property_refresh_tag")) {
			// A refresh-tag broadcast fetches the account again, and on success the working copy
			// is replaced.
			requestAccount();
		} else if (event.getPropertyName().equals("property_refresh_account")) {
			Account account = getAccount(false);
			if (account == null) {
				account = AccountProxy.getInstance().getCurrentAccount();
			}
			// Only the ID text is refreshed. It is taken from this contact's working copy, or from
			// the current login account when there is none.
			idCardText.setText(account.getIDCardSecret());
		}
	}

}
