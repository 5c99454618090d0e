/*
 * Holds one notice and fills it from JSON. parse creates a fresh instance and passes it to
 * parseInto, which copies each key only when it is present and non-null. parseInto hands the
 * nested article, ask and comment objects to the fromJson methods of Article, AskInfo and
 * MentionComment. The @SerializedName keys on the fields are the same JSON keys that parseInto
 * reads.
 */
package com.sellarel.service.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告信息
 */
public class Notice2 implements Serializable {

	/**
	 * Boxed, so a notice without noticeid keeps null rather than 0; getNoticeId returns the value
	 * unchanged.
	 */
	@SerializedName("noticeid")
	Integer noticeId;
	@SerializedName("type")
	Integer type;
	@SerializedName("content")
	String content;
	@SerializedName("attachment")
	String attachment;
	@SerializedName("createtime")
	String createTime;
	@SerializedName("showtime")
	String showTime;
	@SerializedName("article")
	Article article;
	@SerializedName("ask")
	AskInfo ask;
	@SerializedName("comments")
	List<MentionComment> comments;

	/**
	 * Only JSONException is caught. It is printed, keys after the failing one are skipped, and
	 * earlier fields stay set; other exceptions, such as the NullPointerException from a null
	 * object, reach the caller.
	 */
	public static void parseInto(Notice2 notice, JSONObject jsonObject) {
		try {
			if (jsonObject.has("noticeid") && !jsonObject.isNull("noticeid")) {
				notice.setNoticeId(Integer.valueOf(jsonObject.getInt("noticeid")));
			}

			if (jsonObject.has("type") && !jsonObject.isNull("type")) {
				notice.setType(jsonObject.getInt("type"));
			}

			if (jsonObject.has("content") && !jsonObject.isNull("content")) {
				notice.setContent(jsonObject.getString("content"));
			}

			if (jsonObject.has("attachment")
					&& !jsonObject.isNull("attachment")) {
				notice.setAttachment(jsonObject.getString("attachment"));
			}

			if (jsonObject.has("createtime")
					&& !jsonObject.isNull("createtime")) {
				notice.setCreateTime(jsonObject.getString("createtime"));
			}

			if (jsonObject.has("showtime") && !jsonObject.isNull("showtime")) {
				notice.setShowTime(jsonObject.getString("showtime"));
			}

			if (jsonObject.has("article") && !jsonObject.isNull("article")) {
				notice.setArticle(Article.fromJson(jsonObject
						.getJSONObject("article")));
			}

			if (jsonObject.has("ask") && !jsonObject.isNull("ask")) {
				notice.setAsk(AskInfo.fromJson(jsonObject.getJSONObject("ask")));
			}

			// A comment element that is not an object throws before setComments, so the notice
			// keeps its previous comments.
			if (jsonObject.has("comments") && !jsonObject.isNull("comments")) {
				JSONArray jsonArray = jsonObject.getJSONArray("comments");
				List<MentionComment> comments = new ArrayList<MentionComment>(
						jsonArray.length());
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject commentJson = jsonArray.getJSONObject(i);
					comments.add(MentionComment.fromJson(commentJson));
				}
				notice.setComments(comments);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static Notice2 parse(JSONObject jsonObject) {
		Notice2 notice = new Notice2();
		parseInto(notice, jsonObject);
		return notice;
	}

	public Integer getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(Integer noticeId) {
		this.noticeId = noticeId;
	}

	/**
	 * Boxed field; an absent type reads as 0.
	 */
	public int getType() {
		return type == null ? 0 : type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getShowTime() {
		return showTime;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	public Article getArticle() {
		return article;
	}

	public void setArticle(Article article) {
		this.article = article;
	}

	public void setAsk(AskInfo ask) {
		this.ask = ask;
	}

	public List<MentionComment> getComments() {
		return comments;
	}

	public void setComments(List<MentionComment> comments) {
		this.comments = comments;
	}
}
