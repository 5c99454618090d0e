/*
 * Expandable-list adapter that shows contacts from a ContactPersonCache grouped by initial, with
 * an extra care group and each person marked as chosen or not. setSource stores the cache, takes a
 * snapshot and calls rebuildGroups, which refills the ContactIndexer held in groups. Every group
 * and child getter reads straight from that index, so positions only hold until the next rebuild.
 * As an Observer, update reruns setSource with the stored cache, so setSource must have been
 * called before the first notification. select and deselect move people between the two selection
 * lists, which isSelected reads on the next rebuild to set each person's chosen flag.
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
import com.sellarel.cloud.contact.viewholder.ContactSelectViewHolder;
import com.sellarel.cloud.contact.viewholder.ViewHolderClassifyFriend;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * {@link AdapterClassifyFriend}是联系人分组的Adapter
 */
public class AdapterClassifyFriend extends BaseExpandableListAdapter implements Observer {

    protected Context context;
    // 分组后的联系人信息
    private ContactIndexer groups = new ContactIndexer();

    /**
     * Kept so that update can re-read the same cache.
     */
    private ContactPersonCache source;
    /**
     * List from the first snapshot; rebuildGroups clears it and refills it from a fresh snapshot,
     * so the same list object is reused.
     */
    private List<ContactPerson> allPersons;
    private ContactPinyinComparator comparator = new ContactPinyinComparator();
    private StringPinyinComparator groupRule = new StringPinyinComparator();

    /**
     * Both lists are cleared and refilled on every rebuild.
     */
    private List<ContactPerson> careList = new ArrayList<>();// 关注的人
    private List<ContactPerson> pendingSyncList = new ArrayList<>(); // 待同步的人
    /**
     * The constructor turns null lists into empty ones so select and deselect can always call
     * remove and add.
     */
    private List<ContactPerson> selectedPersons;
    private List<ContactPerson> unselectedPersons;

    public AdapterClassifyFriend(Context context, List<ContactPerson> selectedPersons, List<ContactPerson> unselectedPersons) {
        this.context = context;
        this.selectedPersons = selectedPersons;
        this.unselectedPersons = unselectedPersons;
        if (this.selectedPersons == null) {
            this.selectedPersons = new ArrayList<ContactPerson>();
        }
        if (this.unselectedPersons == null) {
            this.unselectedPersons = new ArrayList<ContactPerson>();
        }
    }

    /**
     * Removal goes through List.remove and so relies on ContactPerson equality; the chosen flag
     * shown in rows changes only on the next rebuild, since this does not call setChoosed.
     */
    public void select(ContactPerson p) {
        unselectedPersons.remove(p);
        selectedPersons.add(p);
    }

    public void deselect(ContactPerson p) {
        selectedPersons.remove(p);
        unselectedPersons.add(p);
    }

    @Deprecated
    public List<ContactPerson> getSelectedPersons() {
        return selectedPersons;
    }

    @Deprecated
    public List<ContactPerson> getUnselectedPersons() {
        return unselectedPersons;
    }

    public void setSource(ContactPersonCache cache) {
        this.source = cache;
        this.allPersons = cache.snapshot();
        rebuildGroups();
        notifyDataSetChanged();
    }

