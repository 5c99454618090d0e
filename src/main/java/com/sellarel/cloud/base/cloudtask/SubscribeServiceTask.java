/*
 * Sends one service request with the current account's access token, the service id and the flag
 * "N". Only when the response code is 0 and a Subscribe was supplied does it get or create a chat
 * session, passing 4097. The server's status is returned unchanged in every case.
 */
package com.sellarel.cloud.base.cloudtask;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.comp.chatroom.session.MessageSessionManager;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.Subscribe;
import com.sellarel.service.request.ServiceApi;

/**
 * 订阅一项服务（撤销删除），成功后为该机构号建立聊天会话。
 */
public class SubscribeServiceTask extends ApiTask {

	private int serviceId;
	private Subscribe subscribe;

	public SubscribeServiceTask(int serviceId, Subscribe subscribe) {
		super(0);
		this.serviceId = serviceId;
		this.subscribe = subscribe;
	}

	@Override
	protected StatusInfo doRequest(Void... params) {
		Account account = AccountProxy.getInstance().getCurrentAccount();
		StatusInfo info = RequestFactory.create(ServiceApi.class).deleteService(account.getAccessToken(), serviceId, "N");
		// With a null Subscribe the request is still sent and only the session step is skipped.
		if (info.getCode() == 0 && subscribe != null) {
			MessageSessionManager.getOrCreateSession(account, subscribe, 4097);
		}
		return info;
	}
}
