package com.sellarel.mcloud.data.bean.dbtable;

import com.j256.ormlite.field.DatabaseField;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.bean.BaseIdDatabaseContent;
import com.sellarel.mcloud.data.bean.IChat;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个会话（与联系人、机构号或经机构号与联系人）：对方、标题与头像、最后一条消息、新消息数。
 * sessionType：4096 联系人，4097 机构号，4098 机构号管理员与联系人。
 * foreignLocalId/foreignServerId为对方的本地/服务器id（经机构号时为"机构号id,联系人id"）。
 * 服务器以 {"root":[{"interlocutor_id","title","avatar","content","time","unread","type", "contact":{联系人}}]} 返回会话。
 */
public class MessageSession extends BaseIdDatabaseContent<Integer> {

	private static final long serialVersionUID = -8197447786219151011L;

	@DatabaseField(columnName = "interlocutor_id")
	private String foreignLocalId;

	@DatabaseField
	private String foreignServerId;

	@DatabaseField(columnName = "hasNewMsg")
	private Boolean newMsgArrived;

	@DatabaseField
	private int newMsgCount;

	@DatabaseField(columnDefinition = "TEXT")
	private String sessionLastMsgContent;

	@DatabaseField
	private Long sessionLastMsgTime;

	@DatabaseField
	private Long sessionCreateTime;

	@DatabaseField
	private String sessionLogo;

	@DatabaseField
	private String sessionTitle;

	@DatabaseField
	private Integer sessionType;

	/** 会话的对方（不存库） */
	private transient IChat iChatObject;

	/**
	 * 服务器返回的会话，绑定account；带"contact"的会话以该联系人为对方。
	 */
	public static List<MessageSession> getMessageListByResult(JsonResponse response, Account account) {
		List<MessageSession> list = new ArrayList<MessageSession>();
		JSONObject json = response == null ? null : response.getJson();
		JSONArray array = json == null ? null : json.optJSONArray("root");
		if (array == null) {
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			if (o == null) {
				continue;
			}
			MessageSession session = new MessageSession();
			session.setBelongAccount(account);
			session.foreignServerId = o.optString("interlocutor_id", null);
			session.sessionTitle = o.optString("title", null);
			session.sessionLogo = o.optString("avatar", null);
			session.sessionLastMsgContent = o.optString("content", null);
			session.sessionLastMsgTime = o.has("time") ? o.optLong("time") : null;
			session.newMsgCount = o.optInt("unread");
			session.newMsgArrived = session.newMsgCount > 0;
			session.sessionType = o.has("type") ? o.optInt("type") : null;
			JSONObject contact = o.optJSONObject("contact");
			if (contact != null) {
				session.iChatObject = ContactPerson.createOrUpdateContactPerson(contact, account, null);
			}
			list.add(session);
		}
		return list;
	}

	public String getForeignLocalId() {
		return foreignLocalId;
	}

	public void setForeignLocalId(String foreignLocalId) {
		this.foreignLocalId = foreignLocalId;
	}

	public String getForeignServerId() {
		return foreignServerId;
	}

	public void setForeignServerId(String foreignServerId) {
		this.foreignServerId = foreignServerId;
	}

	public Boolean getNewMsgArrived() {
		return newMsgArrived;
	}

	public void setNewMsgArrived(Boolean newMsgArrived) {
		this.newMsgArrived = newMsgArrived;
	}

	public int getNewMsgCount() {
		return newMsgCount;
	}

	public void setNewMsgCount(int newMsgCount) {
		this.newMsgCount = newMsgCount;
	}

	public String getSessionLastMsgContent() {
		return sessionLastMsgContent;
	}

	public void setSessionLastMsgContent(String sessionLastMsgContent) {
		this.sessionLastMsgContent = sessionLastMsgContent;
	}

	public Long getSessionLastMsgTime() {
		return sessionLastMsgTime;
	}

	public void setSessionLastMsgTime(Long sessionLastMsgTime) {
		this.sessionLastMsgTime = sessionLastMsgTime;
	}

	public void setSessionCreateTime(Long sessionCreateTime) {
		this.sessionCreateTime = sessionCreateTime;
	}

	public String getSessionLogo() {
		return sessionLogo;
	}

	public void setSessionLogo(String sessionLogo) {
		this.sessionLogo = sessionLogo;
	}

	public String getSessionTitle() {
		return sessionTitle;
	}

	public void setSessionTitle(String sessionTitle) {
		this.sessionTitle = sessionTitle;
	}

	public Integer getSessionType() {
		return sessionType;
	}

	public void setSessionType(Integer sessionType) {
		this.sessionType = sessionType;
	}

	public IChat getiChatObject() {
		return iChatObject;
	}

	public void setiChatObject(IChat iChatObject) {
		this.iChatObject = iChatObject;
	}

}
