/*
 * Lists the entries of a SparseIntArray of counts, one row per entry, each row backed by a
 * RepetitionViewHolder that is created on inflation and rebound on reuse. refresh swaps in a new
 * array and redraws the list.
 */
package com.sellarel.cloud.clock.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellarel.cloud.clock.holder.RepetitionViewHolder;

public class ClockCountAdapter extends BaseAdapter {

	private Context context;
	private SparseIntArray counts;

	public ClockCountAdapter(Context context, SparseIntArray repetitions) {
		this.counts = repetitions;
		this.context = context;
	}

	@Override
	public int getCount() {
		return counts.size();
	}

	@Override
	public Object getItem(int id) {
		return getValue(id);
	}

	public Integer getValue(int id) {
		// The position is used as a key, not an index: SparseIntArray.get returns the value stored
		// under that key, or 0 when it is absent, so keys {0, 1, 5} at position 2 give 0.
		return counts.get(id);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int id, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = this.newView();
		}
		bindView(convertView, getValue(id), id);
		return convertView;
	}

	public View newView() {
		View converView = LayoutInflater.from(context).inflate(R.layout.fragment_clock_repetition_item, null);
		converView.setTag(new RepetitionViewHolder(converView, context));
		return converView;
	}

	public void bindView(View view, Integer value, Integer id) {
		RepetitionViewHolder holder = (RepetitionViewHolder) view.getTag();
		// The holder receives both the count and the row position.
		holder.bindRepetition(value, id);
	}

	public void refresh(SparseIntArray newIntArray) {
		// The given array is kept as is, not copied, so later changes to it appear on the next
		// redraw.
		this.counts = newIntArray;
		notifyDataSetChanged();
	}
}