    /**
     * Matches by isSameRecord rather than equals, with a linear scan; a null or empty selection
     * returns false at once.
     */
    private boolean isSelected(ContactPerson p) {
        if (selectedPersons == null || selectedPersons.size() == 0) {
            return false;
        }

        for (ContactPerson person : selectedPersons) {
            if (person.isSameRecord(p)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 重建联系人Group
     * <ol>
     * <li>将联系人按照姓名首字母进行分组</li>
     * <li>使用{@link ContactPinyinComparator}对组内联系人排序</li>
     * </ol>
     */
    private void rebuildGroups() {
        // 清除待分组数据
        allPersons.clear();
        pendingSyncList.clear();
        careList.clear();

        // The index is emptied before refilling so people no longer in the cache drop out.
        this.groups.getIndex().clear();
        allPersons.addAll(source.snapshot());

        for (ContactPerson p : allPersons) {
            // The chosen flag is recomputed for every person, not only for ones whose selection
            // changed.
            p.setChoosed(isSelected(p));
            // 进行关注标记
            if (p.isCare()) {
                // A cared person whose state flag is not 1 appears twice, once in the care group
                // and once in its initial group.
                careList.add(p);
            }

            // People with state flag 1 go only into pendingSyncList, which is not put in the index
            // here, so they get no row.
            if (p.getStateFlag().intValue() == 1) {
                // 如果处于同步中，就添加到同步组里
                pendingSyncList.add(p);
            } else {
                // 按首字母分组
                this.groups.getIndex().add(p);
            }
        }

        // 首先添加所有已关注的联系人
        if (careList.size() > 0) {
            // Keyed by '!' so getGroupView can label it; it is added only when non-empty, so no
            // empty header appears.
            this.groups.getIndex().put(String.valueOf('!'), careList);
        }
        // 排序组信息
        this.groups.getIndex().setKeyComparator(groupRule);
        // 组内联系人排序
        for (int i = 0, count = this.groups.getIndex().size(); i < count; i++) {
            // Each group, the care group included, is sorted only after the key comparator is set.
            Collections.sort(this.groups.getIndex().groupAt(i), comparator);
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.getIndex().itemAt(groupPosition, childPosition);
    }

    /**
     * Only flag 0 looks up a group; any other flag returns 0. The display name must be non-empty,
     * since its first character is passed to ContactIndexer.getInitial to find the key.
     */
    public int getGroupPosition(ContactPerson p, int flag) {
        int group = 0;
        if (flag == 0) {
            String display = p.getDisplayName();
            String groupVisiableName = String.valueOf(display.charAt(0));
            group = groups.getIndex().indexOf(ContactIndexer.getInitial(groupVisiableName));
        }
        return group;
    }

    /**
     * Matches by id value within the given group; if no person there has that id, it throws
     * NullPointerException rather than returning an index.
     */
    public int getChildPosition(ContactPerson p, int groupPosition) {
        List<ContactPerson> childList = groups.getIndex().groupAt(groupPosition);
        for (int i = 0; i < childList.size(); i++) {
            if (childList.get(i).getId().intValue() == p.getId().intValue()) {
                return i;
            }
        }

        throw new NullPointerException();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions, so hasStableIds returns false and the list does not match rows by id
        // across rebuilds.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Rows are inflated once and rebound on reuse; the holder is found through the view tag.
        if (convertView == null) {
            convertView = createChildView();
        }
        bindChildView(convertView, (ContactPerson) getChild(groupPosition, childPosition));
        return convertView;
    }

    private View createChildView() {
        View v = LayoutInflater.from(context).inflate(R.layout.list_item_choose_friend, null);
        ContactSelectViewHolder holder = new ContactSelectViewHolder(v);
        v.setTag(holder);
        return v;
    }

    private void bindChildView(View view, ContactPerson person) {
        ContactSelectViewHolder holder = (ContactSelectViewHolder) view.getTag();
        holder.bindPerson(person);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.getIndex().groupAt(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.getIndex().groupAt(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.getIndex().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_friend_classify, null);
            // The header row itself consumes taps instead of passing them to the list.
            convertView.setClickable(true);
        }
        TextView label = (TextView) convertView.findViewById(R.id.tag_contact);
        String currentGroup = groups.getIndex().keyAt(groupPosition);

        // '!' is the key used for the care group above; keys '\\' and '[' get fixed labels, and
        // any other key is shown as it is.
        if (TextUtils.equals(currentGroup, String.valueOf('!'))) {
            label.setText(ViewHolderClassifyFriend.TAG_DESCRIPTION_CARE);
        } else if (TextUtils.equals(currentGroup, String.valueOf('\\'))) {
            label.setText(ViewHolderClassifyFriend.TAG_DESCRIPTION_UNSYNCHROED);
        } else if (TextUtils.equals(currentGroup, String.valueOf('['))) {
            label.setText("#");
        } else {
            label.setText(currentGroup);
        }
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
     * The observable and data arguments are ignored; the stored cache is simply re-read.
     */
    @Override
    public void update(Observable observable, Object data) {
        // 重置调用
        setSource(source);
    }

    /**
     * Returns the live indexer, so callers see the same index the adapter reads.
     */
    public ContactIndexer getGroupIndex() {
        return groups;
    }
}
