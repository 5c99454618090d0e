package com.sellarel.component.coordinate;

/**
 * Told at each frame of a ValueAnimatorCompat.
 */
public interface AnimatorUpdateListener {

	void onAnimationUpdate(ValueAnimatorCompat animator);
}
