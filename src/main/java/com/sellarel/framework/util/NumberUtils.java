package com.sellarel.framework.util;

import java.math.BigDecimal;

public final class NumberUtils {

	private NumberUtils() {
	}

	/**
	 * Rounds to scale decimals with a BigDecimal rounding mode (for example 4 =
	 * BigDecimal.ROUND_HALF_UP).
	 */
	public static double roundTo(double value, int scale, int roundingMode) {
		return new BigDecimal(Double.toString(value)).setScale(scale, roundingMode).doubleValue();
	}
}
