package com.sellarel.cloud.archive.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * ArchiveViewHolder
 * 
 * <p>
 * 用于持有RecyclerView中的Item View，并通过{@link #bindData(int, Object)}
 * 绑定数据。
 * <p>
 */
public class ArchiveViewHolder extends RecyclerView.ViewHolder {

	/**
	 * The base bindData does nothing, so subclasses must override it to fill itemView for each
	 * position.
	 */
	public ArchiveViewHolder(View itemView) {
		super(itemView);
	}
	
	/**
	 * 绑定数据，各个子类自行实现
	 * @param position
	 * @param data
	 */
	public void bindData(int position,Object data){
		
	}

}
