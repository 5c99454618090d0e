/*
 * Keeps a row's data binding beside the ViewHolder built on that binding's root view, so adapters
 * can reach the binding again at bind time.
 */
package com.sellarel.component.recyclerview.holder;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;

/**
 * A RecyclerView row held by its data binding.
 */
public class BindingViewHolder<B extends ViewDataBinding> extends RecyclerView.ViewHolder {
	private final B binding;

	public BindingViewHolder(B binding) {
		super(binding.getRoot());
		this.binding = binding;
	}

	public B getBinding() {
		return binding;
	}
}
