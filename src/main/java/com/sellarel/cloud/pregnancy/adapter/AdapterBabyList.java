/*
 * Shows a list of Baby records, one row per baby. setBabies swaps in a new list and refreshes the
 * view. getView inflates a row only when no recycled view is given and stores a BabyListHolder in
 * that view's tag. On each call it rebinds the holder to the baby at that position, so recycled
 * rows keep the child views they already found.
 */
package com.sellarel.cloud.pregnancy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellarel.mcloud.data.bean.dbtable.Baby;

import java.util.List;

public class AdapterBabyList extends BaseAdapter {

	private List<Baby> babies;
	private Context context;

	public AdapterBabyList(Context context) {
		this.context = context;
	}

	public void setBabies(List<Baby> babies) {
		this.babies = babies;

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached to a list view before
		// setBabies is first called.
		return babies == null ? 0 : babies.size();
	}

	@Override
	public Object getItem(int position) {
		// Not null-checked; the list view asks only for positions below getCount, which are valid
		// once a list is set.
		return babies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View target = convertView;
		if (target == null) {
			target = LayoutInflater.from(context).inflate(R.layout.c_monitor_baby_item, null);

			BabyListHolder holder = new BabyListHolder(this, target);
			target.setTag(holder);
		}

		BabyListHolder holder = (BabyListHolder) target.getTag();
		holder.bindBaby(getItem(position));
		return target;
	}

}
