/*
 * Lists the attachments of a booking order, each shown by a ThumbViewHolder in a
 * subscribe_attach_normal row. The item list is held by reference from setItems, so clear, remove
 * and removeMatching change the caller's list and then redraw everything. getAttachUrls collects
 * the non-empty content strings.
 */
package com.sellarel.service.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.component.BaseViewHolder;
import com.sellarel.service.R;
import com.sellarel.service.holder.ThumbViewHolder;
import com.sellarel.service.model.ObservableItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约下单附件
 */
public class SubscribeAttachAdapter extends ListenerAdapter {

    /**
     * Null until setItems is called. getItemCount, bindHolder and remove treat null as empty, but
     * clear needs a list to be set first.
     */
    private List<ObservableItem> items;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setItems(List<ObservableItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void remove(ObservableItem observableItem) {
        if (items != null) {
            // Removes the first element equal to the given item, using ObservableItem's equals. If
            // nothing matches, the list is unchanged but is still redrawn.
            items.remove(observableItem);
            notifyDataSetChanged();
        }
    }


    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so no parent layout parameters are applied to the root.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subscribe_attach_normal, null);
        return new ThumbViewHolder(view);
    }

    public void bindHolder(BaseViewHolder baseHolder, int position) {
        if (baseHolder != null && items != null) {
            // bindData receives the item as a plain object; the holder decides how to show it.
            baseHolder.bindData(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    public ArrayList<String> getAttachUrls() {
        ArrayList<String> attach = new ArrayList<String>();
        if (items != null && !items.isEmpty()) {
            for (ObservableItem item : items) {
                // Null or empty content is left out.
                if (!TextUtils.isEmpty(item.getContent())) {
                    attach.add(item.getContent());
                }
            }
        }

        return attach;
    }


    public void removeMatching(String content, String title) {
        if (items != null)
            for (int i = 0; i < items.size(); i++) {
                // Removes only the first item that matches on either field. TextUtils.equals
                // treats two nulls as equal, so a null argument matches an item whose field is
                // null. The break keeps the index shift from mattering.
                if (TextUtils.equals(content, items.get(i).getContent()) || TextUtils.equals(title, items.get(i).getTitle())) {
                    items.remove(i);
                    notifyDataSetChanged();
                    break;
                }
            }
    }
}
