package com.sellarel.component;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/**
 * A GridLayoutManager that survives the adapter changing under a layout pass: the
 * IndexOutOfBoundsException RecyclerView then throws is logged instead of crashing.
 */
public class WrapperGridLayoutManager extends GridLayoutManager {

	public WrapperGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		try {
			super.onLayoutChildren(recycler, state);
		} catch (IndexOutOfBoundsException e) {
			Log.w("WrapperGridLayout", e);
		}
	}
}
