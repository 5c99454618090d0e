package com.sellarel.component.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A GridLayoutManager that measures to the full size of its items, so a RecyclerView nested in a
 * scrolling parent shows every row.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

	public FullyGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
		setAutoMeasureEnabled(true);
	}
}
