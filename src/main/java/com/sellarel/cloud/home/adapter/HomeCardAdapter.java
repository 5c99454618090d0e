/*
 * RecyclerView adapter that shows Notice cards, inflating a list_item_home_tool_antenatal view for
 * each holder and passing itself so holders can reach its click listener.
 */
package com.sellarel.cloud.home.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.sellarel.cloud.home.model.Notice;
import com.sellarel.pregnancy.R;
import com.sellarel.service.adapter.ListenerAdapter;

import java.util.List;

public class HomeCardAdapter extends ListenerAdapter<HomeCardViewHolder> {

	private List<Notice> items;

	/**
	 * The list is kept by reference, not copied, and a null list yields zero items.
	 */
	public void setItems(List<Notice> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public HomeCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new HomeCardViewHolder(this, View.inflate(parent.getContext(), R.layout.list_item_home_tool_antenatal, null));
	}

	@Override
	public void onBindViewHolder(HomeCardViewHolder holder, int position) {
		if (items != null) {
			holder.bindData(items.get(position));
		}
	}
}
