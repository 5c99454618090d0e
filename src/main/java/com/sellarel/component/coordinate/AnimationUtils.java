package com.sellarel.component.coordinate;

import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * The interpolators of the collapsing layouts: the title's size change, and the scrim showing and
 * hiding.
 */
public class AnimationUtils {
	public static final Interpolator TEXT_INTERPOLATOR = new DecelerateInterpolator();
	public static final Interpolator SHOW_INTERPOLATOR = new FastOutLinearInInterpolator();
	public static final Interpolator HIDE_INTERPOLATOR = new LinearOutSlowInInterpolator();
}
