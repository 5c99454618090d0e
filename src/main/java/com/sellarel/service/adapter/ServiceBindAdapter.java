/*
 * Binds each Product to an ItemServiceProjectBinding row; the list handling and the layout given
 * as layoutId belong to DataListAdapter.
 */
package com.sellarel.service.adapter;

import com.sellarel.component.recyclerview.DataListAdapter;
import com.sellarel.component.recyclerview.holder.BindingViewHolder;
import com.sellarel.service.databinding.ItemServiceProjectBinding;
import com.sellarel.service.model.Product;

/**
 * 产品列表项渲染器
 */
public class ServiceBindAdapter extends DataListAdapter<Product, ItemServiceProjectBinding> {

    public ServiceBindAdapter(final int layoutId) {
        super(layoutId);
    }

    @Override
    public void bindItem(BindingViewHolder<ItemServiceProjectBinding> viewHolder, ItemServiceProjectBinding binding, Product item) {
        // Only sets the item variable; the layout's bindings display it.
        binding.setItem(item);
    }
}
