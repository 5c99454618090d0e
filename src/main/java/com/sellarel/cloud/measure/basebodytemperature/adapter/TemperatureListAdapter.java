/*
 * RecyclerView adapter that shows temperature items from an internal list, which setItems fills,
 * and binds each row by position. Each view holder receives the adapter's handler. A message with
 * what 1000 removes the item at index arg1, refreshes the list and posts EmptyListEvent once
 * nothing is left.
 */
package com.sellarel.cloud.measure.basebodytemperature.adapter;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.sellarel.cloud.measure.basebodytemperature.event.EmptyListEvent;
import com.sellarel.cloud.measure.basebodytemperature.beans.TemperatureListItem;
import com.sellarel.cloud.measure.basebodytemperature.viewholder.TemperatureListViewHolder;
import com.sellarel.framework.util.CollectionUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TemperatureListAdapter
		extends RecyclerView.Adapter {

	/**
	 * The same list object is kept for the adapter's whole life, and setItems replaces its
	 * contents rather than the reference.
	 */
	List<TemperatureListItem> items = new ArrayList<TemperatureListItem>();

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		bindViewHolder(((TemperatureListViewHolder) viewHolder), position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateViewHolder(parent, viewType);
	}

	/***
	 * 此处返回一个对象指针，请更改原子。
	 * 
	 * @return
	 */
	public synchronized List<TemperatureListItem> getItems() {
		return items;
	}

	/***
	 * 提供BBT/T列表的数据
	 * 
	 * @param list
	 */
	public void setItems(ArrayList<TemperatureListItem> list) {
		// An empty input leaves the current items shown and skips the refresh.
		if (!CollectionUtils.isEmpty(list)) {
			this.items.clear();
			this.items.addAll(list);
			notifyDataSetChanged();
		}
	}

	public TemperatureListViewHolder inflateViewHolder(ViewGroup viewGroup,
			int viewType) {
		return new TemperatureListViewHolder(LayoutInflater.from(
				viewGroup.getContext()).inflate(
				R.layout.viewstub_measure_temperature_list_item, null), handler);
	}

	public void bindViewHolder(TemperatureListViewHolder holder, int position) {
		holder.bind(items.get(position), position);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * The handler binds to the looper of the thread that builds the adapter, so removals run on
	 * that thread. For example, with one item left, arg1 0 removes it, the size becomes 0 and the
	 * empty event is posted.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				items.remove(msg.arg1);
				notifyDataSetChanged();
				// 是否列表中没有数据了。
				if (items.size() == 0) {
					EventBus.getDefault().post(new EmptyListEvent());
				}
				break;
			default:
				break;
			}
		};
	};
}
