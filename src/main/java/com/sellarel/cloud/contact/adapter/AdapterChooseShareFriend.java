/*
 * Feeds an expandable list of contacts, grouped under index keys, for picking friends to share
 * with. setCache stores the cache and rebuilds the groups from its snapshot, and update repeats
 * this on every notification, so the cache must be set before the first notification arrives. Each
 * rebuild refills the shared ContactIndexer and adds a "!" group of cared-for contacts. It then
 * orders the groups by key with StringPinyinComparator and each group's members with
 * ContactPinyinComparator. The list callbacks read groups and children straight from that index by
 * position.
 */
package com.sellarel.cloud.contact.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.sellarel.cloud.contact.cache.ContactPersonCache;
import com.sellarel.cloud.contact.sort.ContactIndexer;
import com.sellarel.cloud.contact.sort.ContactPinyinComparator;
import com.sellarel.cloud.contact.sort.StringPinyinComparator;
import com.sellarel.cloud.contact.viewholder.ContactPersonViewHolder;
import com.sellarel.cloud.contact.viewholder.ViewHolderClassifyFriend;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class AdapterChooseShareFriend extends BaseExpandableListAdapter implements Observer {

    /**
     * Holds the grouped contacts; every group and child position this adapter reports is a
     * position in this index, and getIndex hands the same object to callers.
     */
    private ContactIndexer index = new ContactIndexer();
    private ContactPinyinComparator nameComparator = new ContactPinyinComparator();
    private StringPinyinComparator groupRule = new StringPinyinComparator();
    private List<ContactPerson> contacts;
    private List<ContactPerson> careList = new ArrayList<>();
    /**
     * Gathers contacts whose state flag is 1; they are kept out of the index, so this adapter does
     * not list them unless they are also cared for.
     */
    private List<ContactPerson> unsynchroList = new ArrayList<>();
    protected Context context;
    private ContactPersonCache cache;

    public AdapterChooseShareFriend(Context mContext) {
        this.context = mContext;
    }

    public void setCache(ContactPersonCache cache) {
        this.cache = cache;
        contacts = cache.snapshot();
        rebuildSections();
        notifyDataSetChanged();
    }

    /**
     * Clears the contact list, both side lists and the index before refilling, so repeated calls
     * do not duplicate entries.
     */
    private void rebuildSections() {
        contacts.clear();
        unsynchroList.clear();
        careList.clear();
        index.getIndex().clear();
        contacts.addAll(cache.snapshot());

        for (ContactPerson contact : contacts) {
            // A cared contact goes into careList and also, just below, into either unsynchroList
            // or the index, so it can appear both in the "!" group and in an ordinary group.
            if (contact.isCare())
                careList.add(contact);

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
        // The care group is put before this loop, so its members are sorted by name like the
        // others, and sectionCount is read after that put so it counts that group too.
        for (int i = 0; i < sectionCount; i++) {
            List<ContactPerson> sublList = index.getIndex().groupAt(i);
            Collections.sort(sublList, nameComparator);
        }
    }

    //仅当arrIndex2为0时按姓名首字母查找所在分组，否则返回0
     public int findSectionIndex(ContactPerson data, int arrIndex2) {
        // Only the first character of the display name is used, so an empty name throws
        // StringIndexOutOfBoundsException; that character is turned into a group key by
        // ContactIndexer.getInitial, and the key's position in the index is returned.
        int arrIndex1 = 0;
        if (arrIndex2 == 0) {
            String name = data.getDisplayName();

            char nameIndex = name.charAt(0);
            String targetIndex = ContactIndexer
                    .getInitial(String.valueOf(nameIndex));//取首字母对应的分组名
            arrIndex1 = index.getIndex()
                    .indexOf(targetIndex);
        }

        return arrIndex1;
    }

    /**
     * Scans the given group linearly, matching on the int value of getId rather than on object
     * identity, and returns the child position. If no member has that id it throws
     * NullPointerException, and a null id on either side throws as well.
     */
    public int getPositionInSection(ContactPerson data, int section) {
        List<ContactPerson> arrChildData = index.getIndex().groupAt(section);
        int sectionCount = arrChildData.size();
        for (int i = 0; i < sectionCount; i++) {
            if (arrChildData.get(i).getId().intValue() == data.getId().intValue()) {
                return i;
            }
        }
        throw new NullPointerException();
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return index.getIndex().itemAt(groupPosition, childPosition);
    }

    /**
     * Ids are plain positions, which matches hasStableIds returning false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; bindChildView casts its tag to ContactPersonViewHolder,
        // so rows must come from newChildView.
        if (convertView == null) {
            convertView = newChildView();
        }
        bindChildView(convertView,
                (ContactPerson) getChild(groupPosition, childPosition));
        return convertView;
    }

    private View newChildView() {
        View view = LayoutInflater.from(this.context).inflate(
                R.layout.item_friend_info_simple, null);
        view.setTag(new ContactPersonViewHolder(view));
        return view;
    }

    private void bindChildView(View view, ContactPerson data) {
        ContactPersonViewHolder viewHolder = (ContactPersonViewHolder) view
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

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_friend_classify, null);
            convertView.setClickable(true);
        }

        TextView tv = (TextView) convertView.findViewById(R.id.classify_tv);
        String groupName = index.getIndex().keyAt(groupPosition);
        // Maps special keys to header text: "!" to the care label, the backslash key to the
        // unsynchronised label and "[" to "#". Any other key is shown unchanged.
        if (TextUtils.equals(groupName, String.valueOf('!')))
            tv.setText(ViewHolderClassifyFriend.TAG_DESCRIPTION_CARE);
        else if (TextUtils.equals(groupName, String.valueOf('\\')))
            tv.setText(ViewHolderClassifyFriend.TAG_DESCRIPTION_UNSYNCHROED);
        else if (TextUtils.equals(groupName, "["))
            tv.setText("#");
        else
            tv.setText(groupName);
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
        // Rebuilds from the stored cache on every notification; the observable and data arguments
        // are ignored.
        setCache(cache);
    }
}
