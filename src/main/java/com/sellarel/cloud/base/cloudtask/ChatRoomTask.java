/*
 * Sends a message with extra data to a chat room through ChatRoomApi.respondMessage, using the
 * given access token. As an ApiTask, its result goes through the shared session-error and
 * result-code handling.
 */
package com.sellarel.cloud.base.cloudtask;

import com.sellarel.cloud.comp.chatroom.ChatRoomApi;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;

public class ChatRoomTask extends ApiTask {

	private String accessToken;
	private Integer roomId;
	private String message;
	private String extra;

	@Override
	protected Object doInBackground(Void... params) {
		return doRequest(params);
	}

	/**
	 * 发送消息
	 * 
	 * @param message
	 *            消息内容
	 * @param extra
	 *            消息扩展
	 */
	public ChatRoomTask(String accessToken, Integer roomId, String message, String extra) {
		super(0);
		this.accessToken = accessToken;
		this.roomId = roomId;
		this.message = message;
		this.extra = extra;
	}

	@Override
	protected StatusInfo doRequest(Void... params) {
		// Runs from doInBackground; every field is set once by the constructor and passed as
		// given, nulls included.
		final StatusInfo info = RequestFactory.create(ChatRoomApi.class).respondMessage(accessToken, roomId, message,
				extra);
		return info;
	}
}
