package com.sellarel.component.recyclerview;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.component.recyclerview.holder.BindingViewHolder;

/**
 * A RecyclerView adapter whose rows are inflated through data binding from the layout that
 * getLayoutId gives for their view type. Taps on a row (or, when getClickViewIds names views, on
 * those views) go to the ItemClickListener.
 */
public abstract class BindingAdapter2 extends RecyclerView.Adapter<BindingViewHolder> {
	private ItemClickListener clickListener;

	public abstract int getLayoutId(int viewType);

	/** Ids of the views inside a row that report taps; none means the whole row does. */
	public int[] getClickViewIds() {
		return new int[0];
	}

	public void setClickListeners(ItemClickListener listener) {
		clickListener = listener;
	}

	@Override
	public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
				getLayoutId(viewType), parent, false);
		final BindingViewHolder holder = new BindingViewHolder(binding);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = holder.getAdapterPosition();
				if (clickListener != null && position != RecyclerView.NO_POSITION) {
					clickListener.onItemClick(v, holder, position);
				}
			}
		};
		int[] ids = getClickViewIds();
		if (ids.length == 0) {
			holder.itemView.setOnClickListener(listener);
		}
		for (int id : ids) {
			View view = id == holder.itemView.getId() ? holder.itemView : holder.itemView.findViewById(id);
			if (view != null) {
				view.setOnClickListener(listener);
			}
		}
		return holder;
	}
}
