/*
 * Reserves a gap under each list item except the last and paints it grey. getItemOffsets and
 * onDraw use the same position test, so a line is drawn only where room was made for it.
 */
package com.sellarel.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a one-pixel grey line under every item of a vertical list but the last.
 */
public class SimpleItemDecoration extends RecyclerView.ItemDecoration {
	private final Paint paint = new Paint();
	private final int height;

	public SimpleItemDecoration(Context context) {
		paint.setColor(0xFFE5E5E5);
		// The cast applies to density before halving, so density 3 gives 3 / 2 = 1 px, and density
		// 1.5 gives 1 / 2 = 0, which the floor raises to 1 px.
		height = Math.max(1, (int) context.getResources().getDisplayMetrics().density / 2);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// A negative position, as for a view being removed, and the last item get no gap.
		int position = parent.getChildAdapterPosition(view);
		int count = state.getItemCount();
		outRect.set(0, 0, 0, position >= 0 && position < count - 1 ? height : 0);
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			int position = parent.getChildAdapterPosition(child);
			if (position < 0 || position >= state.getItemCount() - 1) {
				continue;
			}
			int top = child.getBottom();
			c.drawRect(left, top, right, top + height, paint);
		}
	}
}
