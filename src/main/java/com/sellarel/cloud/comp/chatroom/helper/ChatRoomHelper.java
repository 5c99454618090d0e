/*
 * Filters the account's sessions of type 4098 down to those whose interlocutor pair starts with
 * the given subscribe's id. It returns an empty list when the session list or the subscribe is
 * null.
 */
package com.sellarel.cloud.comp.chatroom.helper;

import com.sellarel.cloud.comp.chatroom.session.MessageSessionManager;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.IChatUtil;
import com.sellarel.mcloud.data.bean.dbtable.MessageSession;
import com.sellarel.mcloud.data.bean.dbtable.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 机构号相关的会话查询。
 */
public class ChatRoomHelper {

	/**
	 * 该账号下经由指定机构号与联系人进行的会话（类型4098，对话方为“机构号Id,联系人Id”）。
	 */
	public static List<MessageSession> getMessageSessions(Account account, Subscribe subscribe) {
		List<MessageSession> result = new ArrayList<MessageSession>();
		List<MessageSession> sessions = MessageSessionManager.listSessionsByType(account, 4098);
		if (sessions == null || subscribe == null) {
			return result;
		}
		for (MessageSession session : sessions) {
			List<Long> ids = IChatUtil.convertInterlocutorId(session.getForeignLocalId());
			// Ids that do not split into exactly two parts are skipped. longValue() compares the
			// numbers themselves rather than the Long object references.
			if (ids.size() == 2 && ids.get(0).longValue() == subscribe.getId().longValue()) {
				result.add(session);
			}
		}
		return result;
	}
}
