/*
 * Base for adapters whose row holders report clicks. It stores one raw ItemListener that
 * subclasses pass to each holder they create.
 */
package com.sellarel.service.adapter;

import android.support.v7.widget.RecyclerView;

import com.sellarel.component.BaseViewHolder;
import com.sellarel.component.ItemListener;

public abstract class ListenerAdapter<V extends BaseViewHolder> extends RecyclerView.Adapter<V> {
    public ItemListener listener;

    /**
     * Set the listener before holders are created; holders built earlier keep the listener they
     * were given.
     */
    public void setListener(ItemListener listener) {
        this.listener = listener;
    }
}
