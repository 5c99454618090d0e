package com.sellarel.framework.util;

/**
 * Number-picker helpers: value ranges as display strings and a weight split into its whole and
 * tenth parts.
 */
public final class WeightParser {

	private WeightParser() {
	}

	/** "min", "min+step", ... up to and including max; empty when max < min. */
	public static String[] buildRange(int min, int max, int step) {
		if (max < min || step <= 0) {
			return new String[0];
		}
		String[] values = new String[(max - min) / step + 1];
		for (int i = 0; i < values.length; i++) {
			values[i] = String.valueOf(min + i * step);
		}
		return values;
	}

	/**
	 * "60.5" gives {60, 5}; "60" gives {60, 0}. Only the first decimal digit is kept; text that
	 * is no number gives {0, 0}.
	 */
	public static int[] parse(String weight) {
		int[] result = new int[2];
		if (weight == null) {
			return result;
		}
		try {
			double value = Double.parseDouble(weight.trim());
			long tenths = Math.round(value * 10);
			result[0] = (int) (tenths / 10);
			result[1] = (int) (tenths % 10);
		} catch (NumberFormatException e) {
			// keeps {0, 0}
		}
		return result;
	}
}
