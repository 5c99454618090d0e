/*
 * Edits a contact group (tag). The source and group name come from the Intent, and a
 * TagModifyFragment placed in R.id.modify_listview collects the members added and removed. The
 * right action-bar button runs submitTag, which checks the typed name with AccountUtils.checkName
 * and then calls saveTags. saveTags uploads the change and, on task event 0, rewrites local tags
 * for the removed and added contacts before closing. The tag_save button, shown only when source
 * is 1, opens a confirm dialog that deletes the whole group. finish is overridden so that leaving
 * first exits the fragment's delete mode.
 */
package com.sellarel.cloud.contact;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountUtils;
import com.sellarel.cloud.contact.cache.ContactPersonCache;
import com.sellarel.cloud.contact.person.ContactPersonController;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.component.ConfirmDialog;
import com.sellarel.component.DialogCallback;
import com.sellarel.framework.Logger;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.List;

public class ActivityModifyTag extends BasePermissionActivity implements View.OnClickListener {

	@SuppressWarnings("unused")
	private final String logTag = "TagManager";
	/**
	 * Intent所携带的来源参数，1表示修改已有分组
	 */
	private int source = 1;

	/**
	 * Stays null unless source is 1, so a new group passes null as the old tag to saveTags.
	 */
	String tagName = null;
	Dialog confirmDialog;

	private EditText tagEditText;
	private Button saveButton;

	/**
	 * Shared controller from the ContactModule singleton, cast because getCacheController returns
	 * a wider type.
	 */
	ContactPersonController tagController = (ContactPersonController) ContactModule.getInstance().getCacheController();

	@Override
	protected void renderActionBar(ActionBar bar) {
		super.renderActionBar(bar);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View root = LayoutInflater.from(this).inflate(R.layout.item_bar_custom_v2, null);
		TextView textView = (TextView) root.findViewById(R.id.title);
		ImageButton imageButton = (ImageButton) root.findViewById(R.id.back);
		imageButton.setImageResource(R.drawable.common_new_back_btn_selector);
		imageButton.setOnClickListener(this);

		ImageButton button = (ImageButton) root.findViewById(R.id.right);
		button.setImageResource(R.drawable.modify_sort_selector);
		button.setOnClickListener(this);

		textView.setText(R.string.tag_default_name);
		bar.setCustomView(root, params);
	}

	@Override
	protected void preLoadData(Bundle savedInstanceState) {
		super.preLoadData(savedInstanceState);
		Intent intent = getIntent();
		source = intent.getIntExtra("key_source", 0);
		if (source == 1) {
			tagName = intent.getStringExtra("key_tag");
		}

		// The fragment is added only on first creation. After recreation the fragment manager
		// restores it, and adding again would stack a second fragment while getTagFragment reads
		// only index 0.
		if (savedInstanceState == null) {
			TagModifyFragment fragment = new TagModifyFragment();
			FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
			mFragmentTransaction.add(R.id.modify_listview, fragment);
			mFragmentTransaction.commit();
		}

	}

	@Override
	protected void preInitUI() {
		super.preInitUI();
		setContentView(R.layout.activity_contact_manager_header);
		tagEditText = (EditText) findViewById(R.id.input);
		saveButton = (Button) findViewById(R.id.tag_save);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (getTagFragment() != null) {
			getTagFragment().restoreModifiedLogs();
		}
	}

	@Override
	protected void postInitUI() {
		// Only an existing group gets its name prefilled and the tag_save button revealed; for a
		// new group that button never gets a listener.
		if (source == 1) {
			tagEditText.setText(tagName);
			saveButton.setVisibility(View.VISIBLE);
			saveButton.setOnClickListener(this);
		}

		checkAccount();

	}

