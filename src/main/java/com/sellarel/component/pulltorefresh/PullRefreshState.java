package com.sellarel.component.pulltorefresh;

/**
 * The states of a pull: at rest, pulled short of the threshold, pulled past it, refreshing.
 */
public enum PullRefreshState {
	RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
}
