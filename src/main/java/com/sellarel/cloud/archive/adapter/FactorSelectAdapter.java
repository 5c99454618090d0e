/*
 * Shows selectable CheckItems with check boxes. mSelected holds the rows shown and sets their
 * order; selectedItems holds the chosen subset, kept in that same order and changed by
 * SelectHolder taps.
 */
package com.sellarel.cloud.archive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.sellarel.cloud.archive.factor.item.CheckItem;

import java.util.ArrayList;
import java.util.List;
import com.sellarel.pregnancy.R;

public class FactorSelectAdapter extends RecyclerView.Adapter {
	private Context mContext;
	private List<CheckItem> mSelected = new ArrayList<CheckItem>();
	public List<CheckItem> selectedItems = new ArrayList<CheckItem>();

	/**
	 * initialValue must not be null; its items are copied one by one, so later changes to the
	 * caller's list do not touch the selection.
	 */
	public FactorSelectAdapter(Context context, List<CheckItem> initialValue) {
		mContext = context;
		for (CheckItem item : initialValue) {
			selectedItems.add(item);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((SelectHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
		return createHolder(viewGroup, type);
	}

	public void setData(List<CheckItem> factors, List<CheckItem> selected) {
		mSelected = selected;
		notifyDataSetChanged();
	}

	public SelectHolder createHolder(ViewGroup viewGroup, int type) {
		return new SelectHolder(this, LayoutInflater.from(mContext).inflate(
				R.layout.item_checklist_select, null));
	}

	// Inserts the item so that the selection keeps the order of the full list.
	void addSelected(CheckItem item, int position) {
		// Example with shown rows A, B, C, D and selection A, D: adding C gives i = 2, D at index
		// 3 is passed over, A at index 0 is smaller, so C goes in after A, giving A, C, D.
		if (!selectedItems.contains(item)) {
			final int i = mSelected.indexOf(item);
			for (int j = selectedItems.size() - 1; j >= 0; j--) {
				if (i > mSelected.indexOf(selectedItems.get(j))) {
					selectedItems.add(j + 1, item);
					break;
				}
			}
			// No earlier selected item was found, which covers an empty selection and an item
			// placed before all selected ones, so the item goes first.
			if (!selectedItems.contains(item)) {
				selectedItems.add(0, item);
			}
		}
	}

	public void bindHolder(SelectHolder holder, int position) {
		holder.bind(mSelected.get(position), position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemCount() {
		return mSelected.size();
	}
}
