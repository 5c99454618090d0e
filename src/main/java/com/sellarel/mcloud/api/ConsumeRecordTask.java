/*
 * Task that posts its AccessRequestAssembler as the JSON body of CloudApi.consumeRecord and
 * returns the server's StatusInfo from doRequest.
 */
package com.sellarel.mcloud.api;

import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.task.BaseTask;
import com.sellarel.mcloud.data.bean.AccessRequestAssembler;

/**
 * 查询账号余额与消费（充值）记录。
 */
public class ConsumeRecordTask extends BaseTask {

	private AccessRequestAssembler request;

	public ConsumeRecordTask(AccessRequestAssembler request) {
		super(0);
		this.request = request;
	}

	@Override
	protected StatusInfo doRequest(Void... params) {
		return RequestFactory.create(CloudApi.class).consumeRecord(request);
	}
}
