/*
 * Shows contacts in an expandable list grouped by a ContactIndexer: each group is one index key,
 * and its children are the ContactPerson entries filed under that key. setCache and setList both
 * rebuild the whole index from a list, sort each group and then notify. The Observer update
 * re-reads the held cache through setCache, so setCache must have been called first. The
 * notifyDataSetChanged override also tells an optional listener whether the list is now empty.
 */
package com.sellarel.cloud.subscribe.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.contact.cache.ContactPersonCache;
import com.sellarel.cloud.contact.sort.ContactIndexer;
import com.sellarel.cloud.contact.sort.ContactPinyinComparator;
import com.sellarel.cloud.contact.sort.StringPinyinComparator;
import com.sellarel.cloud.contact.viewholder.ViewHolderClassifyFriend;
import com.sellarel.cloud.subscribe.viewholder.ViewHolderSubscribeAdminChild;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import com.sellarel.pregnancy.R;

public class AdapterSubscribeAdminExpandLv extends BaseExpandableListAdapter implements Observer {

	/**
	 * 排序帮助库
	 */
	private ContactIndexer sortUtil = new ContactIndexer();
	
	/**
	 * 通讯列表排序
	 */
	private ContactPinyinComparator cnKeyComparator = new ContactPinyinComparator();

	private StringPinyinComparator cnComparatorString = new StringPinyinComparator();

	private ContactPersonCache cache;

	/**
	 * 原始数据源
	 */
	private List<ContactPerson> contactPersonList = new ArrayList<ContactPerson>();

	protected Context context;

	public AdapterSubscribeAdminExpandLv(Context context) {
		super();
		this.context = context;
	}

	public void setCache(ContactPersonCache cache) {
		this.cache = cache;
		sortAllContacts(cache.snapshot());
		notifyDataSetChanged();
	}

	public void setList(List<ContactPerson> list) {
		sortAllContacts(list);
		notifyDataSetChanged();
	}

	private void sortAllContacts(List<ContactPerson> data) {
		// Both the list and the index are cleared first, so a rebuild replaces the old contents
		// instead of adding to them.
		contactPersonList.clear();
		sortUtil.getIndex().clear();
		contactPersonList.addAll(data);
		for (ContactPerson person : contactPersonList) {
			sortUtil.getIndex().add(person);
		}
		// 默认是使用中文，如果你想用别的语言，这里应该传入比较器
		sortUtil.getIndex().setKeyComparator(cnComparatorString);
		int count = sortUtil.getIndex().size();
		// Each group list is sorted in place, one index position at a time, from 0 to size minus
		// one.
		for (int i = 0; i < count; i++) {
			Collections.sort(sortUtil.getIndex().groupAt(i), cnKeyComparator);
		}
	}

	/**
	 * Debug helper that logs each key with the size of its group, or 0 when the group is null.
	 */
	public void devPrint() {
		for (String key : sortUtil.getIndex().getKeys()) {
			int index = sortUtil.getIndex().indexOf(key);
			List<ContactPerson> list = sortUtil.getIndex().groupAt(index);
			Log.v("devPrint", key + ":" + ((list == null) ? 0 : list.size()));
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return sortUtil.getIndex().itemAt(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The child position is used as the id, which matches hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflateView();
		}
		fillView(convertView, (ContactPerson) getChild(groupPosition, childPosition));
		return convertView;
	}

	private View inflateView() {
		View rootView;
		ViewHolderSubscribeAdminChild viewHolder;
		rootView = LayoutInflater.from(context).inflate(R.layout.subscribe_admin_child_item, null);
		viewHolder = new ViewHolderSubscribeAdminChild(rootView);
		rootView.setTag(viewHolder);
		return rootView;
	}

	private void fillView(View rootView, ContactPerson item) {
		ViewHolderSubscribeAdminChild viewHolder = (ViewHolderSubscribeAdminChild) rootView.getTag();
		viewHolder.fillFromItem(item);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Group positions come from the same index that getGroupCount reports, so they must stay
		// below its size.
		return sortUtil.getIndex().groupAt(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return sortUtil.getIndex().groupAt(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return sortUtil.getIndex().size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// The start and end times only feed the debug log of how long one header took to bind.
		long start = System.currentTimeMillis();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_friend_classify, null);
			convertView.setTag(new ViewHolderClassifyFriend(convertView));
			// A clickable header handles its own touches, so taps on it do not reach the list's
			// group click handling.
			convertView.setClickable(true);
		}
		// The header shows the index key for this group position, bound through the shared
		// BaseViewHolder type.
		String key = sortUtil.getIndex().keyAt(groupPosition);
		((BaseViewHolder) convertView.getTag()).fillFromItem(key);

		long end = System.currentTimeMillis();

		Log.d(this.getClass().getSimpleName(), "getGroupView:" + (end - start));
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 获得排序引用库
	 */
	public ContactIndexer getAssort() {
		return sortUtil;
	}

	@Override
	public void update(Observable observable, Object data) {
		// Re-snapshots the same cache; this call would fail if setCache was never given a cache.
		setCache(cache);
	}

	// 通知改变监听
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (mOnDataObserverExpandListView != null) {
			// Passes true when the rebuilt list has no contacts, so the listener can show an empty
			// state.
			mOnDataObserverExpandListView.update(!(contactPersonList != null && contactPersonList.size() > 0));
		}

	}

	/**
	 * Optional listener; with none set, notifyDataSetChanged only refreshes the list.
	 */
	private OnDataObserverExpandListView mOnDataObserverExpandListView;

	public interface OnDataObserverExpandListView {
		public void update(boolean isDataEmpty);
	}

	public void setOnDataObserverExpandListView(OnDataObserverExpandListView mOnDataObserverExpandListView) {
		this.mOnDataObserverExpandListView = mOnDataObserverExpandListView;
	}
}
