/*
 * Shows measure modules as grid cells, copying the given list and binding each MeasureModule into
 * a MoreToolsViewHolder inflated from item_grid_home.
 */
package com.sellarel.cloud.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.pregnancy.R;

import java.util.ArrayList;
import java.util.List;

public class MoreToolsRecyclerViewAdapter extends RecyclerView.Adapter<MoreToolsViewHolder> {

    private List<MeasureModule<?>> items = new ArrayList<>();

    /**
     * Package-visible so holders can show toasts and start MeasureActivity with it.
     */
    Context context;

    public MoreToolsRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<MeasureModule<?>> items) {
        // A null or empty list is ignored, so the previous items stay instead of being cleared.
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
    public void onBindViewHolder(MoreToolsViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public MoreToolsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with a null parent, so the layout_ params on the XML root are not
        // applied.
        return new MoreToolsViewHolder(this, LayoutInflater.from(context).inflate(R.layout.item_grid_home, null));
    }

}
