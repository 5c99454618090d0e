package com.sellarel.component.pulltorefresh;

/**
 * Which ends of a PullToRefreshBase may be pulled: the start (top), the end (bottom), both or
 * neither.
 */
public enum PullMode {
	DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

	boolean allowsStart() {
		return this == PULL_FROM_START || this == BOTH;
	}

	boolean allowsEnd() {
		return this == PULL_FROM_END || this == BOTH;
	}
}
