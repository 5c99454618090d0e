/*
 * Shows RecordTool entries as grid cells in the same item_grid_home layout as the tools grid,
 * copying the given list and binding each entry into a RecordToolsViewHolder.
 */
package com.sellarel.cloud.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.sellarel.pregnancy.R;

import java.util.ArrayList;
import java.util.List;

public class RecordToolsRecyclerViewAdapter extends RecyclerView.Adapter<RecordToolsViewHolder> {

    /**
     * Used only to inflate the cell views.
     */
    private Context context;
    private List<RecordTool> items = new ArrayList<>();

    public RecordToolsRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<RecordTool> items) {
        // A null or empty list is ignored, so the previous tools stay on screen.
        if (items != null && items.size() != 0) {

            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecordToolsViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public RecordToolsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecordToolsViewHolder(this, LayoutInflater.from(context).inflate(R.layout.item_grid_home, null));
    }
}
