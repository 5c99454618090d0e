/*
 * Guard helpers that throw on the first failed check: null gives NullPointerException, a false
 * condition gives IllegalArgumentException or IllegalStateException, and a negative index gives
 * IndexOutOfBoundsException.
 */
package com.sellarel.framework.util;

/**
 * Argument and state checks that throw at once.
 */
public final class Preconditions {

	private Preconditions() {
	}

	/**
	 * Returns the reference so a caller can check and assign in one expression; name only builds
	 * the message.
	 */
	public static <T> T checkNotNull(T reference, String name) {
		if (reference == null) {
			throw new NullPointerException(name + " must not be null");
		}
		return reference;
	}

	public static void checkArgument(boolean expression, String message) {
		if (!expression) {
			throw new IllegalArgumentException(message);
		}
	}

	public static void checkState(boolean expression, String message) {
		if (!expression) {
			throw new IllegalStateException(message);
		}
	}

	/** The index must not be negative. */
	public static int checkIndex(int index, String name) {
		// Only the lower bound is checked, since no size is passed in.
		if (index < 0) {
			throw new IndexOutOfBoundsException(name + " must not be negative: " + index);
		}
		return index;
	}
}
