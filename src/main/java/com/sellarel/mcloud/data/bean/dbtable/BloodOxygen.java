/*
 * Holds one spot blood-oxygen reading. Records are built from server JSON by createBloodOxygenList
 * or filled through the oxygen and rate accessors, written into a rule-matching map by toMap, and
 * judged by isHealthState against the stored abnormal state.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import com.j256.ormlite.field.DatabaseField;
import com.sellarel.mcloud.base.data.bean.Account;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 血氧记录：血氧饱和度（value1，%）与脉率（value2）。
 */
public class BloodOxygen extends BaseMeasureData {

	private static final long serialVersionUID = 5121318851090372634L;

	public static final String TAG = "oxy";

	/** 正常的状态 */
	public static final int STATE_NORMAL = 1;

	@DatabaseField
	private Integer value1;

	@DatabaseField
	private Integer value2;

	public BloodOxygen() {
		setTag(TAG);
	}

	public static List<BloodOxygen> createBloodOxygenList(JSONArray jsa, Account parent) {
		List<BloodOxygen> list = new ArrayList<BloodOxygen>();
		for (int i = 0; i < jsa.length(); i++) {
			JSONObject jso = jsa.optJSONObject(i);
			if (jso == null) {
				continue;
			}
			BloodOxygen oxygen = new BloodOxygen();
			oxygen.setBelongAccount(parent);
			oxygen.parseCommon(jso);
			// A field is set only when its key is present and not JSON null, so a missing value
			// stays null.
			if (jso.has("value1") && !jso.isNull("value1")) {
				// Server values may carry decimals and are rounded half up to whole numbers, so
				// 97.5 becomes 98 and 97.4 becomes 97.
				oxygen.value1 = (int) Math.round(jso.optDouble("value1"));
			}
			if (jso.has("value2") && !jso.isNull("value2")) {
				oxygen.value2 = (int) Math.round(jso.optDouble("value2"));
			}
			list.add(oxygen);
		}
		return list;
	}

	public Integer getOxygen() {
		return value1;
	}

	public void setOxygen(Integer oxygen) {
		this.value1 = oxygen;
	}

	public Integer getRate() {
		return value2;
	}

	public void setRate(Integer rate) {
		this.value2 = rate;
	}

	@Override
	public void toMap(Map<String, String> map) {
		// A null reading is written as the text "null", because String.valueOf receives a null
		// Integer.
		map.put("value1", String.valueOf(value1));
		map.put("value2", String.valueOf(value2));
	}

	@Override
	public boolean isHealthState() {
		// Only state 1 counts as healthy; a null state or any other code does not.
		return getAbnormal() != null && getAbnormal() == STATE_NORMAL;
	}

	@Override
	public String getMeasureName() {
		return TAG;
	}

}
