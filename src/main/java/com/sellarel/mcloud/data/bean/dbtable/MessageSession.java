/*
 * Holds one chat session as an ORMLite row that can also be passed between Android components as a
 * Parcelable. getMessageListByResult builds unsaved sessions from a server response. It binds each
 * one to the given account and, when a contact object is present, resolves the other party through
 * ContactPerson.createOrUpdateContactPerson. The Parcel constructor must read fields in exactly
 * the order writeToParcel writes them. The last item is a one-byte marker that says whether a
 * ContactPerson follows.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import android.os.Parcel;
import android.os.Parcelable;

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
public class MessageSession extends BaseIdDatabaseContent<Integer> implements Parcelable {

	private static final long serialVersionUID = -8197447786219151011L;

	/**
	 * Stored in the interlocutor_id column, but server parsing fills foreignServerId instead, so
	 * sessions built by getMessageListByResult have this field null until a caller sets it.
	 */
	@DatabaseField(columnName = "interlocutor_id")
	private String foreignLocalId;

	@DatabaseField
	private String foreignServerId;

	/**
	 * Stored in the hasNewMsg column. The parser derives it from newMsgCount > 0, but the two
	 * setters change each value independently.
	 */
	@DatabaseField(columnName = "hasNewMsg")
	private Boolean newMsgArrived;

	@DatabaseField
	private int newMsgCount;

	/**
	 * Declared as a TEXT column so the last message body is stored as free-length text.
	 */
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

	public MessageSession() {
	}

	/**
	 * Reads id, account and the two base-class flags first, then this class's fields, then the
	 * contact marker, in the same order writeToParcel uses. Nullable wrappers go through readValue
	 * so that null survives the trip; newMsgCount uses readInt because it is a primitive.
	 */
	protected MessageSession(Parcel in) {
		setId((Integer) in.readValue(Integer.class.getClassLoader()));
		setBelongAccount((Account) in.readParcelable(Account.class.getClassLoader()));
		setStateFlag((Integer) in.readValue(Integer.class.getClassLoader()));
		setActionFlag((Integer) in.readValue(Integer.class.getClassLoader()));
		foreignLocalId = in.readString();
		foreignServerId = in.readString();
		newMsgArrived = (Boolean) in.readValue(Boolean.class.getClassLoader());
		newMsgCount = in.readInt();
		sessionLastMsgContent = in.readString();
		sessionLastMsgTime = (Long) in.readValue(Long.class.getClassLoader());
		sessionCreateTime = (Long) in.readValue(Long.class.getClassLoader());
		sessionLogo = in.readString();
		sessionTitle = in.readString();
		sessionType = (Integer) in.readValue(Integer.class.getClassLoader());
		// A marker of 1 means a ContactPerson was written. With 0, iChatObject stays null, so a
		// session whose other party was a Subscribe arrives with no other party.
		if (in.readByte() == 1) {
			iChatObject = in.readParcelable(ContactPerson.class.getClassLoader());
		}
	}

	/**
	 * 会话的对方只有联系人随会话传递（机构号在接收方重新查找）。
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(getId());
		dest.writeParcelable(getBelongAccount(), flags);
		dest.writeValue(getStateFlag());
		dest.writeValue(getActionFlag());
		dest.writeString(foreignLocalId);
		dest.writeString(foreignServerId);
		dest.writeValue(newMsgArrived);
		dest.writeInt(newMsgCount);
		dest.writeString(sessionLastMsgContent);
		dest.writeValue(sessionLastMsgTime);
		dest.writeValue(sessionCreateTime);
		dest.writeString(sessionLogo);
		dest.writeString(sessionTitle);
		dest.writeValue(sessionType);
		// The reading side restores only a ContactPerson, so a null or any other IChat writes
		// marker 0 and nothing else.
		boolean contact = iChatObject instanceof ContactPerson;
		dest.writeByte((byte) (contact ? 1 : 0));
		if (contact) {
			dest.writeParcelable((ContactPerson) iChatObject, flags);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<MessageSession> CREATOR = new Parcelable.Creator<MessageSession>() {
		@Override
		public MessageSession createFromParcel(Parcel in) {
			return new MessageSession(in);
		}

		@Override
		public MessageSession[] newArray(int size) {
			return new MessageSession[size];
		}
	};

	/**
	 * 服务器返回的会话，绑定account；带"contact"的会话以该联系人为对方。
	 */
	public static List<MessageSession> getMessageListByResult(JsonResponse response, Account account) {
		List<MessageSession> list = new ArrayList<MessageSession>();
		// A null response, missing JSON or missing root array all produce an empty list rather
		// than null.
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
			// The server's interlocutor_id goes into foreignServerId. optString with a null
			// fallback leaves absent keys as null.
			session.foreignServerId = o.optString("interlocutor_id", null);
			session.sessionTitle = o.optString("title", null);
			session.sessionLogo = o.optString("avatar", null);
			session.sessionLastMsgContent = o.optString("content", null);
			// time and type stay null when the key is absent. When the key is present but not
			// numeric, optLong or optInt give 0.
			session.sessionLastMsgTime = o.has("time") ? o.optLong("time") : null;
			// A missing unread gives 0, so newMsgArrived is false. For example, unread 3 sets the
			// count to 3 and the flag to true.
			session.newMsgCount = o.optInt("unread");
			session.newMsgArrived = session.newMsgCount > 0;
			session.sessionType = o.has("type") ? o.optInt("type") : null;
			JSONObject contact = o.optJSONObject("contact");
			if (contact != null) {
				// The contact object is passed to ContactPerson.createOrUpdateContactPerson with a
				// null third argument, and whatever that returns becomes the session's other
				// party.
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