	/**
	 * 输入完成时隐藏键盘
	 */
	@Deprecated
	private void checkAccount() {

		tagEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// actionId 0 is treated like Done. Returning true consumes every editor action,
				// including ones that do not hide the keyboard.
				if (EditorInfo.IME_ACTION_DONE == actionId || actionId == 0) {
					// 隐藏键盘
					keyBoardCancel();
				}
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.right:
				// Submission is ignored when the fragment is missing or does not report its
				// initial state.
				if (getTagFragment() == null || !getTagFragment().isInitState()) {
					return;
				}
				// 提交数据之前，做最后的数据校验
				submitTag();
				break;
			case R.id.tag_save:
				showDialog(getString(R.string.tag_del_hint), getString(R.string.dialog_tip), getString(R.string.btn_ok), getString(R.string.btn_no));
				break;
		}
	}

	@Override
	public void finish() {
		// In delete mode the first back or finish only leaves that mode; a second one actually
		// closes with the animation.
		if (getTagFragment() != null && getTagFragment().getState() == ModifyState.DEL) {
			getTagFragment().exitDeleteMode();
		} else {
			super.finishWithAnimation();
		}
	}

	/**
	 * 提交分组修改到服务器，成功后更新本地数据库
	 */
	private void saveTags(final String oldTag, final String newTag, final List<ContactPerson> addLog, final List<ContactPerson> delLog) {

		// Aliases for the callback: delLog holds contacts losing oldTag, addLog those that should
		// carry newTag.
		final List<ContactPerson> oldTags = delLog;
		final List<ContactPerson> newTags = addLog;
		tagController.uploadContactList(oldTag, newTag, addLog, new TaskCallback() {

			@Override
			public void onTaskEvent(int taskEvent, Object returnValue) {
				switch (taskEvent) {
					// Event 0 means the upload succeeded. Only then is the local data changed:
					// delLog contacts lose oldTag (new tag null), and addLog contacts move from
					// oldTag to newTag. Any other event shows error dialog 16 and keeps the screen
					// open.
					case 0:

						// 更新本地数据库操作
						if (oldTags != null) {
							Logger.warn(logTag, "希望删除分组：(" + oldTag + ")，对应数量：" + oldTags.size());
						}
						tagController.updateTagsForContacts(oldTags, oldTag, null);

						if (newTags != null) {
							Logger.warn(logTag, "希望更新或者添加分组：(" + newTag + ")，对应数量：" + newTags.size());
						}
						tagController.updateTagsForContacts(newTags, oldTag, newTag);

						finish();
						break;
					default:

						ErrorDialogManager.showError(getApplicationContext(), 16, taskEvent);
						break;
				}

			}
		});
	}

	/**
	 * 校验标签名称及成员，开启后台任务，提交到服务器<br>
	 * <br>
	 * 如果成员不为空，则更新<br>
	 * 如果成员为空，则视为无任何更改，则提示用户操作无效。<br>
	 */
	private void submitTag() {

		String _tagName = tagEditText.getText().toString();

		int code = AccountUtils.checkName(_tagName);

		switch (code) {
			case 0:
				if (getTagFragment() != null) {
					List<ContactPerson> addLog = getTagFragment().getAddLog();
					List<ContactPerson> delLog = getTagFragment().getDelLog();

					if (AppConfig.DEBUG) {
						Logger.error(logTag, "提交时：add:" + addLog.size());
						Logger.error(logTag, "提交时：del:" + delLog.size());
					}

					// An empty add list is rejected, so a group can't be saved without members;
					// the formatted count in this toast is always 0.
					if (addLog.isEmpty()) {
						ToastUtils.show(getApplicationContext(), String.format(getString(R.string.tag_member_less), addLog.size()));
						return;
					}

					// The duplicate-name check runs only for a new group, so renaming an existing
					// group skips it. Any source other than 0 or 1 does nothing here.
					if (source == 0) {
						// 新建分组时，名称已存在则直接提示
						if (((ContactPersonCache) tagController.getCache()).containsTag(_tagName)) {
							ToastUtils.show(getApplicationContext(), getString(R.string.tag_name_hint));
							return;
						}
						saveTags(tagName, _tagName, addLog, delLog);
						return;
					}
					if (source == 1) {
						saveTags(tagName, _tagName, addLog, delLog);
					}
				}
				break;
			// These checkName codes map to name-length and character toasts; any unlisted nonzero
			// code is dropped silently.
			case 10070:
				ToastUtils.show(getApplicationContext(), getString(R.string.tag_name_less_length));
				break;
			case 10071:
				ToastUtils.show(getApplicationContext(), getString(R.string.tag_name_over_length));
				break;
			case 10072:
				ToastUtils.show(getApplicationContext(), getString(R.string.tag_name_invalid_character));
				break;
			default:
				break;
		}
	}

	private void showDialog(String content, String title, String okButton, String cancleButton) {
		// 如果不空，说明提示框已经被创建，但是可能因为其他情况被意外取消了
		if (confirmDialog == null) {
			createDialog(content, title, okButton, cancleButton);
		}
		confirmDialog.show();
	}

	private void createDialog(String content, String title, String okButton, String cancleButton) {
		DialogCallback callback = new DialogCallback() {

			@Override
			public void onConfirm() {
				confirmDialog.dismiss();
				// Members are read from the cache before the upload, so the local update on
				// success removes the tag from the membership as it was at confirm time.
				final List<ContactPerson> oldTags = ((ContactPersonCache) tagController.getCache()).getContactsByTag(tagName);
				// A null new tag and null add list ask the server to delete the whole group.
				tagController.uploadContactList(tagName, null, null, new TaskCallback() {

					@Override
					public void onTaskEvent(int taskEvent, Object returnValue) {

						switch (taskEvent) {
							case 0:
								tagController.updateTagsForContacts(oldTags, tagName, null);
								finish();
								break;
							default:
								// A failed delete is logged and reported; the screen stays open.
								Logger.warn(logTag, "批量删除分组失败:" + taskEvent);
								ErrorDialogManager.showError(ActivityModifyTag.this, 16, taskEvent);
								break;
						}

					}

				});
			}

			@Override
			public void onCancel() {
				confirmDialog.dismiss();
			}
		};
		// The callback reads the tagName field when clicked, not when the dialog is built.
		confirmDialog = new ConfirmDialog(this, 1, callback, content, title, okButton, cancleButton).createDialog();

	}

	private int requestCode = 1;

	@Override
	protected void onActivityResult(int _requestCode, int resultCode, Intent data) {
		super.onActivityResult(_requestCode, resultCode, data);
		if (_requestCode == requestCode) {
		}
	}

	/**
	 * 返回修改列表所在的Fragment，不存在时返回null
	 */
	private TagModifyFragment getTagFragment() {
		// Only the first fragment is inspected; anything else there makes this return null, and
		// callers then skip their fragment work.
		List<Fragment> fragments = getSupportFragmentManager().getFragments();

		if (fragments == null || fragments.size() == 0) {
			return null;
		}

		if (!(fragments.get(0) instanceof TagModifyFragment)) {
			return null;
		}
		return (TagModifyFragment) fragments.get(0);
	}

}
