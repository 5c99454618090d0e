/*
 * Loads one page of chat messages for a session. The constructor turns a PageWindow into a limit
 * and two id bounds. runTask splits the session's server id into one or two interlocutor ids,
 * calls getChatMessages, and on code 0 builds items from the response. BaseListTask then passes
 * that list to any cache and listener.
 */
package com.sellarel.cloud.base.cloudtask;

import com.sellarel.cloud.comp.chatroom.ChatRoomApi;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.base.data.paging.PageWindow;
import com.sellarel.mcloud.data.bean.IChatUtil;
import com.sellarel.mcloud.data.bean.dbtable.Message;
import com.sellarel.mcloud.data.bean.dbtable.MessageSession;

import java.util.List;

/**
 * 根据会话id获取聊天数据
 * 
 */
public class GetChatMessageTask extends BaseListTask<Message> {
	private Account account;
	@Deprecated
	private Integer extraFlag;
	private Integer limit;
	private Integer startId;
	private Integer endId;
	private MessageSession session;

	public GetChatMessageTask(Account account, MessageSession session, PageWindow<PageKey> window) {
		this.session = session;
		this.account = account;
		this.limit = window.getLimit();

		PageKey first = window.getPrev();
		PageKey end = window.getNext();

		if (first != null) {
			// The window's edge keys move one step outward: a previous key of 50 gives startId 49,
			// and a next key of 50 gives endId 51; a missing key leaves that bound null.
			this.startId = (int) first.getValue() - 1;
		} else {
			startId = null;
		}

		if (end != null) {
			endId = (int) end.getValue() + 1;
		} else {
			endId = null;
		}

	}

	@Override
	protected StatusInfo runTask(Void... params) {

		StatusInfo statusInfo = null;

		Long h = null;
		Long u = null;
		List<Long> id = IChatUtil.convertInterlocutorId(session.getForeignServerId());

		// With any other count of ids, both h and u stay null.
		if (id.size() == 1) {
			h = id.get(0);
		} else if (id.size() == 2) {
			h = id.get(0);
			u = id.get(1);
		}

		statusInfo = (JsonResponse) RequestFactory.create(ChatRoomApi.class).getChatMessages(account.getAccessToken(),
				h, u, startId, endId, limit, extraFlag);

		switch (statusInfo.getCode()) {
		case 0:
			items = Message.createMessageList((JsonResponse) statusInfo, account, session);
			break;
		}
		return statusInfo;
	}

}
