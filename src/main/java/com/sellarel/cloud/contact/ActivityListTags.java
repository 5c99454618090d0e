/*
 * Lists contact tags drawn from the contact module's cache. Tapping a tag opens ActivityModifyTag
 * for it. Before starting that screen, it stores the tag's current contacts in TemporaryData under
 * "tag_modified_add" and clears "tag_modified_del". A long press opens a menu built from
 * R.array.tags, where index 0 asks to confirm deleting the tag and index 1 opens the same editor.
 * The add button opens ActivityChooseFriend only when the cache holds at least one contact. The
 * adapter observes the controller from onCreate until onDestroy.
 */
package com.sellarel.cloud.contact;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.contact.adapter.AdapterListTags;
import com.sellarel.cloud.contact.cache.ContactPersonCache;
import com.sellarel.cloud.contact.person.ContactPersonController;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.component.ConfirmDialog;
import com.sellarel.component.DialogCallback;
import com.sellarel.component.DialogColors;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.List;

public class ActivityListTags extends BasePermissionActivity implements OnClickListener {

	private ListView listView;
	AdapterListTags adapter;

	/**
	 * Set in onCreate from ContactModule. checkAccount and onDestroy both check it for null before
	 * using it.
	 */
	ContactPersonController cacheController;

	/**
	 * 初始化ActionBar
	 */
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);

		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View abv = LayoutInflater.from(this).inflate(R.layout.view_actionbar_base, null);
		TextView tvTitle = (TextView) abv.findViewById(R.id.main_textView_title);
		tvTitle.setText(R.string.contact_list_tags);

		ImageButton ibBack = (ImageButton) abv.findViewById(R.id.main_imageButton_back);
		ibBack.setImageResource(R.drawable.btn_back_selector);
		ibBack.setOnClickListener(this);

		ImageButton ibAdd = (ImageButton) abv.findViewById(R.id.main_imageButton_add);
		ibAdd.setImageResource(R.drawable.btn_add_selector);
		ibAdd.setOnClickListener(this);

		actionBar.setCustomView(abv, lp);
	}

	/**
	 * Tag of the latest long press, overwritten on each one. The menu listener reads it, and so
	 * does the delete confirmation, which runs later.
	 */
	String selectedTag;

	/**
	 * Creates the adapter once and registers it as an observer right here, not in onStart. That
	 * registration is undone only in onDestroy, so the tag list keeps receiving cache updates
	 * while the screen is stopped.
	 */
	private void checkAccount() {
		if (adapter == null) {
			adapter = new AdapterListTags(this);
			if (cacheController != null) {
				adapter.setCache((ContactPersonCache) cacheController.getCache());
				cacheController.addObserver(adapter);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceSate) {
		super.onCreate(savedInstanceSate);
		setContentView(R.layout.activity_friend_list);
		listView = (ListView) findViewById(R.id.lv_tags);
		cacheController = (ContactPersonController) ContactModule.getInstance().getCacheController();

		checkAccount();
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tag is whatever the adapter item's toString returns.
				String tag = adapter.getItem(position).toString();

				// Hands data to ActivityModifyTag through TemporaryData rather than intent extras.
				// "add" receives the contacts that currently carry the tag, and "del" is reset to
				// null. The intent itself carries source 1 and the tag name.
				TemporaryData.save("tag_modified_add", ((ContactPersonCache) cacheController.getCache()).getContactsByTag(tag));
				TemporaryData.save("tag_modified_del", null);

				Intent intent = new Intent(getApplicationContext(), ActivityModifyTag.class);
				intent.putExtra("key_source", 1);
				intent.putExtra("key_tag", tag);
				startActivity(intent);
			}
		});

		listView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				// Saved in a field because the menu listener and the confirm dialog callback both
				// run after this method returns.
				selectedTag = adapter.getItem(position).toString();

				AlertDialog.Builder adb = new AlertDialog.Builder(ActivityListTags.this, DialogColors.getDialogTheme());

				adb.setTitle(selectedTag);
				// The order of this array defines the meaning of `which` in the listener below: 0
				// is delete and 1 is edit.
				tagItems = getResources().getStringArray(R.array.tags);

				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Looked up on every menu choice, but only the edit branch uses it.
						List<ContactPerson> list = ((ContactPersonCache) cacheController.getCache()).getContactsByTag(selectedTag);

						switch (which) {
						case 0:
							showDialog(
									getString(R.string.del_tag_confirm_dialog_title),
									getString(R.string.del_tag_confirm_dialog_msg),
									getString(R.string.del_confirm_dialog_ok),
									getString(R.string.del_confirm_dialog_cancel));
							break;
						case 1:
							TemporaryData.save("tag_modified_add", list);
							TemporaryData.save("tag_modified_del", null);

							Intent intent = new Intent(getApplicationContext(), ActivityModifyTag.class);
							intent.putExtra("key_source", 1);
							intent.putExtra("key_tag", selectedTag);
							startActivity(intent);
							break;
						}
					}
				};

				adb.setItems(tagItems, listener);
				adb.show();

				// Returning true consumes the long press, so the plain item-click handler does not
				// also fire.
				return true;
			}
		});

	}

	@Override
	protected void onDestroy() {
		if (cacheController != null) {
			cacheController.deleteObserver(adapter);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_imageButton_back:
			finish();
			break;
		case R.id.main_imageButton_add:

			ContactPersonCache cache = (ContactPersonCache) cacheController.getCache();
			// The snapshot's size decides the outcome: zero contacts shows the no-friends toast
			// instead of opening the chooser.
			List<ContactPerson> list = cache.snapshot();
			if (list.size() > 0) {
				startActivity(new Intent(this, ActivityChooseFriend.class));
			} else {
				ToastUtils.show(getApplicationContext(), getString(R.string.tip_contact_nofriends));
			}
			break;
		}
	}

	String[] tagItems;
	Dialog dialog;

	/**
	 * Creates the ConfirmDialog on the first call and reuses it after that. Title, message and
	 * button texts passed on later calls are not applied to the existing dialog.
	 */
	final void showDialog(String title, String msg, String OkText, String cancelText) {
		if (dialog == null) {
			createDialog(title, msg, OkText, cancelText);
		}
		dialog.show();
	}

	/**
	 * On confirm, the dialog closes and uploadContactList is called for selectedTag, with the
	 * other three arguments passed as null. On cancel, the dialog only closes.
	 */
	private void createDialog(String title, String msg, String OkText, String cancelText) {
		dialog = new ConfirmDialog(this, 1, new DialogCallback() {

			@Override
			public void onConfirm() {
				dialog.dismiss();

				cacheController.uploadContactList(selectedTag, null, null, new TaskCallback() {

					@Override
					public void onTaskEvent(int taskEvent, Object bundle) {
						switch (taskEvent) {
						case 0:
							// On event 0, the contacts carrying selectedTag are read again from
							// the cache at callback time and passed with the tag and null to
							// updateTagsForContacts.
							cacheController.updateTagsForContacts(
									((ContactPersonCache) cacheController.getCache()).getContactsByTag(selectedTag),
									selectedTag, null);
							break;

						// Event 10001 is reported as a network-error toast. Every other code goes
						// to ErrorDialogManager with category 16.
						case 10001:
							ToastUtils.show(getApplicationContext(),
									getString(R.string.network_error));
							break;

						default:
							ErrorDialogManager.showError(getApplicationContext(),
									16, taskEvent);
							break;
						}
					}
				});

			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		}, title, msg, OkText, cancelText).createDialog();
	}

}
