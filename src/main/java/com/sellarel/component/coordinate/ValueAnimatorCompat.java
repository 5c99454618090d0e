/*
 * Wraps one platform ValueAnimator that is reused across runs. Callers set values, duration and
 * interpolator, then call start. During a run, getAnimatedIntValue reads the int for the current
 * frame.
 */
package com.sellarel.component.coordinate;

import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

/**
 * An int animation (over a ValueAnimator) whose updates go to an AnimatorUpdateListener.
 */
public class ValueAnimatorCompat {
	private final ValueAnimator animator = new ValueAnimator();

	public void setDuration(long duration) {
		animator.setDuration(duration);
	}

	public void setInterpolator(Interpolator interpolator) {
		animator.setInterpolator(interpolator);
	}

	public void setUpdateListener(final AnimatorUpdateListener listener) {
		// Clears earlier listeners first, so at most one is ever attached; passing null only
		// clears.
		animator.removeAllUpdateListeners();
		if (listener != null) {
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					listener.onAnimationUpdate(ValueAnimatorCompat.this);
				}
			});
		}
	}

	public void setIntValues(int from, int to) {
		animator.setIntValues(from, to);
	}

	public int getAnimatedIntValue() {
		// The cast to Integer relies on setIntValues having been called beforehand.
		return (Integer) animator.getAnimatedValue();
	}

	public boolean isRunning() {
		return animator.isRunning();
	}

	public void start() {
		animator.start();
	}

	public void cancel() {
		animator.cancel();
	}
}
