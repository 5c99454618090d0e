/*
 * Feeds a flat list of contacts whose state flag is 1, shown through ContactRequestViewHolder
 * rows. The first load that finds such contacts sorts them with ContactNameComparator and records
 * their ids. Later loads, from setCache or update, keep showing exactly those ids in that order,
 * refreshed from the current snapshot. getUnsynchroContacts then picks out the shown contacts
 * whose flag is still 1.
 */
package com.sellarel.cloud.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellarel.cloud.contact.cache.ContactPersonCache;
import com.sellarel.cloud.contact.sort.ContactNameComparator;
import com.sellarel.cloud.contact.viewholder.ContactRequestViewHolder;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class AdapterListUnSynchroFriend extends BaseAdapter implements Observer {

    private List<ContactPerson> contacts;
    /**
     * Ids fixed by the first load that finds any flag-1 contact; nothing in this class clears
     * them, so the set of rows stays the same across refreshes.
     */
    private List<Integer> ids;
    private ContactPersonCache cache;
    private Context context;

    public AdapterListUnSynchroFriend(Context context) {
        contacts = new ArrayList<>();
        ids = new ArrayList<>();
        this.context = context;
    }

    public void setCache(ContactPersonCache cache) {
        this.cache = cache;
        loadContacts();
        notifyDataSetChanged();
    }

    private void collectIds(List<ContactPerson> contacts) {
        for (ContactPerson contact : contacts) {
            ids.add(contact.getId());
        }
    }

    private void loadContacts() {
        contacts.clear();
        // An empty id list means no earlier load found a flag-1 contact, so the scan runs again;
        // once ids exist, the flag is no longer checked here.
        if (ids.size() == 0) {
            List<ContactPerson> list = cache.snapshot();
            for (ContactPerson contact : list) {
                if (contact.getStateFlag().intValue() == 1)
                    contacts.add(contact);
            }

            ContactNameComparator nameComparator = new ContactNameComparator();
            Collections.sort(contacts, nameComparator);

            collectIds(contacts);

        } else
            for (Integer id : ids) {
                // Each id takes a fresh snapshot and a full scan, and the rows follow the stored
                // id order. An id no longer in the cache yields no row. Example: stored ids [7,
                // 3], with contact 7 now flagged 2, still list 7 and then 3.
                List<ContactPerson> list = cache.snapshot();
                for (ContactPerson contact : list) {
                    if (contact.getId().intValue() == id.intValue()) {
                        contacts.add(contact);
                    }
                }
            }
    }

    /**
     * Filters the rows currently shown by their present flag, so in the example above only contact
     * 3 is returned; the returned list is new, so changing it does not touch the adapter.
     */
    public List<ContactPerson> getUnsynchroContacts() {
        List<ContactPerson> list = new ArrayList<>();
        for (ContactPerson contact : contacts) {
            if (contact.getStateFlag().intValue() == 1)
                list.add(contact);
        }
        return list;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return getContact(position);
    }

    public ContactPerson getContact(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = newView();
        }
        bindView(convertView, getContact(position));
        return convertView;
    }

    private View newView() {
        View view = LayoutInflater.from(context).inflate(R.layout.item_new_friend_info, null);
        view.setTag(new ContactRequestViewHolder(view));
        return view;
    }

    private void bindView(View view, ContactPerson data) {
        ContactRequestViewHolder viewHolder = (ContactRequestViewHolder) view
                .getTag();
        viewHolder.bindPerson(data);
    }

    @Override
    public void update(Observable observable, Object data) {
        setCache(cache);
    }
}
