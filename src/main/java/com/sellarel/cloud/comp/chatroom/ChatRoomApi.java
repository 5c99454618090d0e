/*
 * Declares the chat-room and in-site message server calls as annotated methods: each @Post names a
 * server path, each @Param names a request parameter, and every call takes an access token first
 * and returns the server reply as a StatusInfo.
 */
package com.sellarel.cloud.comp.chatroom;

import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.request.annotation.Param;
import com.sellarel.framework.request.annotation.Post;

/**
 * The message calls cover count, paged list, read mark and reply; the chat calls address a group
 * by groupid and carry a syncid with each request.
 */
public interface ChatRoomApi {

	// 获取站内信封皮信息
	@Post(value = "/api/messageCount")
	public StatusInfo getMessageCount(@Param(name = "access_token") String access_token);

	// 获取站内信列表
	@Post(value = "/api/messageList")
	public StatusInfo getMessageList(@Param(name = "access_token") String access_token, @Param(name = "limit") Integer limit, @Param(name = "offset") Integer offset, @Param(name = "system") Integer system);

	// 对站内信进行标为已读
	@Post(value = "/api/messageMark")
	public StatusInfo markMessage(@Param(name = "access_token") String access_token, @Param(name = "messageid") Integer messageid, @Param(name = "isread") String isread, @Param(name = "system") Integer system);

	// 对站内信进行应答
	@Post(value = "/api/messageResponse")
	public StatusInfo respondMessage(@Param(name = "access_token") String access_token, @Param(name = "messageid") Integer messageid, @Param(name = "response") String response, @Param(name = "extra") String extra);
	
	// 获取聊天室信息列表
	@Post(value = "/api/chatMessageList")
	public StatusInfo getChatMessages(@Param(name = "access_token") String access_token,@Param(name = "groupid") Long groupid,@Param(name = "syncid") Long lastSyncId,
			@Param(name = "begin_id") Integer begin_id, @Param(name = "end_id") Integer end_id, @Param(name = "limit") Integer limit, @Param(name = "offset") Integer offset);

	// 发布聊天室信息
	@Post(value = "/api/chatMessagePost")
	public StatusInfo postChatMessage(@Param(name = "access_token") String access_token,@Param(name = "groupid") Long groupid,	@Param(name = "syncid") Long lastSyncId,
			@Param(name = "type") Integer type, @Param(name = "data") String data);

	// 获取聊天室信息数量
	@Post(value = "/api/chatMessageCount")
	public StatusInfo getChatMessageCount(@Param(name = "access_token") String access_token, @Param(name="groupid") Long groupid, @Param(name="syncid") Long syncid, @Param(name="unread") String unread);
}
