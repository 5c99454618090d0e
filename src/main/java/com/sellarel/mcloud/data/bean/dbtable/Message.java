/*
 * Represents one chat message in a session, built from the server's "root" array and stored as a
 * row that refers to its session by id. The content column keeps the raw JSON text. Callers check
 * getMessageType and then call the matching parse method, which reparses content into a plain
 * holder class. setSession keeps the transient session object and the stored sessionId in step.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import com.j256.ormlite.field.DatabaseField;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.bean.BasePagingContent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话中的一条消息。messageType：0 文本，1 测量记录，2 链接，3 通知；content为各类型的JSON。
 * 服务器以 {"root":[{"messageid","sendid","nickname","avatar","type","content","time"}]} 返回消息。
 */
public class Message extends BasePagingContent<Integer> {

	private static final long serialVersionUID = 7451983562730194806L;

	/** 文本消息 */
	public static class ChatNormal {
		public String message;
	}

	/** 测量记录消息 */
	public static class ChatRecord {
		public String recordType;
		public long recordTime;
		public int recordState;
		public int recordMeasureState;
		public String recordValue1;
		public String recordValue2;
		public String recordValue3;
		public char recordUnit;
		public String recordURL;
		public String valueAvg;
		public Long valueDuration;
	}

	/** 链接消息 */
	public static class ChatLink {
		public Integer linkType;
		public String linkTitle;
		public String linkDescription;
		public String linkImage;
		public String linkURL;
		public String linkParams;
		public long linkTime;
	}

	/** 会话通知（加入、退出、移出） */
	public static class ChatNotify {
		public String notifiedType;
		public String notifiedName;
	}

	@DatabaseField(columnName = "messageID")
	private long messageID;

	@DatabaseField(columnName = "session_id")
	private Integer sessionId;

	@DatabaseField
	private Integer senderID;

	@DatabaseField
	private String senderNickname;

	@DatabaseField
	private String senderIconUrl;

	@DatabaseField
	private boolean senderInSession;

	@DatabaseField
	private int messageType;

	@DatabaseField(columnDefinition = "TEXT")
	private String content;

	@DatabaseField
	private long postTime;

	/** 所属的会话（不存库） */
	private transient MessageSession session;

	/**
	 * 服务器返回的消息，属于account的会话session；对方发出的消息isSenderInSession为真。
	 */
	public static List<Message> createMessageList(JsonResponse response, Account account, MessageSession session) {
		List<Message> list = new ArrayList<Message>();
		// A null response, a null JSON body or a missing root array each give an empty list, never
		// null.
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
			Message message = new Message();
			message.setBelongAccount(account);
			// Only the session id is set here; the transient session field stays null until
			// setSession is called.
			message.sessionId = session == null ? null : session.getId();
			message.messageID = o.optLong("messageid");
			// An absent or JSON-null sendid leaves senderID null rather than 0.
			message.senderID = o.has("sendid") && !o.isNull("sendid") ? o.optInt("sendid") : null;
			message.senderNickname = o.optString("nickname", null);
			message.senderIconUrl = o.optString("avatar", null);
			// This is false whenever the sender id or the account is missing.
			message.senderInSession = message.senderID != null && account != null && message.senderID != account.getId();
			message.messageType = o.optInt("type");
			Object content = o.opt("content");
			// An object or string in content is kept as its text. An absent value or JSON null
			// gives null.
			message.content = content == null || content == JSONObject.NULL ? null : content.toString();
			message.postTime = o.optLong("time");
			list.add(message);
		}
		return list;
	}

	private JSONObject contentJson() {
		// Null content or content that is not a JSON object gives an empty object, so the parse
		// methods fall back to their defaults instead of throwing.
		if (content == null) {
			return new JSONObject();
		}
		try {
			return new JSONObject(content);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	public ChatNormal parseChatNormal() {
		ChatNormal normal = new ChatNormal();
		JSONObject o = contentJson();
		// Content "hello" yields "hello" itself, and {"message":"hi"} yields "hi". An empty object
		// "{}" also falls back to the raw content.
		normal.message = o.length() == 0 ? content : o.optString("message", null);
		return normal;
	}

	public ChatRecord parseChatRecord() {
		JSONObject o = contentJson();
		ChatRecord record = new ChatRecord();
		record.recordType = o.optString("type", null);
		record.recordTime = o.optLong("time");
		record.recordState = o.optInt("state");
		record.recordMeasureState = o.optInt("measure_state");
		record.recordValue1 = o.optString("value1", null);
		record.recordValue2 = o.optString("value2", null);
		record.recordValue3 = o.optString("value3", null);
		String unit = o.optString("unit", "");
		// Only the first character of unit is kept. A missing or empty unit becomes the character
		// '0'.
		record.recordUnit = unit.length() > 0 ? unit.charAt(0) : '0';
		record.recordURL = o.optString("url", null);
		record.valueAvg = o.optString("avg", null);
		// An absent key gives null, but a JSON-null duration gives 0 through optLong.
		record.valueDuration = o.has("duration") ? o.optLong("duration") : null;
		return record;
	}

	public ChatLink parseChatLink() {
		JSONObject o = contentJson();
		ChatLink link = new ChatLink();
		// A missing or JSON-null type leaves linkType null.
		link.linkType = o.has("type") && !o.isNull("type") ? o.optInt("type") : null;
		link.linkTitle = o.optString("title", null);
		link.linkDescription = o.optString("description", null);
		link.linkImage = o.optString("image", null);
		link.linkURL = o.optString("url", null);
		Object params = o.opt("params");
		// Object or array parameters are kept as their JSON text for the caller to parse.
		link.linkParams = params == null || params == JSONObject.NULL ? null : params.toString();
		link.linkTime = o.optLong("time");
		return link;
	}

	public ChatNotify parseChatNotify() {
		JSONObject o = contentJson();
		ChatNotify notify = new ChatNotify();
		notify.notifiedType = o.optString("type", null);
		notify.notifiedName = o.optString("name", null);
		return notify;
	}

	public void setSession(MessageSession session) {
		this.session = session;
		// Passing null clears both the attached session and the stored id.
		this.sessionId = session == null ? null : session.getId();
	}

	public long getMessageID() {
		return messageID;
	}

	public Integer getSenderID() {
		return senderID;
	}

	public String getSenderNickname() {
		return senderNickname;
	}

	public String getSenderIconUrl() {
		return senderIconUrl;
	}

	public boolean isSenderInSession() {
		return senderInSession;
	}

	public int getMessageType() {
		return messageType;
	}

	public long getPostTime() {
		return postTime;
	}

}
