/*
 * Maps body-temperature readings between server JSON, a database row and the display.
 * createEarTemperatureList turns a server JSON array into records tied to one account: it reads
 * the shared fields through parseCommon, then the temperature (value1) and the measuring site
 * (valueType). The display, health-check and upload-map methods all read those same fields.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import com.j256.ormlite.field.DatabaseField;
import com.sellarel.mcloud.base.data.bean.Account;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 体温记录：温度（value1，℃）与测量部位（valueType，见MeasureSection）。
 */
public class EarTemperature extends BaseMeasureData {

	private static final long serialVersionUID = 1789463022905521470L;

	public static final String TAG = "et";

	/** 在参数中传递测量部位（MeasureSection的值）的键 */
	public static final String KEY_TEMPERATURE_MEASURE_SECTION = "key_temperature_measure_section";

	/** 正常的状态 */
	public static final int STATE_NORMAL = 2;

	/**
	 * 测量部位。
	 */
	public enum MeasureSection {
		/** 耳温 */
		Ear(0),
		/** 口腔 */
		OralCavity(1),
		/** 腋下 */
		Armpit(2),
		/** 肛门 */
		Anus(3);

		private final int value;

		MeasureSection(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	@DatabaseField
	private Float value1;

	@DatabaseField(columnName = "value_type")
	private int valueType;

	public EarTemperature() {
		// The tag set here is the same value that getMeasureName returns.
		setTag(TAG);
	}

	/**
	 * 服务器的记录（value1为温度，value_type为测量部位）。
	 */
	public static List<EarTemperature> createEarTemperatureList(JSONArray jsa, Account parent) {
		List<EarTemperature> list = new ArrayList<EarTemperature>();
		for (int i = 0; i < jsa.length(); i++) {
			JSONObject jso = jsa.optJSONObject(i);
			if (jso == null) {
				continue;
			}
			EarTemperature record = new EarTemperature();
			record.setBelongAccount(parent);
			record.parseCommon(jso);
			// The temperature is read only when the key is present and not JSON null. A missing
			// reading therefore stays null instead of becoming the NaN that optDouble returns.
			if (jso.has("value1") && !jso.isNull("value1")) {
				record.value1 = (float) jso.optDouble("value1");
			}
			// When value_type is absent, the field keeps its current value 0, which is the value
			// of MeasureSection.Ear.
			record.valueType = jso.optInt("value_type", record.valueType);
			list.add(record);
		}
		return list;
	}

	public Float getTemperature() {
		return value1;
	}

	public void setTemperature(Float temperature) {
		this.value1 = temperature;
	}

	/**
	 * 温度的显示文本（两位小数），没有温度时为null。
	 */
	public String getTemperatureDisplay() {
		// Building the BigDecimal from value1.toString() rounds the float's short decimal text:
		// 36.456 gives "36.46" and 37.0 gives "37.00".
		return value1 == null ? null : new BigDecimal(value1.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
	}

	public int getValueType() {
		return valueType;
	}

	public void setValueType(int valueType) {
		this.valueType = valueType;
	}

	@Override
	public void toMap(Map<String, String> map) {
		// Only the temperature goes into the map. A null temperature becomes the text "null"
		// through String.valueOf.
		map.put("value1", String.valueOf(value1));
	}

	@Override
	public boolean isHealthState() {
		// A reading counts as healthy only when the abnormal flag equals STATE_NORMAL (2). A null
		// flag counts as not healthy.
		return getAbnormal() != null && getAbnormal() == STATE_NORMAL;
	}

	@Override
	public String getMeasureName() {
		return TAG;
	}

}
