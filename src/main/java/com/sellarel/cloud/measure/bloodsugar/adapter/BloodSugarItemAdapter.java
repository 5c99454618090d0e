/*
 * Lists BloodSugarStateItem entries from a list given by the caller, one row per item. Each row is
 * inflated from a single layout and carries a BloodSugarItemHolder in its tag. getView reuses a
 * passed-in view when there is one and always rebinds it to the item at the position.
 */
package com.sellarel.cloud.measure.bloodsugar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellarel.cloud.measure.bloodsugar.BloodSugarStateItem;
import com.sellarel.mcloud.R;

import java.util.List;

public class BloodSugarItemAdapter extends BaseAdapter {

	/**
	 * The list is kept by reference; getCount and getItem read it on every call, so later changes
	 * to it show after a redraw.
	 */
	private List<BloodSugarStateItem> items;
	private Context context;

	public BloodSugarItemAdapter(Context context, List<BloodSugarStateItem> items) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			view = createItemView();

		} else {
			view = convertView;
		}

		bindItemView(view, (BloodSugarStateItem) getItem(position));
		return view;
	}

	private View createItemView() {
		View view = LayoutInflater.from(context).inflate(R.layout.item_me_cloud_sugar_state_children, null);
		// bindItemView reads this tag back to bind the row.
		view.setTag(new BloodSugarItemHolder(this, view));
		return view;
	}

	private void bindItemView(View view, BloodSugarStateItem item) {
		BloodSugarItemHolder holder = (BloodSugarItemHolder) view.getTag();
		holder.bind(item);
	}

}
