/*
 * Parses a home-page reply into a list of articles and a link for more; a null JSON gives an
 * object with no articles and a null link. The nested Article holds one entry's fields. Only its
 * id has a setter, so its other fields are filled by createArticles. Both classes are
 * Serializable, and so is each field they hold.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页推荐的文章（"articles"数组）与"更多"的地址（"moreurl"）。
 */
public class Articles implements Serializable {

	private static final long serialVersionUID = -1580960934761398313L;

	/**
	 * 一篇文章：id、标题、摘要、图片与地址（id, title, note, imageurl, url）。
	 */
	public static class Article implements Serializable {

		private static final long serialVersionUID = 6617434637069380218L;

		private int id;
		private String title;
		private String note;
		private String image;
		private String url;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public String getNote() {
			return note;
		}

		public String getImage() {
			return image;
		}

		public String getUrl() {
			return url;
		}
	}

	/**
	 * Never null; it stays empty when the reply has no "articles" array.
	 */
	private List<Article> articles = new ArrayList<Article>();
	private String moreUrl;

	public static Articles createArticles(JSONObject json) {
		Articles result = new Articles();
		if (json == null) {
			return result;
		}
		// isNull is true both for a missing key and for JSON null, so either case leaves moreUrl
		// null instead of the text "null".
		result.moreUrl = json.isNull("moreurl") ? null : json.optString("moreurl", null);
		JSONArray array = json.optJSONArray("articles");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.optJSONObject(i);
				// Entries that are not JSON objects are skipped.
				if (o == null) {
					continue;
				}
				Article article = new Article();
				// A missing or non-numeric id becomes 0.
				article.id = o.optInt("id");
				article.title = o.optString("title", null);
				article.note = o.optString("note", null);
				// The JSON key "imageurl" fills the image field.
				article.image = o.optString("imageurl", null);
				article.url = o.optString("url", null);
				result.articles.add(article);
			}
		}
		return result;
	}

	public List<Article> getArticles() {
		return articles;
	}

	public String getMoreUrl() {
		return moreUrl;
	}

}
