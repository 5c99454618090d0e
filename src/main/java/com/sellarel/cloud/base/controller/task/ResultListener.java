/*
 * Both callbacks do nothing by default, so callers override only what they need.
 */
package com.sellarel.cloud.base.controller.task;

import java.util.List;

public class ResultListener<T> {
	public void onLoaded(List<T> items) {
	}

	public void onFailed(int code, String msg) {
	}
}
