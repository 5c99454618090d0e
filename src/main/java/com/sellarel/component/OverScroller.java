package com.sellarel.component;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * Drives two independent axis scrollers together. In scroll mode they share one clock and one
 * interpolator; in fling mode each axis advances and finishes separately.
 */
public class OverScroller {

	private static final int SCROLL_MODE = 0;
	private static final int FLING_MODE = 1;

	private final AxisScroller scrollerX;
	private final AxisScroller scrollerY;
	private Interpolator interpolator;
	private int mode;
	private final boolean adjustVelocity;

	public OverScroller(Context context) {
		this(context, null);
	}

	public OverScroller(Context context, Interpolator interpolator) {
		this(context, interpolator, true);
	}

	public OverScroller(Context context, Interpolator interpolator,boolean flywheel) {
		// A null interpolator falls back to DefaultInterpolator.
		if (interpolator == null) {
			this.interpolator = new DefaultInterpolator();
		}
		else {
			this.interpolator = interpolator;
		}
		// When set, a new fling adds its velocity to one still running in the same direction.
		this.adjustVelocity = flywheel;

		scrollerX = new AxisScroller(context);
		scrollerY = new AxisScroller(context);
	}

	/**
	 * Returns whether the scroller has finished scrolling.
	 * 
	 * @return True if the scroller has finished scrolling, false otherwise.
	 */
	public final boolean isFinished() {
		return scrollerX.finished && scrollerY.finished;
	}

	/**
	 * Returns the current X offset in the scroll.
	 * 
	 * @return The new X offset as an absolute distance from the origin.
	 */
	public final int getCurrX() {
		return scrollerX.currentPosition;
	}

	public final int getCurrY() {
		return scrollerY.currentPosition;
	}

	/**
	 * Call this when you want to know the new location. If it returns true, the
	 * animation is not yet finished.
	 */
	public boolean computeScrollOffset() {
		// Once both axes are finished, returns false without advancing either one.
		if (isFinished()) {
			return false;
		}
		switch (mode) {
		case SCROLL_MODE:
			long time = AnimationUtils.currentAnimationTimeMillis();
			// Any scroller can be used for time, since they were started
			// together
			// and scroll at the same total rate
			long elapsedTime = (int) time - scrollerX.startTime;
			int duration = scrollerX.duration;
			// For example, a 250ms duration with 100ms elapsed passes 0.4 to the interpolator.
			// Past the duration, both axes jump to their final positions.
			if (elapsedTime < duration) {
				float q = interpolator.getInterpolation(elapsedTime / (float) duration);
				scrollerX.updateScroll(q);
				scrollerY.updateScroll(q);
			}
			else {
				abortAnimation();
			}
			break;
		case FLING_MODE:
			if (!scrollerX.finished) {
				// An axis whose update returns false is finished, unless continueWhenFinished
				// returns true.
				if (!scrollerX.update()) {
					if (!scrollerX.continueWhenFinished()) {
						scrollerX.finish();
					}
				}
			}
			if (!scrollerY.finished) {
				if (!scrollerY.update()) {
					if (!scrollerY.continueWhenFinished()) {
						scrollerY.finish();
					}
				}
			}
			break;
		}
		// Also returns true on the frame in which the animation finished, so callers still apply
		// the final position.
		return true;
	}

	/**
	 * Start scrolling based on a scroll gesture.
	 */
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		mode = SCROLL_MODE;
		scrollerX.startScroll(startX, dx, duration);
		scrollerY.startScroll(startY, dy, duration);
	}

	/**
	 * Start scrolling based on a fling gesture.
	 */
	public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY,
			int maxY, int overX, int overY) {
		// Continue a scroll or fling in progress
		if (adjustVelocity && !isFinished()) {
			float oldVelocityX = scrollerX.velocity;
			float oldVelocityY = scrollerY.velocity;
			// Velocities add only when both axes keep their sign. For example, an old X of 1000
			// and a new X of 800 give 1800. A zero velocity matches only another zero.
			if (Math.signum(velocityX) == Math.signum(oldVelocityX)
					&& Math.signum(velocityY) == Math.signum(oldVelocityY)) {
				velocityX += oldVelocityX;
				velocityY += oldVelocityY;
			}
		}

		mode = FLING_MODE;
		scrollerX.fling(startX, velocityX, minX, maxX, overX);
		scrollerY.fling(startY, velocityY, minY, maxY, overY);
	}

	/**
	 * Stops the animation. Aborting the animation causes the scroller to move
	 * to the final x and y position.
	 */
	public void abortAnimation() {
		scrollerX.finish();
		scrollerY.finish();
	}

}
