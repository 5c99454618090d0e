/*
 * Holds one check report: its type, its date, the origin text, an uploaded image, and the item
 * results kept as raw JSON text. Server rows are read field by field in createCheckListFactorList
 * and marked synchronized. Item lists go in through parseCheckList2Json and come out as fresh
 * CheckFactor objects from getCheckItemList, so edits to a returned list have no effect until they
 * are written back. Setting the date also sets the measure time, which keeps the two in step.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import com.j256.ormlite.field.DatabaseField;
import com.sellarel.mcloud.base.data.bean.Account;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 一张检查报告单：类型（valueType，如"BINGLI"）、日期（valueDate，yyyyMMddHHmmss）、原始结果、报告单图片，
 * 以及各检查项的结果（valueJson，CheckFactor的JSON数组）。
 * 与服务器交换的字段：recordid, measureuid, source, readme, value_type, value_date, value_origin, upload_file,
 * values, state。
 */
public class CheckListFactor extends BaseMeasureData {

	private static final long serialVersionUID = 2364519432180815623L;

	public static final String TAG = "check";

	/**
	 * 一个检查项：名称、中文名、单位与结果。
	 */
	public static class CheckFactor implements java.io.Serializable {

		private static final long serialVersionUID = -5380442812706950123L;

		/**
		 * Plain public fields, converted to and from JSON by convertJsonArray and
		 * parseCheckList2Json.
		 */
		public String name;
		public String cname;
		public String unit;
		public String value;

		/**
		 * 检查项的列表（name, cname, unit, value）。
		 */
		public static List<CheckFactor> convertJsonArray(JSONArray array) {
			List<CheckFactor> list = new ArrayList<CheckFactor>();
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject o = array.optJSONObject(i);
					if (o != null) {
						CheckFactor factor = new CheckFactor();
						factor.name = o.optString("name", null);
						factor.cname = o.optString("cname", null);
						factor.unit = o.optString("unit", null);
						// An explicit JSON null becomes Java null for value.
						factor.value = o.isNull("value") ? null : o.optString("value", null);
						list.add(factor);
					}
				}
			}
			return list;
		}
	}

	@DatabaseField(columnName = "value_type")
	private String valueType;

	/**
	 * Text in yyyyMMddHHmmss form; set it through setValueDate so that the measure time follows.
	 */
	@DatabaseField(columnName = "value_date")
	private String valueDate;

	@DatabaseField
	private String valueOrigin;

	@DatabaseField
	private String uploadFile;

	/**
	 * The server's "values" array as JSON text; null when the server sent none.
	 */
	@DatabaseField(columnDefinition = "TEXT")
	private String valueJson;

	public CheckListFactor() {
		setTag(TAG);
	}

	/**
	 * 服务器返回的报告单，绑定parent。
	 */
	public static List<CheckListFactor> createCheckListFactorList(JSONArray array, Account parent) {
		List<CheckListFactor> list = new ArrayList<CheckListFactor>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			if (o == null) {
				continue;
			}
			CheckListFactor factor = new CheckListFactor();
			factor.setBelongAccount(parent);
			// Unlike the other measure records, this does not call parseCommon; each common field
			// is set here by hand, and only when present.
			if (o.has("recordid") && !o.isNull("recordid")) {
				factor.setRecordID(o.optInt("recordid"));
			}
			factor.setMeasureUID(o.optString("measureuid", null));
			factor.setSource(o.optString("source", null));
			factor.setReadme(o.optString("readme", null));
			if (o.has("state") && !o.isNull("state")) {
				factor.setAbnormal(o.optInt("state"));
			}
			factor.valueType = o.optString("value_type", null);
			// Going through the setter also derives the measure time from the date.
			factor.setValueDate(o.optString("value_date", null));
			factor.valueOrigin = o.optString("value_origin", null);
			factor.uploadFile = o.optString("upload_file", null);
			Object values = o.opt("values");
			// A missing key and JSON null both leave valueJson null; otherwise the value is stored
			// as its JSON text.
			factor.valueJson = values == null || values == JSONObject.NULL ? null : values.toString();
			// Rows read from the server are already stored there.
			factor.setStateFlag(STATE_SYNCHRONIZED);
			list.add(factor);
		}
		return list;
	}

	/**
	 * 以检查项列表设置factor的结果。
	 */
	public static void parseCheckList2Json(CheckListFactor factor, List<CheckFactor> items) {
		JSONArray array = new JSONArray();
		try {
			for (CheckFactor item : items) {
				JSONObject o = new JSONObject();
				o.put("name", item.name);
				o.put("cname", item.cname);
				// JSONObject.put with a null value removes the key, so a null field is left out
				// and reads back as null.
				o.put("unit", item.unit);
				o.put("value", item.value);
				array.put(o);
			}
		} catch (JSONException e) {
			// The items added before an error are still kept, since valueJson is assigned after
			// the loop.
			e.printStackTrace();
		}
		factor.valueJson = array.toString();
	}

	/**
	 * 各检查项的结果；没有时为空列表。
	 */
	public List<CheckFactor> getCheckItemList() {
		if (valueJson == null) {
			return new ArrayList<CheckFactor>();
		}
		try {
			// Parses on every call and returns a new list; text that is not a JSON array gives an
			// empty list.
			return CheckFactor.convertJsonArray(new JSONArray(valueJson));
		} catch (JSONException e) {
			return new ArrayList<CheckFactor>();
		}
	}

	/**
	 * 检查记录在缓存中按类型（valueType）分组。
	 */
	@Override
	public Object obtainKey() {
		return valueType;
	}

	@Override
	public boolean isHealthState() {
		return getAbnormal() == null || getAbnormal() == 0;
	}

	@Override
	public String getMeasureName() {
		return TAG;
	}

	public String getValueType() {
		return valueType;
	}

	public void setValueType(String valueType) {
		this.valueType = valueType;
	}

	public String getValueDate() {
		return valueDate;
	}

	public void setValueDate(String valueDate) {
		this.valueDate = valueDate;
		// The report's date is also its measure time (seconds), read by the history row and the pathology viewer.
		java.util.Date date = com.sellarel.framework.util.DateUtils.parse(valueDate, "yyyyMMddHHmmss");
		// Milliseconds are divided by 1000 to get seconds; when the parse yields null, the measure
		// time becomes null.
		setMeasureTime(date == null ? null : date.getTime() / 1000);
	}

	public String getValueOrigin() {
		return valueOrigin;
	}

	public void setValueOrigin(String valueOrigin) {
		this.valueOrigin = valueOrigin;
	}

	public String getUploadFile() {
		return uploadFile;
	}

	public void setUploadFile(String uploadFile) {
		this.uploadFile = uploadFile;
	}

	public String getValueJson() {
		return valueJson;
	}

}
