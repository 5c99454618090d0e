package com.sellarel.component;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A RecyclerView holder that shows one item of type T and passes taps on to the adapter's
 * ItemListener.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

	protected ItemListener listener;

	public BaseViewHolder(View itemView) {
		super(itemView);
	}

	public void setListener(ItemListener listener) {
		this.listener = listener;
	}

	public abstract void bindData(T data);
}
