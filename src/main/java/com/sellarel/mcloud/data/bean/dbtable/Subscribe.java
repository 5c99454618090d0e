/*
 * Represents a service the account follows, as an ORMLite row that also acts as an IChat, so a
 * chat session can use it as the other party. createSubscribeList builds unsaved entries from a
 * server list. The IChat getters answer with the id, name and avatar fields. getSubscribeSetting
 * wraps the stored unread count in a new SubscribeSetting on each call.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import android.graphics.drawable.Drawable;

import com.j256.ormlite.field.DatabaseField;
import com.sellarel.mcloud.base.data.bean.BaseIdDatabaseContent;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.mcloud.base.data.bean.Account;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号关注的机构号（服务号）：可与之会话。本地id即服务器上机构号的id。
 * type：4097 机构号，4101 管理的联系人分组；verify为机构号主页（contentWebView时以网页打开）。
 */
public class Subscribe extends BaseIdDatabaseContent<Long> implements IChat {

	private static final long serialVersionUID = -4000926392416216035L;

	/**
	 * 机构号的会话设置。
	 */
	public static class SubscribeSetting implements java.io.Serializable {

		private static final long serialVersionUID = 4136470377810101398L;

		/** 未读消息数 */
		public Integer settingUnRead;
	}

	@DatabaseField
	private String subscribeName;

	@DatabaseField
	private String subscribeDescription;

	@DatabaseField
	private String headPortrait;

	/**
	 * Primitive int; createSubscribeList sets it to 4096 for every entry it parses.
	 */
	@DatabaseField
	private int type;

	@DatabaseField
	private String verify;

	@DatabaseField
	private boolean admin;

	/**
	 * Read from the webview flag; optBoolean gives false when the key is absent.
	 */
	@DatabaseField
	private boolean contentWebView;

	/**
	 * Nullable so that "no unread count sent" differs from zero; getSubscribeSetting returns null
	 * in the first case.
	 */
	@DatabaseField
	private Integer unread;

	/** 内置机构号的图标（不存库） */
	private transient Drawable headPortraitDrawable;

	@Override
	public String getIChatInterlocutorId() {
		// Both interlocutor ids return the string form of getId(): id 12 gives "12" for each, and
		// a null id gives "null".
		return String.valueOf(getId());
	}

	@Override
	public String getIChatInterlocutorIdServer() {
		return String.valueOf(getId());
	}

	@Override
	public String getIChatDisplayName() {
		return subscribeName;
	}

	@Override
	public String getIChatHeadPortrait() {
		return headPortrait;
	}

	/**
	 * 会话设置；没有未读数时为null。
	 */
	public SubscribeSetting getSubscribeSetting() {
		// A new SubscribeSetting is built on every call, so changes to it are not written back to
		// this entity.
		if (unread == null) {
			return null;
		}
		SubscribeSetting setting = new SubscribeSetting();
		setting.settingUnRead = unread;
		return setting;
	}

	public String getSubscribeName() {
		return subscribeName;
	}

	public void setSubscribeName(String subscribeName) {
		this.subscribeName = subscribeName;
	}

	public String getSubscribeDescription() {
		return subscribeDescription;
	}

	public String getHeadPortrait() {
		return headPortrait;
	}

	public Drawable getHeadPortraitDrawable() {
		return headPortraitDrawable;
	}

	public void setHeadPortraitDrawable(Drawable headPortraitDrawable) {
		this.headPortraitDrawable = headPortraitDrawable;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getVerify() {
		return verify;
	}

	public boolean isAdmin() {
		return admin;
	}

	public boolean isContentWebView() {
		return contentWebView;
	}

	/**
	 * 由机构号列表（root数组：serviceid、title、description、avatar、url、unread、admin、webview、subscribed）生成，
	 * 已取消关注（subscribed为N）的不计入；类型为4096（机构号）。
	 */
	public static List<Subscribe> createSubscribeList(JsonResponse response, Account account) {
		List<Subscribe> list = new ArrayList<Subscribe>();
		JSONObject json = response == null ? null : response.getJson();
		JSONArray array = json == null ? null : json.optJSONArray("root");
		// A null array is checked in the loop condition and produces an empty list.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			// Only an exact N in subscribed excludes an entry; a missing key or any other value
			// keeps it.
			if (o == null || "N".equals(o.optString("subscribed"))) {
				continue;
			}
			Subscribe subscribe = new Subscribe();
			subscribe.setBelongAccount(account);
			// serviceid becomes the row id; a missing serviceid gives 0 from optInt.
			subscribe.setId(o.optInt("serviceid"));
			subscribe.subscribeName = o.optString("title", null);
			subscribe.subscribeDescription = o.optString("description", null);
			subscribe.headPortrait = o.optString("avatar", null);
			subscribe.verify = o.optString("url", null);
			// unread stays null when the key is absent, which makes getSubscribeSetting return
			// null.
			subscribe.unread = o.has("unread") ? o.optInt("unread") : null;
			// admin defaults to false when the key is missing.
			subscribe.admin = o.optBoolean("admin");
			subscribe.contentWebView = o.optBoolean("webview");
			subscribe.type = 4096;
			list.add(subscribe);
		}
		return list;
	}

}
