package com.sellarel.mcloud.data.bean.dbtable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一条推荐（专栏或推荐阅读）：分类名、图标与地址。服务器以 {"root":[{"typename","logo","url"}]} 返回。
 */
public class Recommendation implements Serializable {

	private static final long serialVersionUID = 8816090473262409905L;

	private String typeName;
	private String logo;
	private String url;

	public static List<Recommendation> createRecommendation(JSONObject json) {
		List<Recommendation> list = new ArrayList<Recommendation>();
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

}
