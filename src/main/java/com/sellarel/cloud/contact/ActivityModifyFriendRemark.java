/*
 * Edits the remark of one contact. start stores the contact in TemporaryData under "RTM_CP_OBJ",
 * and preLoadData reads it back on a fresh launch. postInitUI uses the views found in initUI and
 * the contact from preLoadData: it closes the screen when there is no contact, and otherwise fills
 * in the remark and a comma-joined tag list. Saving validates the text and sets the new remark on
 * a clone, which is passed to the controller's queryPermissions. Depending on the callback event,
 * the remark is then written to the original contact, saved, announced through
 * "property_cp_detail_refresh", and the screen closes.
 */
package com.sellarel.cloud.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountUtils;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.contact.person.ContactPersonController;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.Iterator;
import java.util.List;

/**
 * 修改备注名的Activity
 */
public class ActivityModifyFriendRemark extends BasePermissionActivity implements OnClickListener 
{

	private EditText remarkInput;

	private Button tagsView;
	/**
	 * The contact handed over through TemporaryData. It stays null when the activity is recreated
	 * from saved state, and postInitUI then finishes.
	 */
	ContactPerson contact;

	/**
	 * Only o[0] is stored, and it stays in TemporaryData for preLoadData to read.
	 */
	public static void start(Context c, Object...o){
		if (o != null) {
			TemporaryData.save("RTM_CP_OBJ", o[0]);
		}
		Intent intent = new Intent(c, ActivityModifyFriendRemark.class);
		c.startActivity(intent);
	}
	
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);

		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View abv = LayoutInflater.from(this).inflate(R.layout.view_actionbar_base, null);
		TextView tvTitle = (TextView) abv.findViewById(R.id.main_textView_title);

		ImageButton ibBack = (ImageButton) abv.findViewById(R.id.main_imageButton_back);
		ibBack.setImageResource(R.drawable.btn_back_selector);
		ibBack.setOnClickListener(this);

		ImageButton ibSave = (ImageButton) abv.findViewById(R.id.main_imageButton_add);
		ibSave.setImageResource(R.drawable.btn_save_selector);
		ibSave.setOnClickListener(this);
		tvTitle.setText(R.string.contact_update_title);

		actionBar.setCustomView(abv, lp);
	}


	@Override
	protected void preLoadData(Bundle savedInstanceState) 
	{
		super.preLoadData(savedInstanceState);
		setContentView(R.layout.activity_friend_modify_remark);
		// The contact is read only on a fresh launch and only when the key is present. Otherwise
		// the field stays null.
		if(savedInstanceState == null){
			if(TemporaryData.containsKey("RTM_CP_OBJ"))
				contact = (ContactPerson) TemporaryData.get("RTM_CP_OBJ");
		}
	}

	@Override
	protected void initUI() {
		remarkInput = (EditText) findViewById(R.id.et_remark);
		tagsView = (Button) findViewById(R.id.et_remark_tags);
	}
	
	@Override
	protected void postInitUI() {
		if(contact==null){
			finish();
			return;
		}
		remarkInput.setText(contact.getRemark());
		String tags = null;
		List<String> tagList = contact.getTagsList();
		// Tags are joined with a trailing comma, so ["a","b"] becomes "a,b,". A null or empty list
		// leaves tags null, and the button then shows empty text.
		if(tagList !=null && tagList.size()!=0){
			Iterator<String> iterator = tagList.iterator();
			tags = "";
			while(iterator.hasNext()){
				tags = tags + iterator.next();
				tags = tags+ ",";
			}
		}
		tagsView.setText(tags);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_imageButton_back:
			finish();
			break;
		case R.id.main_imageButton_add:// 保存按钮
			checkAccount();
			break;
		}
	}
	//保存当前的remark
	private void checkAccount() 
	{
		final String remark = remarkInput.getText().toString();
		
		// Any non-zero code from checkRemark is an error. It is shown through ErrorDialogManager
		// with category 16, and nothing is saved.
		int resultCode = AccountUtils.checkRemark(remark);
		if (resultCode != 0) {
			ErrorDialogManager.showError(getApplicationContext(), 16, resultCode);
			return;
		}

		ContactPerson contactPerson = null;
		try {
			// The new remark is set on a clone for the permission query, so the original contact
			// changes only inside the callback below.
			contactPerson = (ContactPerson)contact.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		if (contactPerson == null) {
			// 说明clone返回null
			ToastUtils.show(getApplicationContext(), R.string.remark_error_clone);
			return;
		}
		
		// 检查字符串是否合法。
		resultCode = AccountUtils.checkRemark(remark);
		if (resultCode != 0) {
			ErrorDialogManager.showErrorCodeDialog(this, 16, resultCode, true);
			return;
		}

		contactPerson.setRemark(remark);

		final ContactPersonController cacheController = (ContactPersonController) ContactModule.getInstance().getCacheController();
		if (cacheController == null) {
			// 缓存无法访问。
			if(AppConfig.DEBUG){
				ToastUtils.show(getApplicationContext(), R.string.remark_error_controller_error);
			}
			return;
		}

		// Event 0 applies the remark to the original contact, saves it, fires the refresh event
		// with the contact id as the new value, and closes the screen. Any code other than 0,
		// 10001 or 41200 is shown as an error.
		cacheController.queryPermissions(this, contactPerson, new TaskCallback() {

			@Override
			public void onTaskEvent(int taskEvent, Object bundle) {
				switch (taskEvent) {
				case 0:
					contact.setRemark(remark);
					cacheController.saveContactPerson(contact);
					PropertyCenter.getInstance().firePropertyChange("property_cp_detail_refresh", null, contact.getId());
					finish();
					break;

				case 10001:
				case 41200:
					// On 10001 or 41200, the remark is kept locally only when the contact's state
					// flag is 1. Otherwise nothing is saved and the screen stays open.
					if (contact.getStateFlag() == 1) {
						contact.setRemark(remark);
						cacheController.saveContactPerson(contact);
						PropertyCenter.getInstance().firePropertyChange("property_cp_detail_refresh", null, contact.getId());
						finish();
						if(AppConfig.DEBUG){
							ToastUtils.show(getApplicationContext(), R.string.remark_error_namenotchange);
						}
					}
					break;

				default:
					ErrorDialogManager.showError(getApplicationContext(), 16, taskEvent);
					break;
				}
			}
		});

	}
}
