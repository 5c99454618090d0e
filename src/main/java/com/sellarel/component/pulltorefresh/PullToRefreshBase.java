/*
 * Lays out a header, the wrapped scrolling view and a footer in a column, then pads itself by
 * minus the header and footer heights so both sit just off screen. The touch methods spot a drag
 * past the touch slop while the content is at its start or end. They scroll the whole layout by
 * half the finger distance and move the state through PULL_TO_REFRESH and RELEASE_TO_REFRESH. A
 * release past the strip's height starts REFRESHING, which lasts until onRefreshComplete scrolls
 * back. setState updates the strip's label and decides which changes reach the OnRefreshListener.
 */
package com.sellarel.component.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Wraps a scrolling view between a hidden header and footer. When the view is scrolled to its
 * start (or end) and the user drags further, the header (or footer) is pulled in; released past
 * its height the pull becomes a refresh, which lasts until onRefreshComplete(). An
 * OnRefreshListener hears every state of a user's pull (the RESET that ends it included); an
 * OnRefreshListener2 hears the start of each refresh with its direction.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	/**
	 * Divides the finger's travel, so a 160 px drag scrolls the layout 80 px.
	 */
	private static final float FRICTION = 2.0f;

	private final T refreshableView;
	private final LoadingLayout header;
	private final LoadingLayout footer;
	private final int touchSlop;
	/**
	 * mode is which ends may be pulled; currentMode is the end the present pull or refresh came
	 * from, and it picks the header or footer for labels and thresholds.
	 */
	private PullMode mode = PullMode.PULL_FROM_START;
	private PullMode currentMode = PullMode.PULL_FROM_START;
	private PullRefreshState state = PullRefreshState.RESET;
	/**
	 * Set when a released pull starts a refresh and cleared on RESET, so setState can tell user
	 * refreshes from setRefreshing ones.
	 */
	private boolean userRefresh;
	private boolean beingDragged;
	private boolean scrollingWhileRefreshingEnabled;
	private float initialY;
	private OnRefreshListener<T> eventListener;
	private OnRefreshListener2<T> refreshListener;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = new LoadingLayout(context);
		footer = new LoadingLayout(context);
		refreshableView = createRefreshableView(context, attrs);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final LoadingLayout getLoadingLayoutProxy() {
		return header;
	}

	public final void setMode(PullMode mode) {
		this.mode = mode;
	}

	public final PullMode getMode() {
		return mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		eventListener = listener;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		refreshListener = listener;
	}

	public final void setScrollingWhileRefreshingEnabled(boolean enabled) {
		scrollingWhileRefreshingEnabled = enabled;
	}

	public final boolean isRefreshing() {
		return state == PullRefreshState.REFRESHING;
	}

	/** Shows the header refreshing, as if pulled; no listener is told. */
	public final void setRefreshing() {
		setRefreshing(true, false);
	}

	/** Shows the header refreshing; doScroll brings it into view, notify tells the OnRefreshListener2. */
	public final void setRefreshing(boolean doScroll, boolean notify) {
		if (isRefreshing()) {
			return;
		}
		// A refresh started in code always uses the header and counts as no user pull, so its
		// REFRESHING and the later RESET never reach the OnRefreshListener.
		currentMode = PullMode.PULL_FROM_START;
		userRefresh = false;
		setState(PullRefreshState.REFRESHING);
		if (doScroll) {
			scrollTo(0, -header.getHeight());
		}
		if (notify && refreshListener != null) {
			refreshListener.onPullDownToRefresh(this);
		}
	}

	/** Ends a refresh and hides the header or footer again. */
	public final void onRefreshComplete() {
		if (state != PullRefreshState.RESET) {
			setState(PullRefreshState.RESET);
			scrollTo(0, 0);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The heights are read in a posted task, after the strips are laid out. The negative
		// padding then pushes the header and footer just outside the view, so scrolling to minus
		// the header height reveals the header.
		post(new Runnable() {
			@Override
			public void run() {
				setPadding(0, -header.getHeight(), 0, -footer.getHeight());
			}
		});
	}

	private void setState(PullRefreshState newState) {
		PullRefreshState old = state;
		state = newState;
		(currentMode == PullMode.PULL_FROM_END ? footer : header).show(newState);
		// Programmatic refreshes, and the reset that ends them, are not pull events.
		boolean userEvent = newState != PullRefreshState.RESET ? userRefresh || newState != PullRefreshState.REFRESHING
				: userRefresh && old == PullRefreshState.REFRESHING;
		// userEvent holds for every PULL_TO_REFRESH and RELEASE_TO_REFRESH, for REFRESHING only
		// after a released pull, and for RESET only when it ends such a refresh; a state repeated
		// on each move is sent only once.
		if (old != newState && userEvent && eventListener != null) {
			eventListener.onPullEvent(this, newState, currentMode);
		}
		if (newState == PullRefreshState.RESET) {
			userRefresh = false;
		}
	}

	private boolean readyForStart() {
		return mode.allowsStart() && !refreshableView.canScrollVertically(-1);
	}

	private boolean readyForEnd() {
		return mode.allowsEnd() && !refreshableView.canScrollVertically(1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// With scrolling while refreshing allowed, touches pass to the content during a refresh;
		// otherwise the next check takes them all so the content cannot scroll.
		if (mode == PullMode.DISABLED || (isRefreshing() && scrollingWhileRefreshingEnabled)) {
			return false;
		}
		if (isRefreshing()) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			initialY = event.getY();
			beingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - initialY;
			// A downward drag past the slop starts a header pull only if the content is already at
			// its top; an upward drag does the same for the footer at its bottom.
			if (dy > touchSlop && readyForStart()) {
				currentMode = PullMode.PULL_FROM_START;
				beingDragged = true;
			} else if (dy < -touchSlop && readyForEnd()) {
				currentMode = PullMode.PULL_FROM_END;
				beingDragged = true;
			}
			break;
		}
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isRefreshing() || mode == PullMode.DISABLED) {
			return isRefreshing();
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			initialY = event.getY();
			// Claiming the down event only when an end can be pulled keeps the later move events
			// coming here.
			return readyForStart() || readyForEnd();
		case MotionEvent.ACTION_MOVE:
			if (!beingDragged) {
				return onInterceptTouchEvent(event);
			}
			float dy = (event.getY() - initialY) / FRICTION;
			boolean start = currentMode == PullMode.PULL_FROM_START;
			// The scroll is clamped toward the pulled end: a header pull with dy 60 scrolls to
			// -60, while moving back above the start point stays at 0 instead of revealing the
			// footer.
			int scroll = start ? (int) -Math.max(0, dy) : (int) -Math.min(0, dy);
			scrollTo(0, scroll);
			int threshold = start ? header.getHeight() : footer.getHeight();
			// With a header 80 px tall, a scroll of -60 gives PULL_TO_REFRESH and -80 gives
			// RELEASE_TO_REFRESH; a zero threshold before layout never releases.
			setState(Math.abs(scroll) >= threshold && threshold > 0 ? PullRefreshState.RELEASE_TO_REFRESH
					: PullRefreshState.PULL_TO_REFRESH);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!beingDragged) {
				return false;
			}
			beingDragged = false;
			if (state == PullRefreshState.RELEASE_TO_REFRESH) {
				userRefresh = true;
				boolean fromStart = currentMode == PullMode.PULL_FROM_START;
				scrollTo(0, fromStart ? -header.getHeight() : footer.getHeight());
				setState(PullRefreshState.REFRESHING);
				// setState may have run the OnRefreshListener, which can end the refresh, so the
				// direction is reported only while the refresh still runs.
				if (refreshListener != null && isRefreshing()) {
					if (fromStart) {
						refreshListener.onPullDownToRefresh(this);
					} else {
						refreshListener.onPullUpToRefresh(this);
					}
				}
			} else {
				// A short release returns to RESET without setState, so no pull event is sent and
				// userRefresh is left as it was.
				state = PullRefreshState.RESET;
				(currentMode == PullMode.PULL_FROM_END ? footer : header).show(state);
				scrollTo(0, 0);
			}
			return true;
		}
		return false;
	}
}
