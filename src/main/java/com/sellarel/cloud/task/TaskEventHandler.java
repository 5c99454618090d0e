package com.sellarel.cloud.task;

/**
 * 任务事件处理
 */

public interface TaskEventHandler {

}
