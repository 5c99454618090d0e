/*
 * Shows the administration screen for one subscription: a header row for its group chats with a
 * count, and its contacts in an expandable list with a letter side bar for jumping between groups.
 * The Subscribe arrives through TemporaryData. callMe and onSaveInstanceState store it under
 * KEY_BUNDLE_SUBSCRIBE, and preLoadData reads it back, creates the adapter and registers for
 * PropertyCenter events. postInitUI builds the header rows, wires the list, and starts ContactTask
 * and ChatSessionTask2; their success callbacks fill the adapter and update the chat count. The
 * chat count is reloaded on each onResume and on the subscribe-chat refresh property, and
 * onDestroy removes the listener.
 */
package com.sellarel.cloud.subscribe;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.cloudtask.ChatSessionTask2;
import com.sellarel.cloud.base.cloudtask.ContactTask;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.chatroom.ActivityMessageSession;
import com.sellarel.cloud.comp.chatroom.helper.ChatRoomHelper;
import com.sellarel.cloud.contact.ActivityViewFriendDetail;
import com.sellarel.cloud.contact.sort.SortMode;
import com.sellarel.cloud.contact.sort.LetterSelectListener;
import com.sellarel.cloud.contact.sort.AssortView;
import com.sellarel.cloud.subscribe.adapter.AdapterSubscribeAdminExpandLv;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.component.RoundedImageView;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.MessageSession;
import com.sellarel.mcloud.data.bean.dbtable.Subscribe;
import com.sellarel.mcloud.data.bean.java.ContactTag;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

public class ActivitySubscribeAdmin extends BasePermissionActivity implements OnClickListener, PropertyChangeListener {
	private static final String KEY_BUNDLE_SUBSCRIBE = "key_bundle_subscribe";
	private AssortView assortView;
	ExpandableListView expandLvContact;
	AdapterSubscribeAdminExpandLv adapter;
	/**
	 * Id of the subscription, used as the contact group to load. It stays 0 when no Subscribe was
	 * found in TemporaryData.
	 */
	private long groupid;
	private Account account;
	private TypedArray fakeResIDArr;
	/**
	 * Header tag titles from resources; fakeTag[0] is the title that fillChatTag extends with the
	 * chat count.
	 */
	private String[] fakeTag;
	private List<ContactTag> fakes;
	/**
	 * Header rows in tag order. Index 0 is the group-chat row, which fillChatTag updates and which
	 * gets the only click listener.
	 */
	private List<View> headerViews;
	List<ContactPerson> list;

	Subscribe subscribe;

	public ActivitySubscribeAdmin() {
		AccountProxy.getInstance();
		account = AccountProxy.getInstance().getCurrentAccount();
		headerViews = new ArrayList<View>();
	}

	/**
	 * Hands the Subscribe over through TemporaryData instead of intent extras, and preLoadData
	 * reads it back from the same key.
	 */
	public static void callMe(Context context, Subscribe subscribe) {
		Intent intent = new Intent(context, ActivitySubscribeAdmin.class);
		TemporaryData.save(KEY_BUNDLE_SUBSCRIBE, subscribe);
		context.startActivity(intent);
	}

	/**
	 * 展开列表的所有元素
	 */
	final void expandAllContact() {
		// Expands every group the adapter reports. postInitUI calls it once, and the loadContacts
		// callback calls it again after setList so the newly loaded groups open too.
		if (expandLvContact != null && adapter != null) {
			int groupCount = adapter.getGroupCount();
			for (int i = 0; i < groupCount; i++) {
				expandLvContact.expandGroup(i);
			}
		}
	}

	/**
	 * 加载群聊数量
	 */
	final void fillChatTag() {
		AccountProxy.getInstance();
		// Counts the stored message sessions for the current account and this subscription; a null
		// list counts as zero.
		List<MessageSession> list = ChatRoomHelper.getMessageSessions(AccountProxy.getInstance().getCurrentAccount(), subscribe);
		int chatCount = list != null ? list.size() : 0;
		if (headerViews != null) {
			// Needs fillHeaderView to have run, since it reads the first header row and
			// fakeTag[0].
			TextView tv = (TextView) headerViews.get(0).findViewById(R.id.tag_name);

			StringBuilder temp = new StringBuilder();

			temp.append(fakeTag[0]);
			// With 3 sessions the row shows the first tag title followed by "(3)". With 0 sessions
			// it shows the title alone.
			if (chatCount > 0) {
				temp.append("(");
				temp.append(chatCount);
				temp.append(")");

			}

			tv.setText(temp.toString());
		}
	}

