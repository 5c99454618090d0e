/*
 * Feeds the main expandable friend list and lets the shown contacts be narrowed by a search
 * keyword. setCache stores the cache and calls filter with the last keyword; filter picks either
 * the whole snapshot or the search hits, and showContacts regroups them and notifies the list.
 * update reruns filter, so a cache change keeps the current search. Regrouping builds the shared
 * ContactIndexer from a "!" group of cared contacts, ordinary groups ordered by
 * StringPinyinComparator with members sorted by ContactPinyinComparator, and a backslash group of
 * state-flag-1 contacts put last. The overridden notifyDataSetChanged tells emptyStateListener
 * whether the current result is empty.
 */
package com.sellarel.cloud.contact.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.sellarel.cloud.contact.viewholder.ContactCardViewHolder;
import com.sellarel.cloud.contact.viewholder.ViewHolderClassifyFriend;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

public class AdapterListFriend extends BaseExpandableListAdapter implements
        Observer {

    private ContactIndexer index;
    private ContactPinyinComparator nameComparator;
    private StringPinyinComparator groupRule;
    /**
     * Holds the contacts of the latest rebuild, which is the search result when a keyword is set;
     * notifyDataSetChanged judges emptiness from this list.
     */
    private List<ContactPerson> contacts;
    private List<ContactPerson> careList;
    private List<ContactPerson> unsynchroList;


    private ContactPersonCache cache;

    protected Context context;

    /**
     * Last search text; it stays null until filter is first called, and null and empty both mean
     * show every cached contact.
     */
    @Deprecated
    private String keyword;

    // 让上层去决定是否展示空白页
    private CheckChangeListener emptyStateListener;

    public AdapterListFriend(Context context) {
        this.index = new ContactIndexer();
        careList = new ArrayList<>();
        unsynchroList = new ArrayList<>();
        contacts = new ArrayList<>();
        nameComparator = new ContactPinyinComparator();
        groupRule = new StringPinyinComparator();
        this.context = context;
    }

    /**
     * setCache must have run first, since both branches read cache.snapshot(). The keyword is
     * stored so that setCache and update can repeat the same search.
     */
    public void filter(String search) {
        keyword = search;
        if (TextUtils.isEmpty(search))
            showContacts(cache.snapshot());
        else
            showContacts(searchContacts(search));
    }

    /**
     * Matches case-insensitively by lowercasing the keyword and each field with the default
     * locale, then testing for a substring; null or empty fields are skipped. Example: keyword
     * "138" matches a phone "13800001111". Each hit continues to the next contact, so a contact
     * joins the result at most once, and the result keeps snapshot order.
     */
    private List<ContactPerson> searchContacts(String keyword) {
        List<ContactPerson> contactList = cache.snapshot();
        List<ContactPerson> result = new ArrayList<>();
        String item, text = keyword.toLowerCase(Locale.getDefault());
        for (ContactPerson locale : contactList) {
            item = (!TextUtils.isEmpty(locale.getPhone())) ? locale.getPhone()
                    .toLowerCase(Locale.getDefault()) : null;
            String id = (!TextUtils.isEmpty(locale.getIDCard())) ? locale
                    .getIDCard().toLowerCase(Locale.getDefault()) : null;
            String nickName = (locale.getNickname() != null && !TextUtils.isEmpty(locale
                    .getNickname())) ? locale.getNickname().toLowerCase(Locale.getDefault()) : null;
            String remark = (!TextUtils.isEmpty(locale.getRemark())) ? locale
                    .getRemark().toLowerCase(Locale.getDefault()) : null;
            String email = (!TextUtils.isEmpty(locale.getEmail())) ? locale
                    .getEmail().toLowerCase(Locale.getDefault()) : null;

            // 手机号，身份证，昵称，备注，邮箱
            if (item != null && item.indexOf(text) != -1) {
                result.add(locale);
                continue;
            }

            if (id != null && id.indexOf(text) != -1) {
                result.add(locale);
                continue;
            }
            if (nickName != null && nickName.indexOf(text) != -1) {
                result.add(locale);
                continue;
            }

            if (remark != null && remark.indexOf(text) != -1) {
                result.add(locale);
                continue;
            }
            if (email != null && email.indexOf(text) != -1) {
                result.add(locale);
                continue;
            }
        }
        return result;
    }

    /**
     * 再次设置集合，并重新进行排列组合。
     */
    public void setCache(ContactPersonCache cache) {
        // Logs the cache size, then reapplies the stored keyword, so replacing the cache does not
        // drop an active search.
        Log.d("FragmentListFriend", ">>>adapter->setCache:" + cache.size());
        this.cache = cache;
        filter(keyword);
    }

    public void showContacts(List<ContactPerson> contactList) {
        Log.d("FragmentListFriend", ">>>adapter->setList:" + contactList.size());
        rebuildSections(contactList);

        notifyDataSetChanged();

    }

    /**
     * Resets all three lists and the index first. contacts then receives currentList's entries in
     * the adapter's own list, so later changes to the passed list itself do not alter it.
     */
    private void rebuildSections(List<ContactPerson> currentList) {

        contacts.clear();
        careList.clear();
        unsynchroList.clear();
        index.getIndex().clear();

        contacts.addAll(currentList);

        for (ContactPerson contact : contacts) {
            if (contact.isCare())
                careList.add(contact);

            // A cared contact is also filed here, either with the flag-1 contacts or in the index,
            // so it shows in the "!" group and once more elsewhere.
            if (contact.getStateFlag().intValue() == 1) {
                //判断是否待同意
                unsynchroList.add(contact);
            } else
                index.getIndex().add(contact);
        }
        //将关心的人加入指定的组中。
        if (careList.size() > 0)
            index.getIndex().put(
                    String.valueOf('!'), careList);

        //数据聚合
        index.getIndex().setKeyComparator(groupRule);

        //各分组内的数据排列
        int sectionCount = index.getIndex().size();
        // Sorts every group present at this point, including "!". The backslash group is put only
        // after this loop, so its members keep the order they had in currentList.
        for (int i = 0; i < sectionCount; i++) {
            List<ContactPerson> sublList = index.getIndex().groupAt(i);
            Collections.sort(sublList, nameComparator);
        }

        //添加未同意的人员在最后
        if (unsynchroList.size() > 0)
            index.getIndex().put(String.valueOf('\\'), unsynchroList);

        Log.d("ContactController", "sort contact complete");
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
        // A recycled row is reused as is; bindChildView relies on its tag being the
        // ContactCardViewHolder attached in newChildView.
        if (convertView == null) {
            convertView = newChildView();
        }
        bindChildView(convertView,
                (ContactPerson) getChild(groupPosition, childPosition));
        return convertView;
    }

    private View newChildView() {
        View view = LayoutInflater.from(this.context).inflate(
                R.layout.item_friend_info, null);
        view.setTag(new ContactCardViewHolder(view));
        return view;
    }

    private void bindChildView(View view, ContactPerson data) {
        ContactCardViewHolder viewHolder = (ContactCardViewHolder) view
                .getTag();
        viewHolder.bindPerson(data);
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
        // Times the header binding for the debug log; the text shown for each group key is left to
        // ViewHolderClassifyFriend.fillFromItem.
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
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public ContactIndexer getIndex() {
        return index;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Repeats the current filter rather than showing the whole cache, so a running search
        // survives data changes.
        filter(keyword);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Emptiness is reported after the base notification: isEmpty is true when contacts is null
        // or has no entries, for example after a keyword that matched nobody.
        if (emptyStateListener != null) {
            boolean isEmpty = contacts == null || contacts.size() <= 0;
            Log.d(getClass().getSimpleName(), "isEmpty:" + isEmpty);
            emptyStateListener.onCheckedChanged(isEmpty);
        }
    }

    /**
     * 设置空白页态监听器。
     */
    public void setEmptyStateListener(CheckChangeListener emptyStateListener) {
        // With no listener set, notifications still refresh the list, but no empty state is
        // reported.
        this.emptyStateListener = emptyStateListener;
    }

}
