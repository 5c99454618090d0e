package com.sellarel.component;

import android.view.animation.Interpolator;

/**
 * The viscous-fluid curve: a quick start that eases out smoothly, normalised so that 1 maps to 1.
 */
class DefaultInterpolator implements Interpolator {
	private static final float SCALE = 8.0f;
	private static final float NORMALIZE = 1.0f / viscousFluid(1.0f);

	private static float viscousFluid(float x) {
		x *= SCALE;
		if (x < 1.0f) {
			x -= (1.0f - (float) Math.exp(-x));
		} else {
			float start = 0.36787944117f; // 1/e == exp(-1)
			x = 1.0f - (float) Math.exp(1.0f - x);
			x = start + x * (1.0f - start);
		}
		return x;
	}

	@Override
	public float getInterpolation(float input) {
		return viscousFluid(input) * NORMALIZE;
	}
}
