/*
 * Feeds a flat list of the contacts whose getAllowgaugeFM flag is true, sorted by
 * ContactNameComparator. setCache stores the cache and rebuilds that list from a fresh snapshot
 * before notifying. update repeats the rebuild on each notification, so the cache must be set
 * first. Rows are bound through a ContactActionViewHolder kept in each row's tag.
 */
package com.sellarel.cloud.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellarel.cloud.contact.cache.ContactPersonCache;
import com.sellarel.cloud.contact.sort.ContactNameComparator;
import com.sellarel.cloud.contact.viewholder.ContactActionViewHolder;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 评测好友列表展示适配器。
 *
 */
@Deprecated
public class AdapterListGeguaFriend extends BaseAdapter implements Observer {

    private List<ContactPerson> gaugeContacts;

    private ContactPersonCache cache;

    private Context context;

    public AdapterListGeguaFriend(Context context) {
        gaugeContacts = new ArrayList<>();
        this.context = context;
    }

    public void setCache(ContactPersonCache cache) {

        this.cache = cache;
        rebuildGaugeList();
        notifyDataSetChanged();
    }

    private void rebuildGaugeList() {

        // Clearing first keeps repeated rebuilds from piling up duplicates; contacts whose flag is
        // false are skipped, so an empty cache or no flagged contacts gives an empty list.
        gaugeContacts.clear();

        List<ContactPerson> list = cache.snapshot();
        for (ContactPerson contact : list)
            if (contact.getAllowgaugeFM())
                gaugeContacts.add(contact);

        ContactNameComparator nameComparator = new ContactNameComparator();
        Collections.sort(gaugeContacts, nameComparator);
    }

    @Override
    public int getCount() {
        return gaugeContacts.size();
    }

    @Override
    public Object getItem(int position) {
        return getContact(position);
    }

    public ContactPerson getContact(int position) {
        return gaugeContacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is rebuilt.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its tag, so the holder created in newView is reused when binding.
        if (convertView == null) {
            convertView = newView();
        }
        bindView(convertView, getContact(position));
        return convertView;
    }

    private View newView() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_gauge_friend_info, null);
        view.setTag(new ContactActionViewHolder(view));
        return view;
    }

    private void bindView(View view, ContactPerson data) {
        ContactActionViewHolder viewHolder = (ContactActionViewHolder) view
                .getTag();
        viewHolder.bindPerson(data);
    }

    @Override
    public void update(Observable observable, Object data) {
        setCache(cache);
    }
}
