/*
 * List adapter that shows NotifyMessage entries read on demand from a NotifyMessageCache. getCount
 * and getMessage query the cache on every call, so refresh and the Observer update only need to
 * call notifyDataSetChanged after the cache changes.
 */
package com.sellarel.cloud.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellarel.cloud.contact.cache.NotifyMessageCache;
import com.sellarel.cloud.contact.viewholder.NotifyMessageViewHolder;
import com.sellarel.mcloud.data.bean.dbtable.NotifyMessage;

import java.util.Observable;
import java.util.Observer;

/**
 * {@link NotifyMessageCache} 的适配器
 * 
 * @see NotifyMessageCache
 */
public class AdapterNotifyMessage extends BaseAdapter implements Observer {

    /**
     * Null until setSource; getCount treats null as zero rows.
     */
    private NotifyMessageCache source;
    private Context context;

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    public AdapterNotifyMessage(Context context) {
        this.context = context;
    }

    public void setSource(NotifyMessageCache source) {
        this.source = source;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is not reused.
        View v = createItemView();
        bindView(v, getMessage(position));
        return v;
    }

    private View createItemView() {
        View v = LayoutInflater.from(context).inflate(R.layout.list_item_notify_message, null);
        NotifyMessageViewHolder holder = new NotifyMessageViewHolder(v);
        v.setTag(holder);
        return v;
    }

    private void bindView(View view, NotifyMessage message) {
        NotifyMessageViewHolder holder = (NotifyMessageViewHolder) view.getTag();
        holder.bindMessage(message);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return source == null ? 0 : source.size();
    }

    /**
     * Requires setSource first, unlike getCount, which handles a null source.
     */
    public NotifyMessage getMessage(int position) {
        return source.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void update(Observable observable, Object data) {
        notifyDataSetChanged();
    }
}
