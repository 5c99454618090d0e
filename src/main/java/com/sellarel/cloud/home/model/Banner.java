/*
 * Maps a JSON banner object onto three strings (a link, an image link and an open type) and turns
 * a "root" array of such objects into a list. parseList calls fromJson per element, which fills a
 * fresh Banner through fillFromJson.
 */
package com.sellarel.cloud.home.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Banner implements Serializable {

	private String url;
	private String imgUrl;
	private String openType;

	public static void fillFromJson(Banner banner, JSONObject o) {
		if (o == null) {
			return;
		}

		if (banner == null) {
			banner = new Banner();
		}

		try {
			// An absent or JSON-null key leaves its field as it was.
			if (!o.isNull("url") && o.has("url")) {
				banner.setUrl(o.getString("url"));
			}
			if (!o.isNull("imgurl") && o.has("imgurl")) {
				banner.setImgUrl(o.getString("imgurl"));
			}
			if (!o.isNull("opentype") && o.has("opentype")) {
				banner.setOpenType(o.getString("opentype"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static Banner fromJson(JSONObject o) {
		Banner b = new Banner();
		fillFromJson(b, o);
		return b;
	}

	public static List<Banner> parseList(JSONObject jsonObj) {
		// Returns null when jsonObj is null or has no "root", but an empty list for an empty
		// array.
		List<Banner> list = null;
		if (jsonObj != null && jsonObj.has("root")) {
			list = new ArrayList<Banner>();
			try {
				JSONArray resultArray = jsonObj.getJSONArray("root");
				int count = resultArray.length();

				for (int i = 0; i < count; i++) {
					list.add(fromJson(resultArray.getJSONObject(i)));
				}
			} catch (JSONException e) {
				// A non-array "root" or a non-object element ends the loop with the earlier items
				// kept: three elements whose second is a number give one Banner.
				e.printStackTrace();
			}
		}
		return list;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getOpenType() {
		return openType;
	}

	public void setOpenType(String openType) {
		this.openType = openType;
	}
}
