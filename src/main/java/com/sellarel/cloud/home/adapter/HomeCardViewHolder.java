/*
 * Binds one Notice into a data-binding layout and, when the adapter has a listener, makes the
 * whole card report clicks with that notice.
 */
package com.sellarel.cloud.home.adapter;

import android.view.View;

import com.sellarel.cloud.home.model.Notice;
import com.sellarel.pregnancy.databinding.ListItemHomeToolAntenatalBinding;
import com.sellarel.service.holder.BindingViewHolder;

public class HomeCardViewHolder extends BindingViewHolder<Object, ListItemHomeToolAntenatalBinding> {

	final HomeCardAdapter adapter;

	public HomeCardViewHolder(HomeCardAdapter adapter, View view) {
		super(view);
		this.adapter = adapter;
	}

	@Override
	public void bindData(Object data) {
		bind((Notice) data);
	}

	public void bind(final Notice notice) {
		if (notice != null) {
			getBinding().setNotice(notice);
			// The listener is checked at bind time, so a listener set later only takes effect for
			// cards bound after it.
			if (null != adapter.listener)
				getBinding().getRoot().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						adapter.listener.onItemClick(notice);
					}
				});
		}
	}
}
