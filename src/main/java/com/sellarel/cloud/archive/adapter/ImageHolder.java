/*
 * Wraps an image row for ImgAdapter; binding casts the item to CheckListFactor, so any other item
 * type throws ClassCastException.
 */
package com.sellarel.cloud.archive.adapter;

import android.view.View;

import com.sellarel.cloud.archive.holder.ArchiveViewHolder;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;

public class ImageHolder extends ArchiveViewHolder {

	public ImageHolder(View convertView) {
		super(convertView);
	}

	@Override
	public void bindData(int position, Object obj) {
		CheckListFactor item = (CheckListFactor) obj;

	}

}
