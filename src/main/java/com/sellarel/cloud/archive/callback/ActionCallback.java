/*
 * Single-method listener told when an action completes, with no arguments.
 */
package com.sellarel.cloud.archive.callback;

public interface ActionCallback {

	/**
	 * 当Action完成时回调
	 */
	void onAction();

}
