/*
 * Shows CheckFactor rows read-only: DetailHolder fills each row's name, unit and value texts from
 * the detail layout.
 */
package com.sellarel.cloud.archive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;

import java.util.ArrayList;
import java.util.List;
import com.sellarel.pregnancy.R;

public class CheckListDetailAdapter extends RecyclerView.Adapter {

	private Context mContext;

	private List<CheckListFactor.CheckFactor> mFactors = new ArrayList<>();

	public CheckListDetailAdapter(Context context) {
		mContext = context;
	}

	/**
	 * On null the current list is cleared in place; otherwise the caller's list is kept without
	 * copying, and every row is redrawn.
	 */
	public void setData(List<CheckListFactor.CheckFactor> factors) {
		if (factors == null) {
			mFactors.clear();
		} else {
			mFactors = factors;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return mFactors.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((DetailHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
		return createHolder(viewGroup, type);
	}

	/**
	 * Every position uses one row kind, so the view type argument is not consulted.
	 */
	public DetailHolder createHolder(ViewGroup viewGroup, int type) {
		return new DetailHolder(this, LayoutInflater.from(mContext).inflate(
				R.layout.item_checklist_detail, null));
	}

	public void bindHolder(DetailHolder holder, int position) {
		holder.bind(mFactors.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
