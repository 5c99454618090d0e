/*
 * Feeds an expandable list of phone contacts from a ContactIndexer, reading each group and child
 * straight from it by position. Group headers are bound by a ViewHolderClassifyFriend given the
 * group key. Child rows are bound by a PhoneContactViewHolder stored in the row's tag. Group and
 * child counts come from the index, while the overridden notifyDataSetChanged reports emptiness
 * from phoneContacts to a SelectionChangeListener.
 */
package com.sellarel.cloud.contact.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.contact.bean.PhoneContact;
import com.sellarel.cloud.contact.sort.ContactIndexer;
import com.sellarel.cloud.contact.sort.ContactPinyinComparator;
import com.sellarel.cloud.contact.sort.StringPinyinComparator;
import com.sellarel.cloud.contact.viewholder.PhoneContactViewHolder;
import com.sellarel.cloud.contact.viewholder.ViewHolderClassifyFriend;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机联系人适配器
 *
 */
public class AdapterListPhoneFriendState extends BaseExpandableListAdapter {

    /**
     * Source of every group, child and header key the list shows; getChildView casts its items to
     * PhoneContact, so it must hold PhoneContact entries.
     */
    private ContactIndexer index;
    private ContactPinyinComparator nameComparator;
    private StringPinyinComparator groupRule;
    private List<PhoneContact> phoneContacts;
    protected Context context;
    private SelectionChangeListener listener;

    public AdapterListPhoneFriendState(Context context) {
        this.index = new ContactIndexer();
        phoneContacts = new ArrayList<>();
        nameComparator = new ContactPinyinComparator();
        groupRule = new StringPinyinComparator();
        this.context = context;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return index.getIndex().itemAt(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; bindChildView casts its tag to PhoneContactViewHolder,
        // so rows must come from newChildView.
        if (convertView == null) {
            convertView = newChildView();
        }
        bindChildView(convertView,
                (PhoneContact) getChild(groupPosition, childPosition));
        return convertView;
    }

    private View newChildView() {
        View view = LayoutInflater.from(this.context).inflate(
                R.layout.item_phone_friend_state, null);
        view.setTag(new PhoneContactViewHolder(view));
        return view;
    }

    private void bindChildView(View view, PhoneContact data) {
        PhoneContactViewHolder viewHolder = (PhoneContactViewHolder) view
                .getTag();
        viewHolder.bindContact(data);
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        return index.getIndex().groupAt(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return index.getIndex().groupAt(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return index.getIndex().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // Times the header binding for the debug log; the header text for the key is left to
        // fillFromItem.
        long s = System.currentTimeMillis();
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(
                    R.layout.item_friend_classify, null);
            convertView.setTag(new ViewHolderClassifyFriend(convertView));
            convertView.setClickable(true);
        }
        String groupName = index.getIndex().keyAt(groupPosition);
        BaseViewHolder viewHolder = (BaseViewHolder) convertView.getTag();
        viewHolder.fillFromItem(groupName);
        long e = System.currentTimeMillis();
        Log.d(getClass().getSimpleName(), "getGroupView:" + (e - s));
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // The listener receives true when phoneContacts is null or empty, and false otherwise; for
        // example, three contacts make on true and report false.
        if (listener != null) {
            boolean on = phoneContacts != null && phoneContacts.size() > 0;
            listener.onSelectionChanged(!on);
        }

    }

}
