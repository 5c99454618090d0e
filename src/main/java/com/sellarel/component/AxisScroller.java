package com.sellarel.component;

import android.content.Context;
import android.view.animation.AnimationUtils;

/**
 * One axis of OverScroller. A scroll moves linearly in interpolated time from start to start +
 * delta; a fling decelerates at a constant rate from its velocity, may run past the bounds by up
 * to the overshoot, and then springs back to the nearest bound.
 */
class AxisScroller {
	private static final int SPRING_BACK_DURATION = 250;

	int currentPosition;
	int startTime;
	int duration;
	boolean finished = true;
	float velocity;

	private int start;
	private int finalPosition;
	private int min;
	private int max;
	private boolean springing;
	private float initialVelocity;
	private final float deceleration;

	AxisScroller(Context context) {
		// 2000 dp/s² of friction, scaled to the screen.
		deceleration = 2000f * context.getResources().getDisplayMetrics().density;
	}

	void startScroll(int start, int delta, int duration) {
		finished = false;
		springing = false;
		this.start = start;
		currentPosition = start;
		finalPosition = start + delta;
		startTime = (int) AnimationUtils.currentAnimationTimeMillis();
		this.duration = duration;
		velocity = 0;
	}

	/** Places the axis at q (0..1, already interpolated) of the way from start to end. */
	void updateScroll(float q) {
		currentPosition = start + Math.round(q * (finalPosition - start));
	}

	void fling(int start, int velocity, int min, int max, int over) {
		finished = false;
		springing = false;
		this.start = start;
		currentPosition = start;
		this.velocity = velocity;
		initialVelocity = velocity;
		this.min = min;
		this.max = max;
		startTime = (int) AnimationUtils.currentAnimationTimeMillis();
		if (start < min || start > max) {
			// Already out of bounds: no fling, only the spring back.
			duration = 0;
			finalPosition = start;
			return;
		}
		duration = (int) (1000 * Math.abs(velocity) / deceleration);
		double distance = Math.signum(velocity) * velocity * (double) velocity / (2 * deceleration);
		finalPosition = (int) Math.max(min - over, Math.min(max + over, start + Math.round(distance)));
	}

	/** Advances a fling; false once its time is up or it reached its end. */
	boolean update() {
		long elapsed = (int) AnimationUtils.currentAnimationTimeMillis() - startTime;
		if (elapsed >= duration) {
			currentPosition = finalPosition;
			return false;
		}
		if (springing) {
			updateScroll(elapsed / (float) duration);
			return true;
		}
		double t = elapsed / 1000.0;
		double travelled = Math.abs(initialVelocity) * t - deceleration * t * t / 2;
		int position = start + (int) Math.round(Math.signum(initialVelocity) * travelled);
		velocity = initialVelocity - Math.signum(initialVelocity) * deceleration * (float) t;
		if ((finalPosition - start) * (finalPosition - position) <= 0) {
			currentPosition = finalPosition;
			return false;
		}
		currentPosition = position;
		return true;
	}

	/** After a fling that ended out of bounds, starts the spring back; true while one runs. */
	boolean continueWhenFinished() {
		if (!springing && (currentPosition < min || currentPosition > max)) {
			int target = currentPosition < min ? min : max;
			startScroll(currentPosition, target - currentPosition, SPRING_BACK_DURATION);
			springing = true;
			return true;
		}
		return false;
	}

	void finish() {
		currentPosition = finalPosition;
		finished = true;
	}
}
