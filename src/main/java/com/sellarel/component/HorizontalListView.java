/*
 * Lays out a horizontal run of adapter views at a scroll offset and moves flings forward through
 * repeated layouts. pendingScrollX is the offset asked for. Each onLayout takes the Scroller's
 * position while a fling runs, clamps the offset, rebuilds the children from adapter position 0
 * and posts another layout until the fling ends. The gesture detector's listener is given this
 * view and can reach the package-visible methods, which start flings and mark the pressed child;
 * dispatchTouchEvent clears that state when the gesture ends.
 */
package com.sellarel.component;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A list laid out left to right that scrolls and flings sideways. Only the items in view are
 * children; the child at index i is adapter position firstVisibleIndex + i.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	/**
	 * Package-visible so the gesture listener, which holds this view, can reach them;
	 * pendingScrollX is the offset the next layout will show.
	 */
	ListAdapter adapter;
	OnClickListener clickListener;
	int firstVisibleIndex;
	int pendingScrollX;
	boolean touchBlocked;

	private int currentX;
	/**
	 * Largest scroll offset. It stays at Integer.MAX_VALUE until a layout reaches the last adapter
	 * item and so knows the total width.
	 */
	private int maxX = Integer.MAX_VALUE;
	private ScrollState scrollState = ScrollState.SCROLL_STATE_IDLE;
	private View pressedChild;
	private final Scroller flingTracker;
	private final GestureDetector gestureDetector;
	private final List<View> recycled = new ArrayList<View>();
	private final Rect rect = new Rect();

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			maxX = Integer.MAX_VALUE;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			// A new data set starts from the left edge with no children, and maxX is measured
			// again.
			currentX = pendingScrollX = 0;
			maxX = Integer.MAX_VALUE;
			removeAllViewsInLayout();
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		flingTracker = new Scroller(context);
		gestureDetector = new GestureDetector(context, new HorizontalGestureListener(this));
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		// Runs the invalidated path even for a null adapter, so every setAdapter call scrolls back
		// to the start.
		dataObserver.onInvalidated();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		clickListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean handled = gestureDetector.onTouchEvent(event);
		// When a gesture ends, the pressed look is cleared and the parent may intercept again; the
		// state stays FLING while the Scroller still runs.
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			resetTouchState();
			requestParentDisallowIntercept(false);
			if (flingTracker.isFinished()) {
				setScrollState(ScrollState.SCROLL_STATE_IDLE);
			}
		}
		return handled || super.dispatchTouchEvent(event);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			return;
		}
		if (flingTracker.computeScrollOffset()) {
			pendingScrollX = flingTracker.getCurrX();
		}
		// Clamps the offset to [0, maxX]; while maxX is unknown only the left end applies. A fling
		// that reaches either end is stopped here.
		pendingScrollX = Math.max(0, Math.min(pendingScrollX, maxX));
		if (pendingScrollX == 0 || pendingScrollX == maxX) {
			flingTracker.forceFinished(true);
		}
		currentX = pendingScrollX;

		for (int i = 0; i < getChildCount(); i++) {
			recycled.add(getChildAt(i));
		}
		removeAllViewsInLayout();

		int height = bottom - top;
		int x = 0;
		firstVisibleIndex = 0;
		int count = adapter.getCount();
		for (int position = 0; position < count; position++) {
			// Each adapter view is offered a pooled view to reuse, or null once the pool is empty.
			View child = adapter.getView(position, recycled.isEmpty() ? null : recycled.remove(0), this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			// A fixed width is used as given; wrap_content, match_parent or no width is measured
			// unconstrained, while the height is exactly this view's height.
			int widthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			int width = child.getMeasuredWidth();
			// With currentX 250 and items 100 px wide, positions 0 and 1 end at or before 250 and
			// are skipped. firstVisibleIndex becomes 2, and position 2 is placed at -50.
			if (x + width <= currentX) {
				// Still left of the view: skipped, its view goes back to the pool.
				recycled.add(child);
				firstVisibleIndex = position + 1;
			} else if (x - currentX < getWidth()) {
				addViewInLayout(child, -1, params, true);
				child.layout(x - currentX, 0, x - currentX + width, height);
			} else {
				recycled.add(child);
				break;
			}
			x += width;
			// Set only when the last item is measured without leaving the loop. With 900 px of
			// items in a 400 px view, maxX is 500; it is 0 when everything fits.
			if (position == count - 1) {
				maxX = Math.max(0, x - getWidth());
			}
		}
		if (count == 0) {
			maxX = 0;
		}
		recycled.clear();
		// Each layout moves the fling one step, and posting another layout keeps it moving until
		// the Scroller finishes.
		if (!flingTracker.isFinished()) {
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		} else if (scrollState == ScrollState.SCROLL_STATE_FLING) {
			setScrollState(ScrollState.SCROLL_STATE_IDLE);
		}
	}

	/** Index of the child under the point, or -1. */
	int getChildIndex(int x, int y) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).getHitRect(rect);
			if (rect.contains(x, y)) {
				return i;
			}
		}
		return -1;
	}

	boolean handleDown(MotionEvent event) {
		// A touch that stops a running fling only stops it; it does not tap an item.
		touchBlocked = !flingTracker.isFinished();
		flingTracker.forceFinished(true);
		setScrollState(ScrollState.SCROLL_STATE_IDLE);
		resetTouchState();
		if (!touchBlocked) {
			int index = getChildIndex((int) event.getX(), (int) event.getY());
			if (index >= 0) {
				pressedChild = getChildAt(index);
				pressedChild.setPressed(true);
				refreshDrawableState();
			}
		}
		return true;
	}

	boolean handleFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
		// The Scroller works in scroll offset, so the finger velocity is negated: a rightward
		// fling moves toward offset 0. Until maxX is known, there is no upper bound.
		flingTracker.fling(pendingScrollX, 0, (int) -velocityX, 0, 0, maxX == Integer.MAX_VALUE ? Integer.MAX_VALUE : maxX, 0, 0);
		setScrollState(ScrollState.SCROLL_STATE_FLING);
		requestLayout();
		return true;
	}

	/** A drag past either end stops the pending offset at that end. */
	void handleScrollDelta(int delta) {
		if (pendingScrollX < 0) {
			pendingScrollX = 0;
		} else if (pendingScrollX > maxX) {
			pendingScrollX = maxX;
		}
	}

	void resetTouchState() {
		if (pressedChild != null) {
			pressedChild.setPressed(false);
			refreshDrawableState();
			pressedChild = null;
		}
	}

	void setScrollState(ScrollState state) {
		scrollState = state;
	}

	void requestParentDisallowIntercept(boolean disallow) {
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(disallow);
		}
	}
}
