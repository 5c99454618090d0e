/*
 * Asks one contact to grant one permission type. start stores the type and the contact in
 * TemporaryData, and preLoadData reads them back, or reads them from saved state after recreation;
 * it closes the screen when no contact is found. Once the views exist, postInitUI sends a request
 * right away using whatever text is in the field. After that, the confirm button sends again only
 * when the user has typed something. From onStart the screen listens on PropertyCenter and closes
 * itself when a "perm_response" push with a non-empty response arrives.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.contact.person.ContactPersonController;
import com.sellarel.component.CleanableEditText;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.defender.CloudPush;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * 申请某位联系人的权限，进入该界面。
 */
public class ActivityApplyFriendPermission extends BasePermissionActivity implements OnClickListener,
		PropertyChangeListener {

	private Button confirmButton;

	private CleanableEditText inputField;

	ContactPerson contact;
	private String permissionType;

	/**
	 * args[0] must be the permission type string and args[1] the ContactPerson; they are stored
	 * under the same keys preLoadData reads. With null args nothing is stored, and the screen then
	 * depends on whatever TemporaryData already holds under those keys.
	 */
	public static void start(Context context, Object... args) {
		if (args != null) {
			TemporaryData.save("type_perm", args[0]);
			TemporaryData.save(ContactPerson.class.getName(), args[1]);
		}
		context.startActivity(new Intent(context, ActivityApplyFriendPermission.class));
	}

	/**
	 * Maps the three known permission types to their title strings. Any other value, null
	 * included, returns null, which leaves the action bar title blank.
	 */
	private String getPermissionLabel(String permissionType) {

		String val = null;

		if (TextUtils.equals(permissionType, "allowtest")) {
			val = getString(R.string.permission_allowed_test_unit);
		} else if (TextUtils.equals(permissionType, "allowview")) {
			val = getString(R.string.permission_allowed_view_data);
		} else if (TextUtils.equals(permissionType, "allowedit")) {
			val = getString(R.string.permission_allowed_edit_data);
		}

		return val;

	}

	@Override
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);
		ActionBar.LayoutParams titleParams = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, Gravity.CENTER);

		View topBtnsContainer = LayoutInflater.from(this).inflate(R.layout.activity_navigation_centertext, null);
		TextView centerText = (TextView) topBtnsContainer.findViewById(R.id.tv_actionbar_center);
		ImageButton back = (ImageButton) topBtnsContainer.findViewById(R.id.btn_main_left);
		back.setImageResource(R.drawable.actionbar_button_back_green);
		back.setOnClickListener(this);

		centerText.setText(getPermissionLabel(permissionType));

		actionBar.setCustomView(topBtnsContainer, titleParams);

	};

	@Override
	protected void preLoadData(Bundle savedInstanceState) {
		super.preLoadData(savedInstanceState);

		// A fresh launch reads from TemporaryData. A recreated activity reads the Bundle that
		// onSaveInstanceState wrote under the same two keys.
		if (savedInstanceState == null) {

			if (TemporaryData.containsKey(ContactPerson.class.getName())) {
				contact = (ContactPerson) TemporaryData.get(ContactPerson.class.getName());
			}

			if (TemporaryData.containsKey("type_perm")) {
				permissionType = (String) TemporaryData.get("type_perm");
			}

		} else {

			contact = savedInstanceState.getParcelable(ContactPerson.class.getName());
			permissionType = savedInstanceState.getString("type_perm");

		}

		// 没有联系人数据时直接关闭界面
		if (contact == null) {
			finish();
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read in preLoadData, or the contact is lost on recreation
		// and the screen finishes.
		outState.putParcelable(ContactPerson.class.getName(), contact);
		outState.putString("type_perm", permissionType);
	}

	@Override
	protected void preInitUI() {
		super.preInitUI();
		setContentView(R.layout.activity_ask_join_simple);

	}

	@Override
	protected void initUI() {
		super.initUI();
		confirmButton = (Button) findViewById(R.id.btn_ask_join_simple);
		inputField = (CleanableEditText) findViewById(R.id.ctv_ask_text);
	}

	@Override
	protected void postInitUI() {
		super.postInitUI();
		// Passing true skips the empty-text check, so a request goes out as soon as the screen
		// opens, even with an empty message.
		submitApply(true);
		confirmButton.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		PropertyCenter.getInstance().addPropertyChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PropertyCenter.getInstance().removePropertyChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_main_left:
			finish();
			break;
		case R.id.btn_ask_join_simple:
			submitApply(false);
			break;
		default:
			break;
		}

	}

	/**
	 * The text is trimmed before the check, so "  hi " is sent as "hi". When passive is false,
	 * empty or whitespace-only input sends nothing.
	 */
	private void submitApply(boolean passive) {

		ContactPersonController controller = (ContactPersonController) ContactModule.getInstance()
				.getCacheController();
		final String ask = inputField.getText().toString().trim();
		if (!TextUtils.isEmpty(ask) || passive) {
			controller.applyPermission(contact, permissionType, ask, new ApplyPermissionCallback(this, ask));
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		if (evt.getPropertyName().equals("property_refresh_notify")) {
			CloudPush cloudPush = (CloudPush) evt.getNewValue();

			// Only a permission-response push that carries a non-empty response closes the screen;
			// every other refresh notification is ignored.
			if (cloudPush != null && TextUtils.equals(cloudPush.getType(), "perm_response")
					&& !TextUtils.isEmpty(cloudPush.getResponse())) {
				finish();
			}

		}

	}

}
