/*
 * Fetches notification messages through the chat room API, passing maxMessageId with the two
 * remaining query arguments null, and turns a code-0 response into NotifyMessage items.
 */
package com.sellarel.cloud.base.cloudtask;

import com.sellarel.cloud.comp.chatroom.ChatRoomApi;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.NotifyMessage;

public class GetNotifyMessageTask extends BaseListTask<NotifyMessage> {

	private Account account;
	private int maxMessageId = Integer.MAX_VALUE;

	public GetNotifyMessageTask(Account account, int maxMessageId) {
		this.account = account;
		this.maxMessageId = maxMessageId;
	}

	@Override
	protected StatusInfo runTask(Void... params) {
		StatusInfo statusInfo = RequestFactory.create(ChatRoomApi.class).getMessageList(
				account.getAccessToken(), maxMessageId, null, null);

		switch (statusInfo.getCode()) {
		case 0:
			// A non-zero code leaves items unassigned; BaseListTask skips its cache callbacks for
			// such a code anyway.
			items = NotifyMessage.getMessageListByResult((JsonResponse) statusInfo, account);
			break;
		}
		return statusInfo;
	}

}
