/*
 * Holds one health questionnaire item, built from a server response and kept in memory as a
 * Serializable rather than as a database row. createQAHealthList maps each object in the root
 * array to an item and uses toArray for the choice and choice_desc lists. Only key, value,
 * description and title have setters; the other fields are fixed once parsed.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import com.sellarel.framework.network.JsonResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 健康问卷的一道题：档案键（profileidKey）、当前答案（profileidValue）与题目的展示方式。
 * <p>
 * 服务器以 {"root":[{"key","value","description","title","showtype","choice":[...],"choice_desc":[...],
 * "num_min","num_max","num_unit"}, ...]} 返回问卷。
 */
public class QAHealth implements Serializable {

	private static final long serialVersionUID = 2914071640279341581L;


	private String profileidKey;
	private String profileidValue;
	private String profileidDescription;
	private String title;
	/**
	 * Becomes 0 when showtype is absent, because optInt falls back to 0.
	 */
	private int showType;
	/**
	 * Option labels and their descriptions are separate arrays matched by position; each is null
	 * when its key is missing.
	 */
	private String[] choiceItem;
	private String[] choiceItemDescription;
	/**
	 * numMin and numMax default to 0 when absent, so an item without numeric bounds reads as a
	 * range of 0 to 0.
	 */
	private float numMin;
	private float numMax;
	private String numUnit;

	/**
	 * 解析服务器返回的问卷；没有时为空列表。
	 */
	public static List<QAHealth> createQAHealthList(JsonResponse response) {
		List<QAHealth> list = new ArrayList<QAHealth>();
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
			QAHealth item = new QAHealth();
			item.profileidKey = o.optString("key", null);
			// isNull is true both for a missing key and for JSON null, so either case gives null.
			// Without this check, a JSON null value would come back from optString as the text
			// "null".
			item.profileidValue = o.isNull("value") ? null : o.optString("value", null);
			item.profileidDescription = o.optString("description", null);
			item.title = o.optString("title", null);
			item.showType = o.optInt("showtype");
			item.choiceItem = toArray(o.optJSONArray("choice"));
			item.choiceItemDescription = toArray(o.optJSONArray("choice_desc"));
			item.numMin = (float) o.optDouble("num_min", 0);
			item.numMax = (float) o.optDouble("num_max", 0);
			item.numUnit = o.optString("num_unit", null);
			list.add(item);
		}
		return list;
	}

	/**
	 * Converts a JSON array to strings element by element. A null array gives null, an empty array
	 * gives a zero-length array, and a non-string element gives its text form.
	 */
	private static String[] toArray(JSONArray array) {
		if (array == null) {
			return null;
		}
		String[] result = new String[array.length()];
		for (int i = 0; i < array.length(); i++) {
			result[i] = array.optString(i);
		}
		return result;
	}

	public String getProfileidKey() {
		return profileidKey;
	}

	public void setProfileidKey(String profileidKey) {
		this.profileidKey = profileidKey;
	}

	public String getProfileidValue() {
		return profileidValue;
	}

	public void setProfileidValue(String profileidValue) {
		this.profileidValue = profileidValue;
	}

	public String getProfileidDescription() {
		return profileidDescription;
	}

	public void setProfileidDescription(String profileidDescription) {
		this.profileidDescription = profileidDescription;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getShowType() {
		return showType;
	}

	public String[] getChoiceItem() {
		return choiceItem;
	}

	public String[] getChoiceItemDescription() {
		return choiceItemDescription;
	}

	public float getNumMin() {
		return numMin;
	}

	public float getNumMax() {
		return numMax;
	}

	public String getNumUnit() {
		return numUnit;
	}

}
