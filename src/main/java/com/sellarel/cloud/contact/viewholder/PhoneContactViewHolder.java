/*
 * Shows a phone contact with a status action whose label, enabled state and click behaviour depend
 * on the contact's getMaxIndex value. bindContact picks the status and the first number from
 * namesAt for that index. A click on the status re-reads getMaxIndex. For index 0 it starts adding
 * the contact as a friend through chooseContactNumber. For index 1 it loads the user behind the
 * first number with loadContactDetail. The loaded JSON is copied into a new ContactPerson, which
 * is handed to ActivityApplyFriendDetail.
 */
package com.sellarel.cloud.contact.viewholder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.cloudtask.TaskLauncher;
import com.sellarel.cloud.contact.ActivityApplyFriendDetail;
import com.sellarel.cloud.contact.ActivityCreateFriend;
import com.sellarel.cloud.contact.bean.PhoneContact;
import com.sellarel.component.DialogColors;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.base.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneContactViewHolder extends BaseViewHolder {

	private TextView nameView;
	private TextView descriptionView;
	private TextView statusView;
	private View itemView;
	Context context;

	@Override
	public void fillFromItem(Object item) {
		bindContact((PhoneContact) item);
	}

	public PhoneContactViewHolder(View convertView) {
		super(convertView);
		itemView = convertView;
		context = itemView.getContext();
	}

	@Override
	public void init(View view) {
		nameView = (TextView) view.findViewById(R.id.tv_name);
		descriptionView = (TextView) view.findViewById(R.id.tv_description);
		statusView = (TextView) view.findViewById(R.id.tv_status);
	}

	public void bindContact(final PhoneContact contact) {

		super.fillFromItem(contact);
		nameView.setText(contact.getDisplayName());
		// A fresh builder per bind means the description becomes empty when the list for the index
		// is null or empty, instead of keeping text from an earlier bind.
		StringBuilder builder = new StringBuilder();
		int index = contact.getMaxIndex();

		// Index 0 and 1 show an enabled add or agree label, 2 shows a disabled agreed label, and
		// any other value hides the status. For example, getMaxIndex 2 with numbers [a, b] shows
		// agreed with description a. The default case reads namesAt(-1).
		switch (index) {

		case 0:
			statusView.setVisibility(View.VISIBLE);
			statusView.setEnabled(true);
			statusView.setText(context
					.getString(R.string.text_cloudcontact_add));

			List<String> siglePhoneNum = contact
					.namesAt(0);
			if (siglePhoneNum != null && siglePhoneNum.size() > 0) {
				builder.append(siglePhoneNum.get(0));
			}
			descriptionView.setText(builder.toString());
			break;

		case 1:
			statusView.setVisibility(View.VISIBLE);
			statusView.setEnabled(true);
			statusView.setText(context
					.getString(R.string.text_cloudcontact_agree));

			List<String> receivedPhoneNum = contact
					.namesAt(1);
			if (receivedPhoneNum != null && receivedPhoneNum.size() > 0) {
				builder.append(receivedPhoneNum.get(0));
			}
			descriptionView.setText(builder.toString());
			break;

		case 2:
			statusView.setVisibility(View.VISIBLE);
			statusView.setText(context
					.getString(R.string.text_cloudcontact_agreed));
			statusView.setEnabled(false);
			List<String> sentPhoneNum = contact.namesAt(2);
			if (sentPhoneNum != null && sentPhoneNum.size() > 0) {
				builder.append(sentPhoneNum.get(0));
			}
			descriptionView.setText(builder.toString());
			break;

		default:
			statusView.setVisibility(View.GONE);
			List<String> phoneNum = contact.namesAt(-1);
			if (phoneNum != null && phoneNum.size() > 0) {
				builder.append(phoneNum.get(0));
			}
			descriptionView.setText(builder.toString());
			break;
		}

		statusView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The index is read again at click time rather than taken from the bind. Index 2
				// and other values do nothing, and index 1 with an empty number list also does
				// nothing.
				switch (contact.getMaxIndex()) {
				case 0:
					// 添加为好友
					chooseContactNumber(contact);
					break;
				case 1:
					// 进入好友详情选择响应
					List<String> receivedPhoneNum = contact
							.namesAt(1);
					if (receivedPhoneNum != null && receivedPhoneNum.size() > 0) {
						String phoneNum = receivedPhoneNum.get(0);
						loadContactDetail(phoneNum);
					}
					break;
				}

			}
		});

	}

	/** 添加好友；有单条和多条选择两种情况 */
	final void chooseContactNumber(final PhoneContact contact) {

		// Requires namesAt(0) to be non-null with at least one entry. One number starts
		// ActivityCreateFriend directly, and several open a chooser dialog. Example: two numbers
		// give a two-item list, and tapping the second (which = 1) passes phoneNums[1].
		final List<String> receivedPhoneNum = contact
				.namesAt(0);
		if (receivedPhoneNum.size() > 1) {
			// 选择框
			AlertDialog.Builder builder = new AlertDialog.Builder(
					itemView.getContext(), DialogColors.getDialogTheme());
			builder.setTitle(String.format(
					context.getString(R.string.text_cloudcontact_tips_whichphonenumtochoose),
					contact.getDisplayName()));
			// The array copy lets the dialog list the numbers and lets the click handler index
			// them by which.
			final String[] phoneNums = new String[receivedPhoneNum.size()];
			receivedPhoneNum.toArray(phoneNums);
			builder.setItems(phoneNums, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface di, int which) {
					String phoneNum = phoneNums[which];
					ActivityCreateFriend.startWithNickname(
							itemView.getContext(), phoneNum,
							contact.getDisplayName());
					di.dismiss();
				}
			});
			// A null listener means cancel only closes the dialog.
			builder.setNegativeButton(context.getResources().getString(R.string.text_common_cancel), null);
			builder.show();
		} else {
			// 直接跳转
			ActivityCreateFriend.startWithNickname(itemView.getContext(),
					receivedPhoneNum.get(0), contact.getDisplayName());
		}
	}

	/**
	 * 通过手机号码加载联系人详情
	 */
	private void loadContactDetail(String phoneNum) {
		// The progress dialog shows while the task runs. The listener acts only on status code 0
		// and otherwise does nothing beyond the base onPostExecute.
		TaskLauncher.startChat(context, phoneNum, null, new CustomDialogProgress(context, context.getString(R.string.text_loading_user_info)),
				new TaskListener() {
					@Override
					public void onPostExecute(int taskid, StatusInfo info) {
						super.onPostExecute(taskid, info);
						switch (info.getCode()) {
						case 0:
							ContactPerson contactPerson = new ContactPerson();
							// The cast assumes a successful result is a JsonResponse. Each field
							// is copied only when present and not JSON null, so {"nickname": null}
							// leaves the nickname unset.
							JSONObject response = ((JsonResponse) info).getJson();
							try {
								if (response.has("username")
										&& !response.isNull("username"))
									contactPerson.setUsername(response
											.getString("username"));
								if (response.has("phone")
										&& !response.isNull("phone"))
									contactPerson.setPhone(response
											.getString("phone"));
								if (response.has("weight")
										&& !response.isNull("weight"))
									contactPerson.setWeight(response
											.getString("weight"));
								if (response.has("birthday")
										&& !response.isNull("birthday")) {
									// The birthday must be in yyyy-MM-dd form; if parsing fails,
									// the stack trace is printed and calculateAge receives null.
									SimpleDateFormat formatter = new SimpleDateFormat(
											"yyyy-MM-dd");
									Date date = null;
									try {
										date = formatter
												.parse(response.getString("birthday"));
									} catch (ParseException e) {
										e.printStackTrace();
									}
									contactPerson.setAge(DateUtils
											.calculateAge(date));
								}
								if (response.has("nickname")
										&& !response.isNull("nickname"))
									contactPerson.setNickname(response
											.getString("nickname"));
								if (response.has("email")
										&& !response.isNull("email"))
									contactPerson.setEmail(response
											.getString("email"));
								if (response.has("location")
										&& !response.isNull("location"))
									contactPerson.setLocation(response
											.getString("location"));
								// The JSON keys differ from the setters here: imagefile fills the
								// head portrait and tall fills the height.
								if (response.has("imagefile")
										&& !response.isNull("imagefile"))
									contactPerson.setHeadPortraits(response
											.getString("imagefile"));
								if (response.has("gender")
										&& !response.isNull("gender")) {
									// Gender is true only when the value equals the literal 男
									// exactly; any other value, including one with surrounding
									// spaces, sets false.
									if (response.getString("gender").equals(
											"男"))
										contactPerson.setGender(true);
									else
										contactPerson.setGender(false);
								}
								if (response.has("tall")
										&& !response.isNull("tall"))
									contactPerson.setHeight(response
											.getString("tall"));
							} catch (JSONException e) {
								// A JSONException stops copying at the failing field, but the
								// detail screen still opens with the fields copied so far.
								e.printStackTrace();
							}
							ActivityApplyFriendDetail.launch(context,
									contactPerson);
							break;
						}
					}
				});
	}
}
