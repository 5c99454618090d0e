/*
 * Plain holder for one article's image URL, title, note and link, filled from a JSON object by
 * parse.
 */
package com.sellarel.cloud.measure;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医学文章实体
 */
public class Article {

	private String imageUrl;

	private String title;

	private String note;

	private String url;

	/**
	 * Copies each of url, title, note and imageurl that is present and not JSON null into the
	 * given article, then returns that same object. Absent keys leave the old value in place. A
	 * JSONException is printed, and the partly filled article is still returned.
	 */
	public static Article parse(JSONObject json, Article article) {
		try {
			if (json.has("url")
					&& !json.isNull("url")) {
				article.setUrl(json.getString("url"));
			}
			if (json.has("title")
					&& !json.isNull("title")) {
				article.setTitle(json.getString("title"));
            }
			if (json.has("note")
					&& !json.isNull("note")) {
				article.setNote(json.getString("note"));
			}
			if (json.has("imageurl")
					&& !json.isNull("imageurl")) {
				article.setImageUrl(json.getString("imageurl"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return article;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
