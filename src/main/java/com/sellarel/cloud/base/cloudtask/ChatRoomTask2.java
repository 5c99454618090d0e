/*
 * Asks the chat room API for the message count of the one room whose id was given at construction,
 * and returns that status as the task result.
 */
package com.sellarel.cloud.base.cloudtask;

import com.sellarel.cloud.comp.chatroom.ChatRoomApi;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;

public class ChatRoomTask2 extends ApiTask {

	private String roomId;

	public ChatRoomTask2(String roomId) {
		super(0);
		this.roomId = roomId;
	}

	@Override
	protected StatusInfo doRequest(Void... params) {
		return RequestFactory.create(ChatRoomApi.class).getMessageCount(roomId);
	}
}
