/*
 * Lists CheckItems followed by one extra action row in a RecyclerView. Item rows (type 1) use
 * FactorHolder and the final row (type 2) uses AddButtonHolder, which reads mViewType to pick its
 * label and what it starts. setItems must be called before layout, because the count reads the
 * list.
 */
package com.sellarel.cloud.archive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.sellarel.cloud.archive.factor.item.CheckItem;

import java.util.List;
import com.sellarel.pregnancy.R;

public class FactorListAdapter extends RecyclerView.Adapter {
	Context mContext;
	private List<CheckItem> mItems;
	int mViewType;

	public FactorListAdapter(Context context,int type) {
		mContext = context;
		mViewType = type;
	}
	
	public void setViewType(int type) {
		this.mViewType = type;
	}
	
	public void setItems(List<CheckItem> items) {
		mItems = items;
		notifyDataSetChanged();
	}

	// One extra row at the end for the add/remove button.
	@Override
	public int getItemCount() {
		// With three items the count is 4: positions 0 to 2 are items and position 3 is the extra
		// row.
		return mItems.size() + 1;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((BaseFactorHolder) holder, position);
	}

	@Override
	public int getItemViewType(int position) {
		if (position == getItemCount() - 1)
			return 2;
		else
			return 1;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
		return createHolder(viewGroup, type);
	}

	public BaseFactorHolder createHolder(ViewGroup viewGroup, int type) {
		BaseFactorHolder holder;
		switch (type) {
		case 1:
			holder = new FactorHolder(this, LayoutInflater.from(mContext)
					.inflate(R.layout.item_checklist_factor, null));
			break;
		case 2:
			holder = new AddButtonHolder(this, LayoutInflater.from(mContext)
					.inflate(R.layout.item_checklist_add_button, null));
			break;
		// Any unknown type falls back to an item row.
		default:
			holder = new FactorHolder(this, LayoutInflater.from(mContext)
					.inflate(R.layout.item_checklist_factor, null));
			break;
		}
		return holder;
	}

	public void bindHolder(BaseFactorHolder holder, int position) {

		if (getItemViewType(position) == 1) {
			holder.bind(mItems.get(position));
		} else {
			// The extra row has no backing item, so null is bound.
			holder.bind(null);
		}

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
