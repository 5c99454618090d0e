/*
 * Asks the chat room API for message counts for the current account and turns a successful reply
 * into message sessions. The constructor maps the session type to a contact filter and a chat room
 * filter, and it captures the access token once, at that moment. doRequest sends those filters and
 * parses the reply using the account that is current at run time. It then tags each session
 * according to the type and hands every session to MessageSessionManager.rebuildSession.
 */
package com.sellarel.cloud.base.cloudtask;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.comp.chatroom.ChatRoomApi;
import com.sellarel.cloud.comp.chatroom.session.MessageSessionManager;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.MessageSession;
import com.sellarel.mcloud.data.bean.dbtable.Subscribe;

import java.util.List;

public class ChatSessionTask2 extends ApiTask {

	private Long			contactId;
	private Long					chatRoomId;
	private String					accessToken;
	private Boolean		visibleFlag;
	private int				sessionType;
	private Subscribe subscribe;


	public ChatSessionTask2(int sessionType, Subscribe data) {
		super(0);
		this.sessionType = sessionType;
		this.subscribe = data;

		Account account = AccountProxy.getInstance().getCurrentAccount();
		if (null != account) {
			this.accessToken = account.getAccessToken();
		}

		// 1.所有联系人
		// 2.所有聊天室
		// 3.与指定联系人相关的消息会话。

		switch (sessionType) {
		// With 4096, contactId is sent as 0 and chatRoomId as null; 4097 does the reverse. Any
		// type not matched here leaves both filters null.
		case 4096:
			// 所有联系人
			this.contactId = 0L;
			this.chatRoomId = null;
			break;
		case 4097:
			// 所有聊天室
			this.contactId = null;
			this.chatRoomId = 0L;
			break;
		// With 4098, chatRoomId becomes the subscription's id, or stays null when data is null,
		// and contactId is 0.
		case 4098:
			if(data!=null){
				this.chatRoomId = subscribe.getId().longValue();
			}
			// 与特定联系人相关的消息。 认为是联系人。
			this.contactId = 0L;
			break;
		}

		// 更新visible状态。
		visibleFlag = true;
	}

	@Override
	protected StatusInfo doRequest(Void... params) {
		// The constructor always sets visibleFlag to true, so "Y" is sent; a null flag would send
		// null.
		String vf = null;
		if (null != visibleFlag) {
			vf = visibleFlag == true ? "Y" : "N";
		}
		StatusInfo req = RequestFactory.create(ChatRoomApi.class).getChatMessageCount(accessToken, chatRoomId, contactId, vf);
		if (req.getCode() == 0) {
			Account account = AccountProxy.getInstance().getCurrentAccount();
			List<MessageSession> t = MessageSession.getMessageListByResult((JsonResponse) req,account);
			switch (sessionType) {
			case 4098:
				// 特殊情况，指派了ContactPerson
				for (MessageSession messageSession : t) {
					messageSession.setSessionType(sessionType);
					// This cast requires that every session parsed for type 4098 carries a
					// ContactPerson. Its contactPersonID is copied into id, and the subscription
					// is attached to it.
					ContactPerson contactPerson=(ContactPerson) messageSession.getiChatObject();
					contactPerson.setId(contactPerson.getContactPersonID());
					contactPerson.attach(subscribe);
					
				}
				break;
			default:
				for (MessageSession messageSession : t) {
					messageSession.setSessionType(sessionType);
					messageSession.setActionFlag(1000);
				}
				break;
			}
			
			// Rebuilding runs after the tagging loops, so the manager receives sessions whose type
			// and flags are already set.
			for (MessageSession m : t) {
				MessageSessionManager.rebuildSession(account, m);
			}

		}
		return req;
	}
}
