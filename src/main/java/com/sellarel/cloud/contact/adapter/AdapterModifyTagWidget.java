/*
 * Grid adapter for editing a tag's members, switching between an INIT mode and a DEL mode. In INIT
 * mode the persons list ends with two placeholder ContactPerson entries tagged "addFake" and
 * "delFake", appended by setData. setMode removes them on entering DEL and appends them again on
 * going from DEL back to INIT. getPersons and getPersonsForMode strip those trailing entries by
 * count, so they depend on the placeholders staying last. update removes the person left in
 * TemporaryData under "del_person".
 */
package com.sellarel.cloud.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.contact.ModifyState;
import com.sellarel.cloud.contact.viewholder.ModifyTagViewHolder;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 模式分为:初始化 和 删除
 */
public class AdapterModifyTagWidget extends BaseAdapter implements Observer {

    private Context context;
    private ModifyState mode = ModifyState.INIT;

    private List<ContactPerson> persons;
    private List<ContactPerson> selectedPersons;

    /**
     * Created once and reused, so removeAll and addAll in setMode act on the same two instances.
     */
    private List<ContactPerson> fakeItems;
    private final int fakeItemCount = 2;

    @Override
    public Object getItem(int position) {
        return getPerson(position);
    }

    public AdapterModifyTagWidget(Context context) {
        this.context = context;
    }

    private List<ContactPerson> getFakeItems() {
        if (fakeItems == null) {
            fakeItems = new ArrayList<>();
            ContactPerson addFake = new ContactPerson();
            addFake.setTag("addFake");
            fakeItems.add(addFake);
            ContactPerson delFake = new ContactPerson();
            delFake.setTag("delFake");
            fakeItems.add(delFake);
        }
        return fakeItems;
    }

    /**
     * Requires setData first, since both lists are null until then.
     */
    public void moveToSelected(ContactPerson person) {
        persons.remove(person);
        selectedPersons.add(person);
        notifyDataSetChanged();
    }

    public List<ContactPerson> getPersons() {
        ArrayList<ContactPerson> list = new ArrayList<>();
        // Drops the last two entries: five real people plus the placeholders give size 7 and count
        // 5. A null list gives an empty result, and a size below 2 gives a negative count, so
        // nothing is copied.
        int count = persons == null ? 0 : persons.size() - fakeItemCount;
        for (int i = 0; i < count; i++) {
            list.add(persons.get(i));
        }
        return list;
    }

    public List<ContactPerson> getPersonsForMode(ModifyState state) {
        ArrayList<ContactPerson> list = new ArrayList<>();
        int count = 0;
        if (persons != null) {
            // In DEL mode the placeholders have already been removed, so the whole list is copied.
            if (state == ModifyState.DEL) {
                count = persons.size();
            } else {
                count = persons.size() - fakeItemCount;
            }
        }
        for (int i = 0; i < count; i++) {
            list.add(persons.get(i));
        }
        return list;
    }

    public List<ContactPerson> getSelectedPersons() {
        return this.selectedPersons;
    }

    public void setData(List<ContactPerson> persons, List<ContactPerson> selectedPersons) {
        this.persons = persons;
        this.selectedPersons = selectedPersons;
        if (this.persons == null) {
            this.persons = new ArrayList<ContactPerson>();
        }
        // The placeholders are appended to the caller's list itself, not to a copy.
        this.persons.addAll(getFakeItems());
        if (this.selectedPersons == null) {
            this.selectedPersons = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    public ModifyState getMode() {
        return mode;
    }

    public void setMode(ModifyState mode) {
        // Setting the current mode again does nothing and does not refresh.
        if (this.mode != mode) {
            ModifyState temp = this.mode;
            this.mode = mode;
            if (this.mode == ModifyState.DEL) {
                persons.removeAll(getFakeItems()); // 删除联系人时移除其伪造item
            } else {
                // Only a change from DEL to INIT re-adds the placeholders.
                if (temp == ModifyState.DEL && this.mode == ModifyState.INIT) {
                    persons.addAll(getFakeItems()); // 返回时添加伪造item
                }
            }

            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return persons != null ? persons.size() : 0;
    }

    public ContactPerson getPerson(int position) {
        return persons != null ? persons.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is not reused.
        View v = createItemView();
        bindView(v, getPerson(position));
        return v;
    }

    private View createItemView() {
        View v = LayoutInflater.from(context).inflate(R.layout.grid_item_modify_tag, null);
        ModifyTagViewHolder holder = new ModifyTagViewHolder(v);
        v.setTag(holder);
        return v;
    }

    private void bindView(View view, ContactPerson person) {
        ModifyTagViewHolder holder = (ModifyTagViewHolder) view.getTag();
        // The holder also gets this adapter, so it can call back into it.
        holder.bindPersonInAdapter(person, this);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Does nothing on an empty list; otherwise it removes the person stored under "del_person"
        // and refreshes only if one was found.
        if (persons != null && persons.size() > 0) {
            ContactPerson person = (ContactPerson) TemporaryData.get("del_person");
            if (person != null) {
                persons.remove(person);
                notifyDataSetChanged();
            }
        }
    }

}
