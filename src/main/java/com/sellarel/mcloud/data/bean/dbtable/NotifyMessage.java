/*
 * Represents one message-center notice as an ORMLite row parsed from a server list.
 * getMessageListByResult walks the root array, binds each notice to the given account and marks it
 * STATE_SYNCHRONIZED.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import com.j256.ormlite.field.DatabaseField;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.bean.BaseIdDatabaseContent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心的一条通知（好友邀请、权限申请与答复等）。
 * 服务器以 {"root":[{"messageid","sendid","type","title","avatar","content","isread","isaccepted","time"}]} 返回。
 */
public class NotifyMessage extends BaseIdDatabaseContent<Integer> {

	private static final long serialVersionUID = 3395071226104557916L;

	@DatabaseField(columnName = "messageId")
	private Integer messageId;

	@DatabaseField
	private Integer senderId;

	@DatabaseField
	private Integer type;

	@DatabaseField
	private String title;

	@DatabaseField
	private String avatar;

	@DatabaseField(columnDefinition = "TEXT")
	private String content;

	/**
	 * Primitive, so a notice parsed without isread stores false.
	 */
	@DatabaseField
	private boolean read;

	/**
	 * Null when isaccepted is absent or JSON null, otherwise the server's integer.
	 */
	@DatabaseField
	private Integer accepted;

	@DatabaseField
	private Long time;

	/**
	 * 服务器返回的通知，绑定account。
	 */
	public static List<NotifyMessage> getMessageListByResult(JsonResponse response, Account account) {
		List<NotifyMessage> list = new ArrayList<NotifyMessage>();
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
			NotifyMessage message = new NotifyMessage();
			message.setBelongAccount(account);
			// Ids and type go through has() so that an absent key becomes null instead of optInt's
			// 0.
			message.messageId = o.has("messageid") ? o.optInt("messageid") : null;
			message.senderId = o.has("sendid") ? o.optInt("sendid") : null;
			message.type = o.has("type") ? o.optInt("type") : null;
			message.title = o.optString("title", null);
			message.avatar = o.optString("avatar", null);
			// content may be a string or any other JSON value. Non-strings are kept as their JSON
			// text via toString, so {"a":1} is stored as that text, and JSON null maps to null.
			Object content = o.opt("content");
			message.content = content == null || content == JSONObject.NULL ? null : content.toString();
			// Only Y or y counts as read; N, a missing key or any other text gives false.
			message.read = "Y".equalsIgnoreCase(o.optString("isread"));
			message.accepted = o.has("isaccepted") && !o.isNull("isaccepted") ? o.optInt("isaccepted") : null;
			message.time = o.has("time") ? o.optLong("time") : null;
			message.setStateFlag(STATE_SYNCHRONIZED);
			list.add(message);
		}
		return list;
	}

	public Integer getMessageId() {
		return messageId;
	}

	public String getContent() {
		return content;
	}

}
