package com.sellarel.framework.util;

import java.util.Random;

public final class RandomUtils {

	private static final Random RANDOM = new Random();

	private RandomUtils() {
	}

	/** A random int from min to max, both included. */
	public static int randomBetween(int min, int max) {
		return min + RANDOM.nextInt(max - min + 1);
	}
}
