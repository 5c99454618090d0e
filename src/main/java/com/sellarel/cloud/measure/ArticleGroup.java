/*
 * Serializable group of articles with a title and a "more" link, parsed from JSON. parse fills the
 * group and hands the articles array to parseArticles, which parses each element with
 * Article.parse into a fresh Article.
 */
package com.sellarel.cloud.measure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医学文章组
 */
public class ArticleGroup implements Serializable {

	public final static Integer EMPTY_ID = null;

	private String title;

	private List<Article> articles;
	private String moreUrl;

	/**
	 * Unlike Article.parse, a JSONException here discards the partial result and returns null
	 * instead of the group.
	 */
	public static ArticleGroup parse(JSONObject json, ArticleGroup articleGroup) {
		try {
			if (json.has("title")
					&& !json.isNull("title")) {
				articleGroup.setTitle(json.getString("title"));
			}
			if (json.has("articles")
					&& !json.isNull("articles")) {
				articleGroup.setArticles(parseArticles(json.getJSONArray("articles")));
            }
			if (json.has("moreurl")
					&& !json.isNull("moreurl")) {
				articleGroup.setMoreUrl(json.getString("moreurl"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			articleGroup = null;
		}
		return articleGroup;
	}

	/**
	 * Returns null, not an empty list, for a null or empty array and when any element is not a
	 * JSON object. Otherwise it returns one Article per element, in array order.
	 */
	public static List<Article> parseArticles(JSONArray json) {
		List<Article> articles = null;
		if (json == null || json.length() == 0) {
			return articles;
		}
		articles = new ArrayList<Article>();
		try {
			for (int i = 0; i < json.length(); i++) {
				Article article = Article.parse(json.getJSONObject(i),
						new Article());
				articles.add(article);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			articles = null;
		}
		return articles;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<Article> getArticles() {
		return articles;
	}

	public void setArticles(List<Article> articles) {
		this.articles = articles;
	}

	public String getMoreUrl() {
		return moreUrl;
	}

	public void setMoreUrl(String moreUrl) {
		this.moreUrl = moreUrl;
	}

}
