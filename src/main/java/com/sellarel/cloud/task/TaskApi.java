/*
 * Declares the task server calls, and RequestFactory.create(TaskApi.class) builds the
 * implementation. Each method POSTs its @Param values to its path and returns a StatusInfo, which
 * callers check is a JsonResponse with code 0.
 */
package com.sellarel.cloud.task;

import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.request.annotation.Param;
import com.sellarel.framework.request.annotation.Post;

public interface TaskApi
{
	/**
	 * 任务列表
	 */
	@Post(value = "/api/taskList")
	public StatusInfo getTaskList(@Param(name = "access_token") String accessToken);

	/**
	 * 获取任务详情数据
	 */
	@Post(value = "/api/taskData")
	public StatusInfo getTaskData(@Param(name = "access_token") String accessToken, @Param(name = "taskid") int taskId,
			@Param(name = "isopen") String isOpen, @Param(name = "isfinished") String isFinished);

	/**
	 * 获取积分
	 */
	@Post(value = "/api/point")
	public StatusInfo getPoint(@Param(name = "access_token") String accessToken);
}
