/*
 * Holds one body temperature reading as a persisted record, with the temperature in value1, and
 * builds it from server JSON. The create and update factories both funnel into parse: create first
 * attaches a new record to the owning account, while update refills an existing one in place.
 * toMap exports the temperature, and isHealthState reads the abnormal state against the state
 * constants below.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import com.j256.ormlite.field.DatabaseField;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.util.UnitConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseBodyTemperature extends BaseMeasureData {
	@DatabaseField
	private Float value1;
	@DatabaseField
	private Integer value2;
	@DatabaseField
	private Integer value3;

	/**
	 * Key used by toMap, matching both the persisted column and the JSON key read in parse.
	 */
	public static final String NAME_FIELD_TEMPERATURE = "value1";

	public Float getTemperature() {
		return value1;
	}

	public String getTemperatureDisplay() {
		return UnitConverter.round(value1, 2).toString();
	}

	public void setTemperature(Float value1) {
		this.value1 = value1;
	}

	public BaseBodyTemperature() {
		setTag(TAG);
	}

	public static final String TAG = "bbt";

	public static List<BaseBodyTemperature> createBaseBodyTemperatureList(
			JSONArray jsa, Account parent) {
		List<BaseBodyTemperature> btList = new ArrayList<BaseBodyTemperature>();
		try {
			// A non-object element throws and ends the loop, so the list then holds only the
			// records built before it.
			for (int i = 0; i < jsa.length(); i++) {
				JSONObject jso = jsa.getJSONObject(i);
				btList.add(createBaseBodyTemperature(jso, parent));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return btList;
	}

	public static BaseBodyTemperature createBaseBodyTemperature(JSONObject jso,
			Account parent) {
		BaseBodyTemperature baseBodyTemperature = new BaseBodyTemperature();
		baseBodyTemperature.setBelongAccount(parent);
		return parse(jso, baseBodyTemperature);
	}

	public static BaseBodyTemperature updateBaseBodyTemperature(JSONObject jso,
			BaseBodyTemperature baseBodyTemperature) {
		return parse(jso, baseBodyTemperature);
	}

	private static BaseBodyTemperature parse(JSONObject jso,
			BaseBodyTemperature bodyTemperature) {
		try {

			// Each key is copied only when present and non-null, so an update leaves any field the
			// JSON omits unchanged.
			if (jso.has("recordid") && !jso.isNull("recordid")) {
				bodyTemperature.setRecordID(jso.getInt("recordid"));
			}
			if (jso.has("measureuid") && !jso.isNull("measureuid")) {
				bodyTemperature.setMeasureUID(jso.getString("measureuid"));
			}
			if (jso.has("source") && !jso.isNull("source")) {
				bodyTemperature.setSource(jso.getString("source"));
			}
			if (jso.has("readme") && !jso.isNull("readme")) {
				bodyTemperature.setReadme(jso.getString("readme"));
			}
			if (jso.has("x") && !jso.isNull("x")) {
				bodyTemperature.setX(jso.getDouble("x"));
			}
			if (jso.has("y") && !jso.isNull("y")) {
				bodyTemperature.setY(jso.getDouble("y"));
			}
			if (jso.has("z") && !jso.isNull("z")) {
				bodyTemperature.setZ(jso.getDouble("z"));
			}
			if (jso.has("state") && !jso.isNull("state")) {
				bodyTemperature.setAbnormal(jso.getInt("state"));
			}
			if (jso.has("ext") && !jso.isNull("ext")) {
				JSONObject ext = jso.getJSONObject("ext");
				// Read after the top-level state, so ext.state wins when both are given.
				if (ext.has("state") && !ext.isNull("state")) {
					bodyTemperature.setAbnormal(ext.getInt("state"));
				}
			}
			if (jso.has("uptime") && !jso.isNull("uptime")) {
				bodyTemperature.setUptime(jso.getLong("uptime"));
			}
			if (jso.has("value1") && !jso.isNull("value1")) {
				bodyTemperature.setTemperature((float) jso.getDouble("value1"));
			}
			// Skipped if any earlier read throws, which leaves the record partly filled and
			// without this flag.
			bodyTemperature.setStateFlag(2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bodyTemperature;
	}

	/**
	 * 低温
	 */
	public static final int TEMPERATURE_STATE_LOW = 1;
	/**
	 * 正常
	 */
	public static final int TEMPERATURE_STATE_NORMAL = 2;
	/**
	 * 发烧
	 */
	public static final int TEMPERATURE_STATE_FEVER = 3;
	/**
	 * 高烧
	 */
	public static final int TEMPERATURE_STATE_HIGH_FEVER = 4;

	@Override
	public void toMap(Map<String, String> map) {
		// A null temperature is written as the text "null".
		map.put(NAME_FIELD_TEMPERATURE, String.valueOf(value1));
	}

	@Override
	public boolean isHealthState() {
		// Null state gives false; for example state 3 (fever) gives false, and only 2 gives true.
		return getAbnormal() != null
				&& getAbnormal() == TEMPERATURE_STATE_NORMAL;
	}

	@Override
	public String getMeasureName() {
		return TAG;
	}

}
