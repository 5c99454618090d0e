/*
 * Models recommendation categories and their article lists, parsed from a JSON object and kept in
 * memory as Serializable objects. createRecommendation reads the root array and fills each
 * category's SubRecommendation list from its nested list array. Non-object entries are skipped at
 * both levels.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一条推荐（专栏或推荐阅读）：分类名、图标与地址，及其下的文章（list）。服务器以
 * {"root":[{"typename","logo","url","list":[{"title","img","content","url"}]}]} 返回。
 */
public class Recommendation implements Serializable {

	private static final long serialVersionUID = 8816090473262409905L;

	private String typeName;
	private String logo;
	private String url;
	/**
	 * Starts as an empty list, so a category without a list key still returns a non-null, empty
	 * list from the getter.
	 */
	private List<SubRecommendation> subRecommendations = new ArrayList<SubRecommendation>();

	public static List<Recommendation> createRecommendation(JSONObject json) {
		List<Recommendation> list = new ArrayList<Recommendation>();
		// A null json or a missing root array gives an empty result list.
		JSONArray array = json == null ? null : json.optJSONArray("root");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.optJSONObject(i);
				if (o == null) {
					continue;
				}
				Recommendation r = new Recommendation();
				r.typeName = o.optString("typename", null);
				r.logo = o.optString("logo", null);
				r.url = o.optString("url", null);
				JSONArray subs = o.optJSONArray("list");
				// The null check sits in the loop condition, so a missing list just skips the
				// loop.
				for (int j = 0; subs != null && j < subs.length(); j++) {
					JSONObject so = subs.optJSONObject(j);
					if (so != null) {
						SubRecommendation sub = new SubRecommendation();
						sub.title = so.optString("title", null);
						sub.imageUrl = so.optString("img", null);
						// content falls back to an empty string, unlike the other fields, so
						// getContent never returns null for parsed articles.
						sub.content = so.optString("content", "");
						sub.url = so.optString("url", null);
						r.subRecommendations.add(sub);
					}
				}
				list.add(r);
			}
		}
		return list;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getLogo() {
		return logo;
	}

	public String getUrl() {
		return url;
	}

	public List<SubRecommendation> getSubRecommendations() {
		return subRecommendations;
	}

	/**
	 * 推荐下的一篇文章：标题（可无）、图片、摘要与地址。
	 */
	public static class SubRecommendation implements Serializable {

		private static final long serialVersionUID = 4470716620451193372L;

		private String title;
		private String imageUrl;
		private String content;
		private String url;

		public String getTitle() {
			return title;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public String getContent() {
			return content;
		}

		public String getUrl() {
			return url;
		}
	}

}
