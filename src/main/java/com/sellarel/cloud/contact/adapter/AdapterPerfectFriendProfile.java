/*
 * List adapter for contacts whose profiles are being completed. Rows are bound by
 * FriendProfileViewHolder, which forwards taps to the listener set here. refresh swaps the list
 * reference and redraws, and update does nothing.
 */
package com.sellarel.cloud.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 完善联系人基础信息列表
 */
public class AdapterPerfectFriendProfile extends BaseAdapter implements Observer {

    /**
     * Package-private so FriendProfileViewHolder can read it when a row is tapped; while it is
     * null, taps are ignored.
     */
    ProfileActionListener listener;
    private Context context;
    private List<ContactPerson> persons;

    public AdapterPerfectFriendProfile(Context context) {
        this.context = context;
    }

    public void refresh(List<ContactPerson> persons) {
        this.persons = persons;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return persons == null ? 0 : persons.size();
    }

    @Override
    public Object getItem(int position) {
        return this.persons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated once and rebound on reuse through the holder in the view tag.
        if (convertView == null) {
            convertView = createItemView();
        }

        bindView(convertView, getItem(position));

        return convertView;
    }

    private View createItemView() {
        View v = LayoutInflater.from(context).inflate(R.layout.list_item_add_friend_profile, null);
        // The holder keeps this adapter so it can reach whatever listener is current.
        FriendProfileViewHolder holder = new FriendProfileViewHolder(this, v);
        v.setTag(holder);
        return v;
    }

    private void bindView(View view, Object t) {
        FriendProfileViewHolder holder = (FriendProfileViewHolder) view.getTag();
        holder.bind((ContactPerson) t);
    }

    @Override
    public void update(Observable observable, Object data) {

    }

    public void setListener(ProfileActionListener listener) {
        this.listener = listener;
    }
}
