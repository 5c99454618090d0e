/*
 * Updates a chat room's marking through ChatRoomApi.markMessage, sending room id, type, a flag
 * string and receive status. Either constructor fixes the flag before the task runs.
 */
package com.sellarel.cloud.base.cloudtask;

import com.sellarel.cloud.comp.chatroom.ChatRoomApi;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;

public class ChatRoomUpdateTask extends ApiTask {

	private String roomId;
	private Integer type;
	private String flag;
	private Integer status;
	
	@Override
	protected Object doInBackground(Void... params) {
		return doRequest(params);
	}

	/**
	 * The Boolean is mapped to "Y" for true and "N" for false, and stays null when absent. For
	 * example, disturb = false sends "N".
	 */
	public ChatRoomUpdateTask(String roomId, Integer type, Boolean disturb,Integer receiveStatus) {
		super(0);
		this.roomId = roomId;
		this.type = type;
		this.status  = receiveStatus;
		this.flag = disturb == null ? null : disturb ? "Y" : "N";
	}

	/**
	 * Takes the flag string as given, with no mapping, for callers that already hold the wire
	 * value.
	 */
	public ChatRoomUpdateTask(String roomId, Integer type, String disturbOn,Integer receiveStatus) {
		super(0);
		this.roomId = roomId;
		this.type = type;
		this.status  = receiveStatus;
		this.flag = disturbOn;
	}

	@Override
	protected StatusInfo doRequest(Void... params) {

		return RequestFactory.create(ChatRoomApi.class).markMessage(roomId, type, flag,status);
	}

}
