/*
 * Shows a list of Tip entries in item_free rows, each filled by FreeItemViewHolder.bindItem. The
 * list is null until setItems is called, and until then the adapter shows nothing.
 */
package com.sellarel.service.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.service.R;
import com.sellarel.service.model.Tip;

import java.util.List;

public class FreeItemAdapter extends ListenerAdapter {

    List<Tip> items;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only makes FreeItemViewHolder.
        bindHolder((FreeItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    public void setItems(List<Tip> items) {
        // Stores the caller's list itself and redraws all rows.
        this.items = items;
        notifyDataSetChanged();
    }

    public FreeItemViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_free, parent, false);
        return new FreeItemViewHolder(this, view);
    }


    public void bindHolder(FreeItemViewHolder holder, int position) {
             holder.bindItem(items.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

}
