/*
 * Shows CheckFactor rows in a RecyclerView, each inflated from the add layout and bound by
 * AddFactorHolder. setData swaps in the caller's list and redraws; the adapter reads that list
 * directly rather than copying it.
 */
package com.sellarel.cloud.archive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.sellarel.cloud.archive.factor.CheckListModule;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor.CheckFactor;

import java.util.ArrayList;
import java.util.List;
import com.sellarel.pregnancy.R;

public class CheckListAddAdapter extends RecyclerView.Adapter {

	Context mContext;

	private List<CheckFactor> mFactors = new ArrayList<CheckFactor>();

	CheckListModule mModule;

	public CheckListAddAdapter(Context context) {
		mContext = context;
	}

	/**
	 * A null list empties the held list in place instead of replacing it; otherwise the given list
	 * becomes the backing list, so later changes to it appear when rows are next bound.
	 */
	public void setData(List<CheckFactor> factors, CheckListModule module) {
		mModule = module;
		if (factors == null) {
			mFactors.clear();
		} else {
			mFactors = factors;
		}
		notifyDataSetChanged();
	}

	public List<CheckFactor> getFactors() {
		return mFactors;
	}

	@Override
	public int getItemCount() {
		return mFactors.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((AddFactorHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
		return createHolder(viewGroup, type);
	}

	public AddFactorHolder createHolder(ViewGroup viewGroup, int type) {
		return new AddFactorHolder(this, LayoutInflater.from(mContext).inflate(
				R.layout.item_checklist_add, null));
	}

	public void bindHolder(AddFactorHolder holder, int position) {
		holder.bind(mFactors.get(position));
	}

	/**
	 * Ids are the row index, so they shift whenever rows are inserted or removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

}
