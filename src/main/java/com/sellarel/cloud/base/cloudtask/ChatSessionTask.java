/*
 * Posts a chat message via ChatRoomApi.postChatMessage and identifies the conversation by up to
 * two interlocutor ids. Those ids are parsed from a server id string. Both constructors resolve
 * the ids before doRequest runs. Any id left unresolved is sent as null.
 */
package com.sellarel.cloud.base.cloudtask;

import com.sellarel.cloud.comp.chatroom.ChatRoomApi;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.data.bean.IChatUtil;
import com.sellarel.mcloud.data.bean.dbtable.MessageSession;

import java.util.List;

public class ChatSessionTask extends ApiTask {

	private String accessToken;
	private MessageSession session;
	private Long firstInterlocutorId = null;
	private Long secondInterlocutorId = null;
	private String content;
	private Integer type;

	@Override
	protected Object doInBackground(Void... params) {
		return doRequest(params);
	}

	/**
	 * 发送会话消息
	 * 
	 * @param session
	 *            目标会话
	 * @param type
	 *            消息类型
	 * @param content
	 *            消息内容
	 */
	public ChatSessionTask(String accessToken, MessageSession session, Integer type, String content) {
		super(0);
		this.accessToken = accessToken;
		this.session = session;

		// A null session skips parsing, leaving both interlocutor ids null in the request.
		if (this.session != null) {
			// 从session的服务端Id中解析对话双方的Id。
			resolveInterlocutors(this.session.getForeignServerId());
		}
		this.content = content;
		this.type = type;
	}

	/**
	 * The argument order differs from the other constructor: content comes before type. No session
	 * is kept here.
	 */
	public ChatSessionTask(String accessToken, String interlocutorServerId, String content, Integer type) {
		super(0);
		resolveInterlocutors(interlocutorServerId);
		this.accessToken = accessToken;
		this.content = content;
		this.type = type;
	}

	/**
	 * 解析对话的服务端Id与服务端对象实体，对伙伴Id进行解析，拨开后的伙伴id为 服务端对象实体Id。
	 * 
	 * @param foreignServerId
	 */
	private void resolveInterlocutors(String foreignServerId) {
		// Only lists of size one or two are used. One id fills the first slot and two fill both.
		// An empty list or more than two entries leave both ids null.
		List<Long> interlocutorsId = IChatUtil.convertInterlocutorId(foreignServerId);

		if (interlocutorsId.size() == 1) {
			firstInterlocutorId = interlocutorsId.get(0);
		} else if (interlocutorsId.size() == 2) {
			firstInterlocutorId = interlocutorsId.get(0);
			secondInterlocutorId = interlocutorsId.get(1);
		}
	}

	@Override
	protected StatusInfo doRequest(Void... params) {
		final StatusInfo info = RequestFactory.create(ChatRoomApi.class).postChatMessage(accessToken, firstInterlocutorId,
				secondInterlocutorId, type, content);
		return info;
	}
}
