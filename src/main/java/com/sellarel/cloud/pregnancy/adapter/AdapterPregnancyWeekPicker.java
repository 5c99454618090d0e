/*
 * Feeds a week picker from an array of TimelineItem entries, showing each entry's title and
 * marking one selected row. setWeeks and setSelectedIndex each replace their state and call
 * notifyDataSetChanged. getView then redraws every row against the current selectedIndex.
 */
package com.sellarel.cloud.pregnancy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.pregnancy.TimelineItem;

public class AdapterPregnancyWeekPicker extends BaseAdapter {
	private Context context;

	private TimelineItem[] weeks;
	/**
	 * Not range-checked: an index outside 0 to count-1 leaves every row drawn plain.
	 */
	private int selectedIndex = 0;

	public AdapterPregnancyWeekPicker(Context context) {
		this.context = context;
	}

	public void setSelectedIndex(int index) {
		this.selectedIndex = index;

		notifyDataSetChanged();
	}

	public void setWeeks(TimelineItem[] weeks) {
		this.weeks = weeks;

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return weeks == null ? 0 : weeks.length;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions are clamped to the ends instead of failing. With three weeks,
		// position 5 returns weeks[2] and position -1 returns weeks[0]; a null array returns null.
		return weeks == null ? null : position >= weeks.length ? weeks[weeks.length - 1] : position <= 0 ? weeks[0] : weeks[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View target = convertView;
		if (target == null) {
			target = View.inflate(context, R.layout.c_pregnancy_week_item, null);
		}
		ImageView dian = (ImageView) target.findViewById(R.id.c_drop_dian);
		TextView tx = (TextView) target.findViewById(R.id.c_drop_list_tx);
		tx.setText(weeks[position].getTitle());
		// Color and dot are reset before the selection test because a recycled row may still carry
		// the highlight from the previously selected position.
		tx.setTextColor(context.getResources().getColor(android.R.color.black));
		dian.setVisibility(View.INVISIBLE);
		if (position == selectedIndex) {
			tx.setTextColor(context.getResources().getColor(R.color.c_talk));
			dian.setVisibility(View.VISIBLE);
		}

		return target;
	}
}
