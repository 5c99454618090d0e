/*
 * Shows CheckListFactor items as image rows. Each row is built as an ImageHolder from the
 * pathology image layout and bound with its position and factor.
 */
package com.sellarel.cloud.archive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.cloud.archive.holder.ArchiveViewHolder;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;

import java.util.List;
import com.sellarel.pregnancy.R;

public class ImgAdapter extends RecyclerView.Adapter {

	private Context mContext;

	private List<CheckListFactor> mFactors;

	public ImgAdapter(Context context) {
		mContext = context;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((ArchiveViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
		return createHolder(viewGroup, type);
	}

	public ArchiveViewHolder createHolder(ViewGroup viewGroup, int type) {
		// View.inflate with a null root returns the row without layout params from a parent.
		return new ImageHolder(View.inflate(mContext,
				R.layout.item_pathology_image, null));
	}

	public void bindHolder(ArchiveViewHolder holder, int position) {
		holder.bindData(position, mFactors.get(position));
	}

	@Override
	public int getItemCount() {
		// A null list counts as zero rows, so bindHolder is never asked for a position while the
		// list is null.
		return mFactors == null ? 0 : mFactors.size();
	}

}
