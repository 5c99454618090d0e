/*
 * Session-list controller whose cache is a MessageSessionManager store; createTask returns null,
 * so it builds no remote list task of its own. fetchSubscription runs a SubscribeServiceTask for a
 * service id and subscription and passes the resulting status code to the callback.
 */
package com.sellarel.cloud.comp.chatroom.controller;

import com.sellarel.cloud.base.cloudtask.BaseListTask;
import com.sellarel.cloud.base.cloudtask.SubscribeServiceTask;
import com.sellarel.cloud.base.controller.MeasureSyncController;
import com.sellarel.cloud.comp.chatroom.session.MessageSessionManager;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.data.cache.FlushableCache;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.data.bean.dbtable.MessageSession;
import com.sellarel.mcloud.data.bean.dbtable.Subscribe;

public class ChatSessionController extends MeasureSyncController {

	@Override
	protected FlushableCache createCache() {
		return createSessionStore();
	}

	@Override
	protected BaseListTask<MessageSession> createTask(Object... params) {
		return null;
	}

	protected MessageSessionManager createSessionStore() {
		return new MessageSessionManager();
	}

	public void fetchSubscription(int serviceId, Subscribe subscribe, final TaskCallback callback) {
		SubscribeServiceTask task = new SubscribeServiceTask(serviceId, subscribe);
		task.setTaskListener(new TaskListener() {

			@Override
			public void onPostExecute(int taskType, StatusInfo statusInfo) {
				super.onPostExecute(taskType, statusInfo);
				// callback may be null; when set it gets only the status code, with null data.
				if (callback != null)
					callback.onTaskEvent(statusInfo.getCode(), null);
			}
		});
		task.execute();
	}

}
