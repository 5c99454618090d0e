package com.sellarel.mcloud.util;

/**
 * The action ActionConfirmDialog lets through.
 */
public interface OnFinishedListener {
	void onFinished();
}
