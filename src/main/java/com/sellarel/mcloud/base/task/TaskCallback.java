package com.sellarel.mcloud.base.task;

/**
 * Single callback receiving an event for the task identified by taskID.
 */
public interface TaskCallback {

	/**
	 * 任务事件
	 * 
	 * @param taskID
	 * @param obj
	 */
	void onTaskEvent(int taskID, Object obj);
}
