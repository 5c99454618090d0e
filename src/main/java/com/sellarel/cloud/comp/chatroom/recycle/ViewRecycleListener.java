/*
 * When a list row moves to the scrap heap, recycle is called on the BaseViewHolder stored as the
 * view's tag; rows without a tag are skipped.
 */
package com.sellarel.cloud.comp.chatroom.recycle;

import android.view.View;
import android.widget.AbsListView;

import com.sellarel.cloud.base.BaseViewHolder;

public class ViewRecycleListener implements AbsListView.RecyclerListener {

	@Override
	public void onMovedToScrapHeap(View view) {
		if (null == view) {
			return;
		}
		BaseViewHolder vh = (BaseViewHolder) view.getTag();
		if (null != vh) {
			vh.recycle();
		}
	}

}
