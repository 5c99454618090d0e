package com.sellarel.component.coordinate;

/**
 * Makes the animators of the collapsing layouts.
 */
public class AnimatorFactory {

	public static ValueAnimatorCompat createAnimator() {
		return new ValueAnimatorCompat();
	}
}
