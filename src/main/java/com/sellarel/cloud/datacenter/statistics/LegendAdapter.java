/*
 * Feeds LegendItem rows to a list, with each row view carrying a LegendViewHolder in its tag that
 * binds the item. A null or empty list counts as zero rows, and setLegends swaps the list and
 * notifies observers.
 */
package com.sellarel.cloud.datacenter.statistics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellarel.mcloud.R;

import java.util.List;

public class LegendAdapter extends BaseAdapter {
	private List<LegendItem> legends;
	private Context context;

	public LegendAdapter(Context context) {
		this.context = context;
	}

	public void setLegends(List<LegendItem> legends) {
		this.legends = legends;
		notifyDataSetChanged();
	}

	/**
	 * True only for a non-null list with at least one item.
	 */
	private boolean hasLegends() {
		return this.legends == null || this.legends.size() == 0 ? false : true;
	}

	@Override
	public int getCount() {
		return hasLegends() ? legends.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getLegend(position);
	}

	public LegendItem getLegend(int position) {
		// Returns null when there are no legends; when there are legends, a position outside the
		// list throws from List.get.
		return hasLegends() ? legends.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_module_detail_legend_item, parent,
					false);
			convertView.setTag(new LegendViewHolder(this, convertView));
		}
		bindView(convertView, getLegend(position));
		return convertView;
	}

	private void bindView(View convertView, LegendItem item) {
		((LegendViewHolder) convertView.getTag()).bind(item);
	}
}
