/*
 * ApiTask with request code 0 whose request removes one subscription through
 * ServiceApi.deleteService, using the stored token and id.
 */
package com.sellarel.cloud.base.task;

import com.sellarel.cloud.base.cloudtask.ApiTask;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.service.request.ServiceApi;

/**
 * 取消关注一个机构号（删除该服务）。
 */
public class SubscribeDeleteTask extends ApiTask {

	private String accessToken;
	private Integer subscribeId;

	public SubscribeDeleteTask(String accessToken, Integer subscribeId) {
		super(0);
		this.accessToken = accessToken;
		// Token and id are sent as given; neither is checked for null here.
		this.subscribeId = subscribeId;
	}

	@Override
	protected StatusInfo doRequest(Void... params) {
		return RequestFactory.create(ServiceApi.class).deleteService(accessToken, subscribeId, "Y");
	}
}
