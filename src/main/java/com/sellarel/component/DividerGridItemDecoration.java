/*
 * Adds grid lines to a RecyclerView. getItemOffsets reserves a gap of size pixels to the right of
 * each cell and below it, except at the end of a row and in the last row, and onDraw paints those
 * gaps. The span count comes from the GridLayoutManager, or is 1 for any other manager.
 */
package com.sellarel.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws grid lines between the cells of a GridLayoutManager: a line right of every cell but the
 * last of its row, and under every cell but those of the last row.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
	private final Paint paint = new Paint();
	private final int size;

	public DividerGridItemDecoration(Context context) {
		paint.setColor(0xFFE5E5E5);
		// Line width in whole pixels, never below 1: density 2.75 gives 2, and density 0.75 gives
		// 1.
		size = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
	}

	private static int spanCount(RecyclerView parent) {
		RecyclerView.LayoutManager manager = parent.getLayoutManager();
		return manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int spans = spanCount(parent);
		int position = parent.getChildAdapterPosition(view);
		int count = state.getItemCount();
		boolean lastColumn = (position + 1) % spans == 0;
		// The last row holds count % spans items, or a full row when that is 0. With 7 items and 3
		// spans it starts at position 6; with 6 items it starts at position 3.
		boolean lastRow = position >= count - (count % spans == 0 ? spans : count % spans);
		outRect.set(0, 0, lastColumn ? 0 : size, lastRow ? 0 : size);
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + size, child.getBottom() + size, paint);
			c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
		}
	}
}
