/*
 * Base for form-row view holders: subclasses fill their views in bind and report user changes
 * through dispatchClick, which passes the view, the item and both flags to the ProfileItemListener
 * if one was set, and otherwise does nothing.
 */
package com.sellarel.profile.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sellarel.profile.ProfileItemListener;
import com.sellarel.profile.base.FormItem;
import com.sellarel.profile.base.ItemListener;

public abstract class BaseItemHolder<T extends FormItem> extends RecyclerView.ViewHolder {
	ItemListener itemListener;

	public void setItemListener(ItemListener itemListener) {
		this.itemListener = itemListener;
	}

	public abstract void bind(T item);

	private ProfileItemListener listener;

	public BaseItemHolder(View itemView) {
		super(itemView);
	}

	/**
	 * Returns the holder itself, so creating it and setting its listener can be chained.
	 */
	public BaseItemHolder setListener(ProfileItemListener listener) {
		this.listener = listener;
		return this;
	}

	protected void dispatchClick(View v, T item,
			boolean fromDropdown, boolean isForced) {

		if (listener != null) {
			listener.onItemAction(v, item, fromDropdown, isForced);
		}
	}

	protected void dispatchClickDefault(View v, T item,
			boolean fromDropdown) {
		dispatchClick(v, item, fromDropdown, false);
	}
}
