/*
 * Binds SubscribeRecord items, one face_history_item_1 row each, through
 * PriceViewHolder.bindPrice, inflating rows with the context given to the constructor.
 */
package com.sellarel.service.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.sellarel.service.R;
import com.sellarel.service.model.SubscribeRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class FaceHistoryAdapter1 extends RecyclerView.Adapter<PriceViewHolder>{
    private Context context;
    private List<SubscribeRecord> items = new ArrayList<>();
    TreeMap cache = new TreeMap<>();

    public FaceHistoryAdapter1(Context context) {
        this.context = context;
    }

    /**
     * Ignores null or empty input, so the rows already shown stay. Otherwise it replaces the
     * contents with a copy: passing two records after five leaves exactly those two.
     */
    public void setItems(List<SubscribeRecord> items) {
        if (items != null && !items.isEmpty()) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public PriceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PriceViewHolder(LayoutInflater.from(context).inflate(R.layout.face_history_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(PriceViewHolder holder, int position) {
        holder.bindPrice(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
