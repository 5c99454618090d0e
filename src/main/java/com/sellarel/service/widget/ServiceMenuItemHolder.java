/*
 * Holds the data binding of one service menu cell and shows a Product in it.
 */
package com.sellarel.service.widget;

import android.databinding.DataBindingUtil;
import android.view.View;

import com.sellarel.service.databinding.ServiceMenuItemBinding;
import com.sellarel.service.model.Product;

/**
 * One cell of a ServiceMenuLayout, kept in the cell's tag.
 */
class ServiceMenuItemHolder {

    final ServiceMenuLayout layout;
    private final ServiceMenuItemBinding binding;

    ServiceMenuItemHolder(ServiceMenuLayout layout, View itemView) {
        this.layout = layout;
        this.binding = DataBindingUtil.bind(itemView);
    }

    void bind(Product item) {
        binding.setServiceMenu(item);
        // Applies the binding at once, so the cell shows the new product right away instead of
        // after a later frame.
        binding.executePendingBindings();
    }
}
