/*
 * Holds one blood-pressure reading: systolic and diastolic values in mmHg and a heart rate. The
 * record is filled from server JSON, a Parcel or the setters. The kPa getters convert on demand
 * from the stored mmHg values, and toMap passes the two pressures to rule matching.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.sellarel.mcloud.base.data.bean.Account;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 血压记录：收缩压（value1）、舒张压（value2），单位mmHg；心率（value3）。
 */
public class BloodPressure extends BaseMeasureData implements Parcelable {

	private static final long serialVersionUID = -2739472683041954218L;

	public static final String TAG = "bp";

	/** 正常血压的状态 */
	public static final int STATE_NORMAL = 2;

	/** 1 mmHg = 0.1333 kPa */
	private static final float KPA_PER_MMHG = 0.1333f;

	/**
	 * Float so that decimal mmHg values from the server are kept; null when absent.
	 */
	@DatabaseField
	private Float value1;

	@DatabaseField
	private Float value2;

	@DatabaseField
	private Integer value3;

	public BloodPressure() {
		setTag(TAG);
	}

	protected BloodPressure(Parcel in) {
		setTag(TAG);
		readCommon(in);
		// Must follow writeToParcel's order; each value may be null, hence readValue.
		value1 = (Float) in.readValue(Float.class.getClassLoader());
		value2 = (Float) in.readValue(Float.class.getClassLoader());
		value3 = (Integer) in.readValue(Integer.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		writeCommon(dest, flags);
		dest.writeValue(value1);
		dest.writeValue(value2);
		dest.writeValue(value3);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<BloodPressure> CREATOR = new Parcelable.Creator<BloodPressure>() {
		@Override
		public BloodPressure createFromParcel(Parcel in) {
			return new BloodPressure(in);
		}

		@Override
		public BloodPressure[] newArray(int size) {
			return new BloodPressure[size];
		}
	};

	public static List<BloodPressure> createBloodPressureList(JSONArray jsa, Account parent) {
		List<BloodPressure> list = new ArrayList<BloodPressure>();
		for (int i = 0; i < jsa.length(); i++) {
			JSONObject jso = jsa.optJSONObject(i);
			if (jso == null) {
				continue;
			}
			BloodPressure bp = new BloodPressure();
			bp.setBelongAccount(parent);
			bp.parseCommon(jso);
			// Only keys that are present and not null are set, so a partial record leaves the
			// other fields null.
			if (jso.has("value1") && !jso.isNull("value1")) {
				bp.value1 = (float) jso.optDouble("value1");
			}
			if (jso.has("value2") && !jso.isNull("value2")) {
				bp.value2 = (float) jso.optDouble("value2");
			}
			if (jso.has("value3") && !jso.isNull("value3")) {
				bp.value3 = jso.optInt("value3");
			}
			list.add(bp);
		}
		return list;
	}

	public Float getHigh() {
		return value1;
	}

	public void setHigh(Float high) {
		this.value1 = high;
	}

	public Float getLow() {
		return value2;
	}

	public void setLow(Float low) {
		this.value2 = low;
	}

	public Integer getRate() {
		return value3;
	}

	public void setRate(Integer rate) {
		this.value3 = rate;
	}

	/** 收缩压（kPa） */
	public float getHighKPA() {
		// Multiplying by 0.1333 gives kPa, so 120 mmHg becomes 15.996 kPa; a missing value yields
		// 0.
		return value1 == null ? 0f : value1 * KPA_PER_MMHG;
	}

	/** 舒张压（kPa） */
	public float getLowKPA() {
		return value2 == null ? 0f : value2 * KPA_PER_MMHG;
	}

	/**
	 * 血压单位的显示文本。
	 */
	public String getPressureUnit(boolean kpa) {
		return kpa ? "kPa" : "mmHg";
	}

	@Override
	public void toMap(Map<String, String> map) {
		// Only the two pressures are written, and the heart rate in value3 is not part of the map;
		// null pressures become the text "null".
		map.put("value1", String.valueOf(value1));
		map.put("value2", String.valueOf(value2));
	}

	@Override
	public boolean isHealthState() {
		// Only state 2 counts as healthy.
		return getAbnormal() != null && getAbnormal() == STATE_NORMAL;
	}

	@Override
	public String getMeasureName() {
		return TAG;
	}

}
