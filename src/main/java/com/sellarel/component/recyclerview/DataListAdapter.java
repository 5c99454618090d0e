package com.sellarel.component.recyclerview;

import android.databinding.ViewDataBinding;

import com.sellarel.component.recyclerview.holder.BindingViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A BindingAdapter2 over a list of items that all use one layout; bindItem fills a row's binding
 * from its item.
 */
public abstract class DataListAdapter<T, B extends ViewDataBinding> extends BindingAdapter2 {
	private final int layoutId;
	private final List<T> items = new ArrayList<T>();

	public DataListAdapter(int layoutId) {
		this.layoutId = layoutId;
	}

	public abstract void bindItem(BindingViewHolder<B> holder, B binding, T item);

	@Override
	public int getLayoutId(int viewType) {
		return layoutId;
	}

	public List<T> getItems() {
		return items;
	}

	/** Replaces the items; null leaves the list empty. */
	public void setItems(List<T> list) {
		items.clear();
		if (list != null) {
			items.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void addItems(List<T> list) {
		if (list != null) {
			items.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onBindViewHolder(BindingViewHolder holder, int position) {
		bindItem(holder, (B) holder.getBinding(), items.get(position));
		holder.getBinding().executePendingBindings();
	}
}
