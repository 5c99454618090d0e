/*
 * Declares a single deprecated callback, onTaskDone, that receives the mcloud task TaskListener.
 */
package com.sellarel.cloud.dialog;

public interface TaskListener {

	/**
	 * 已过期。
	 */
	@Deprecated
	void onTaskDone(com.sellarel.mcloud.base.task.TaskListener taskListener);

}
