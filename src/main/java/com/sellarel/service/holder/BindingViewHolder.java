/*
 * Base for the data-binding row holders: it binds the item view to its generated binding class
 * once, at construction, and keeps that binding for subclasses.
 */
package com.sellarel.service.holder;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.sellarel.component.BaseViewHolder;

public abstract class BindingViewHolder<T, V extends ViewDataBinding> extends BaseViewHolder<T> {

    private V binding;

    /**
     * Subclasses extend the raw type and cast getBinding() to the binding class their layout
     * produces.
     */
    public BindingViewHolder(View view) {
        super(view);
        binding = DataBindingUtil.bind(view);
    }

    public V getBinding() {
        return binding;
    }
}