	/**
	 * Builds the tag data, inflates one header row per tag, and pairs rows with listeners by
	 * index. initTagClickEvent must therefore return at least as many listeners as there are tag
	 * rows. postInitUI calls this before setAdapter; older Android versions accept list header
	 * views only before an adapter is set.
	 */
	private void fillHeaderView() {

		initHeaderTagData();
		// 保存component
		initTagViewCompontent(fakes);

		List<OnClickListener> clickListener = initTagClickEvent();

		if (headerViews.size() > 0) {
			int index = 0;
			for (View view : headerViews) {
				view.setOnClickListener(clickListener.get(index));
				expandLvContact.addHeaderView(view);
				index++;
			}
		}

	}

	/**
	 * Replaces the action bar with a custom bar titled with the subscription name. Its back button
	 * goes to onClick, which finishes the activity. It reads subscribe, so preLoadData must have
	 * loaded it first.
	 */
	private void initActionBar() {
		ActionBar mActionBar = getSupportActionBar();
		LayoutParams params = new ActionBar.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Gravity.CENTER);
		View mTitleBar = LayoutInflater.from(this).inflate(R.layout.findpassword_layout_actionbar, null);
		TextView mTitile = (TextView) mTitleBar.findViewById(R.id.tv_title);
		mTitile.setText(subscribe.getSubscribeName());
		ImageButton mLeftButton = (ImageButton) mTitleBar.findViewById(R.id.imgbtn_left);
		mLeftButton.setImageResource(R.drawable.ic_back);
		mLeftButton.setOnClickListener(this);
		mActionBar.setCustomView(mTitleBar, params);
		mActionBar.removeAllTabs();
		mActionBar.show();
	}

	private void initAssertViewEvent() {
		// Each selected letter jumps to the group whose index entry equals that character. When no
		// group matches and whichView is 0, it jumps to the top instead.
		assortView.setListener(new LetterSelectListener() {
			PopupWindow popupWindow;
			View layoutView = LayoutInflater.from(ActivitySubscribeAdmin.this).inflate(R.layout.contacts_group_popup_window_default, null);
			TextView text = (TextView) layoutView.findViewById(R.id.mPopupWindow_Text);

			@Override
			public void onLetterSelected(String tag, int whichView, char character) {
				int position = adapter.getAssort().getIndex().indexOf(String.valueOf(character));
				// 有此分类
				if (position != -1) {
					expandLvContact.setSelectedGroup(position);
				} else {
					// 滑至最顶部
					if (whichView == 0) {
						expandLvContact.setSelection(0);
					}
				}
				if (popupWindow != null) {
					text.setText(tag);
				} else {
					// The 250 by 250 popup is created on the first letter of a gesture and reused
					// while the finger moves. onSelectionEnd dismisses it and clears the field, so
					// the next gesture creates a new one.
					popupWindow = new PopupWindow(layoutView, 250, 250, false);
					popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
				}
				text.setText(tag);
			}

			@Override
			public void onSelectionEnd() {
				if (popupWindow != null)
					popupWindow.dismiss();
				popupWindow = null;
			}
		});
	}

	private void initHeaderTagData() {
		// Tag titles and icon ids come from parallel resource arrays, so entry i of each forms tag
		// i with order i. A missing icon at i gives resource id 0.
		fakeResIDArr = ActivitySubscribeAdmin.this.getResources().obtainTypedArray(R.array.contact_tag_res_id_array);
		fakeTag = getResources().getStringArray(R.array.contact_group_tag_array);
		// The tag list is built only once, but the TypedArray is still obtained and recycled on
		// every call.
		if (fakes == null) {

			fakes = new ArrayList<ContactTag>();
			for (int i = 0; i < fakeTag.length; i++) {
				ContactTag tag = new ContactTag();
				tag.setTagTitle(fakeTag[i]);
				tag.setTagResID(fakeResIDArr.getResourceId(i, 0));
				tag.setTagOrder(i);
				fakes.add(tag);
			}
		}
		// Recycling must come after the getResourceId reads, because a recycled TypedArray must
		// not be read again.
		fakeResIDArr.recycle();// 记得回收TypeArray

	}

	/**
	 * 创建列表头各项的点击事件
	 */
	private List<OnClickListener> initTagClickEvent() {

		List<OnClickListener> mClickListeners = new ArrayList<View.OnClickListener>();
		// 群聊
		OnClickListener AOnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityMessageSession.start(ActivitySubscribeAdmin.this, 4098, subscribe);
			}
		};

		mClickListeners.add(AOnClickListener);

		return mClickListeners;
	}

	/**
	 * 根据标签创建列表头视图
	 */
	private void initTagViewCompontent(List<ContactTag> list) {
		// Clearing first keeps repeated calls from piling up duplicate rows.
		headerViews.clear();
		for (ContactTag tag : list) {
			// Inflating against the list with attach set to false gives the row layout params that
			// fit the list without adding it. fillHeaderView adds it later as a header.
			View view = LayoutInflater.from(this).inflate(R.layout.userdata_listheaderitem, expandLvContact, false);
			TextView title = (TextView) view.findViewById(R.id.tag_name);
			RoundedImageView roundImage = (RoundedImageView) view.findViewById(R.id.tag_icon);
			title.setText(tag.getTagTitle());
			roundImage.setImageResource(tag.getTagResID());

			headerViews.add(view);
		}

	}

	/**
	 * Fetches the contacts of groupId for the current account; the int cast keeps only the low 32
	 * bits of the id.
	 */
	private void loadContacts(long groupId) {
		AccountProxy.getInstance();
		final Account account = AccountProxy.getInstance().getCurrentAccount();
		ContactTask task = new ContactTask(account, null, (int) groupId);
		task.setTaskListener(new TaskListener() {
			@Override
			public void onPostExecute(int taskCode, StatusInfo result) {
				super.onPostExecute(taskCode, result);
				// On code 0, the response is turned into ContactPerson objects for this account,
				// kept in list, passed to the adapter, and the groups are expanded. Any other code
				// leaves the list and adapter unchanged.
				switch (result.getCode()) {
				case 0:
					list = ContactPerson.createOrUpdateContactPersonList((JsonResponse) result, account);
					adapter.setList(list);
					expandAllContact();
					break;
				default:
					break;

				}
			}
		});
		task.execute();
	}

	/**
	 * On code 0, fillChatTag recounts the stored sessions and updates the header. Because
	 * postInitUI, onResume and propertyChange all call this, it can run more than once during
	 * startup.
	 */
	private void loadSessions() {
		ChatSessionTask2 loadTask = new ChatSessionTask2(4098, subscribe);
		loadTask.setTaskListener(new TaskListener() {
			@Override
			public void onPostExecute(int taskCode, StatusInfo result) {
				super.onPostExecute(taskCode, result);
				switch (result.getCode()) {
				case 0:
					fillChatTag();

					break;
				default:
					break;
				}
			}
		});
		loadTask.execute();
	}

	@Override
	protected void initUI() {
		super.initUI();
		// initActionBar reads subscribe, so this step relies on preLoadData having set it.
		initActionBar();
		setContentView(R.layout.subscribe_layout_admin);
		expandLvContact = (ExpandableListView) findViewById(R.id.elv_subscibe);
		assortView = (AssortView) findViewById(R.id.mAssortViewInExpandableList);
		assortView.setMode(SortMode.ALL);
	}

	@Override
	public void onClick(View v) {
		// Only the custom back button is handled here.
		switch (v.getId()) {
		case R.id.imgbtn_left:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in preLoadData, so refresh events stop reaching this activity
		// once it is destroyed.
		PropertyCenter.getInstance().removePropertyChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadSessions();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the Subscribe again under the same key, so a recreated activity finds it in
		// preLoadData.
		TemporaryData.save(KEY_BUNDLE_SUBSCRIBE, subscribe);
	}

	@Override
	protected void postInitUI() {
		super.postInitUI();
		fillHeaderView();
		expandLvContact.setAdapter(adapter);
		expandLvContact.setGroupIndicator(null);
		expandLvContact.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes group clicks, so tapping a header cannot collapse a
				// group and the groups stay as expandAllContact left them.
				return true;
			}
		});
		expandLvContact.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				ContactPerson patient = (ContactPerson) adapter.getChild(groupPosition, childPosition);
				// Prepares the contact for the friend detail screen: its id is set from the
				// contact-person id, chat and gauge are allowed, editing is not, view type is 2,
				// the tag is "subscribe_admin", care is off and the state flag is 2.
				patient.setId(patient.getContactPersonID());
				patient.setAllowchatFM(true);
				patient.setAlloweditFM(false);
				patient.setAllowgaugeFM(true);
				patient.setAllowViewTypeFM(2);
				patient.setTag("subscribe_admin");
				patient.setCare(false);
				patient.setStateFlag(2);
				ActivityViewFriendDetail.start(ActivitySubscribeAdmin.this, patient);
				return false;
			}

		});

		// The contacts are not loaded yet at this point; loadContacts expands the groups again
		// once they arrive.
		expandAllContact();
		initAssertViewEvent();

		loadContacts(groupid);
		loadSessions();
	}

	@Override
	protected void preLoadData(Bundle savedInstanceState) {
		super.preLoadData(savedInstanceState);
		// This registration is undone in onDestroy.
		PropertyCenter.getInstance().addPropertyChangeListener(this);
		adapter = new AdapterSubscribeAdminExpandLv(ActivitySubscribeAdmin.this);
		// Without a stored Subscribe, subscribe stays null and groupid stays 0. initActionBar and
		// the tasks read subscribe, so they depend on this branch running.
		if (TemporaryData.containsKey(KEY_BUNDLE_SUBSCRIBE)) {
			subscribe = (Subscribe) TemporaryData.get(KEY_BUNDLE_SUBSCRIBE);
			groupid = subscribe.getId().intValue();
		}

	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// 订阅群聊刷新
		if (TextUtils.equals("property_refresh_subscribe_chat", evt.getPropertyName())) {
			loadSessions();
		}
	}

}
