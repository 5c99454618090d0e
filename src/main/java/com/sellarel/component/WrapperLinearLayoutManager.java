package com.sellarel.component;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/**
 * A LinearLayoutManager that survives the adapter changing under a layout pass: the
 * IndexOutOfBoundsException RecyclerView then throws is logged instead of crashing.
 */
public class WrapperLinearLayoutManager extends LinearLayoutManager {

	public WrapperLinearLayoutManager(Context context) {
		super(context);
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		try {
			super.onLayoutChildren(recycler, state);
		} catch (IndexOutOfBoundsException e) {
			Log.w("WrapperLinearLayout", e);
		}
	}
}
