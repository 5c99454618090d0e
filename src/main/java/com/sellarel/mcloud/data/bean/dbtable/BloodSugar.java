/*
 * Holds one blood-glucose reading in mmol/L together with the period of the day it was taken in,
 * filled from server JSON, a Parcel or the setters. isExceptionValue flags readings outside what
 * the meter reports, and getSugarDisplay formats the value to one decimal. toMap adds whether the
 * measured person has diabetes, read from the bound contact person if there is one, otherwise from
 * the account configuration.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.sellarel.cloud.base.account.AccountPreferences;
import com.sellarel.cloud.base.util.LevelIconMapper;
import com.sellarel.mcloud.base.data.bean.Account;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 血糖记录：血糖值（value1，mmol/L）与测量时段（measureState，服务器字段value_period）。
 */
public class BloodSugar extends BaseMeasureData implements Parcelable {

	private static final long serialVersionUID = -8771026446208045322L;

	public static final String TAG = "bs";

	/** 正常的状态 */
	public static final int STATE_NORMAL = 4;

	/** 血糖仪可读出的上限（mmol/L），达到时读数无效（HI） */
	private static final float SUGAR_HIGH_LIMIT = 33.3f;

	@DatabaseField
	private Float value1;

	/**
	 * Read from the server key value_period; may be null.
	 */
	@DatabaseField
	private Integer measureState;

	public BloodSugar() {
		setTag(TAG);
	}

	protected BloodSugar(Parcel in) {
		setTag(TAG);
		readCommon(in);
		// Must follow writeToParcel's order; both values may be null.
		value1 = (Float) in.readValue(Float.class.getClassLoader());
		measureState = (Integer) in.readValue(Integer.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		writeCommon(dest, flags);
		dest.writeValue(value1);
		dest.writeValue(measureState);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<BloodSugar> CREATOR = new Parcelable.Creator<BloodSugar>() {
		@Override
		public BloodSugar createFromParcel(Parcel in) {
			return new BloodSugar(in);
		}

		@Override
		public BloodSugar[] newArray(int size) {
			return new BloodSugar[size];
		}
	};

	public static List<BloodSugar> createBloodSugarList(JSONArray jsa, Account parent) {
		List<BloodSugar> list = new ArrayList<BloodSugar>();
		for (int i = 0; i < jsa.length(); i++) {
			JSONObject jso = jsa.optJSONObject(i);
			if (jso == null) {
				continue;
			}
			BloodSugar record = new BloodSugar();
			record.setBelongAccount(parent);
			record.parseCommon(jso);
			if (jso.has("value1") && !jso.isNull("value1")) {
				record.value1 = (float) jso.optDouble("value1");
			}
			if (jso.has("value_period") && !jso.isNull("value_period")) {
				record.measureState = jso.optInt("value_period");
			}
			list.add(record);
		}
		return list;
	}

	public Float getSugar() {
		return value1;
	}

	public void setSugar(Float sugar) {
		this.value1 = sugar;
	}

	/**
	 * 血糖值的显示文本（一位小数），没有血糖值时为null。
	 */
	public String getSugarDisplay() {
		// Going through value1.toString() rounds the printed decimal digits rather than the
		// float's binary value, so 5.65f is shown as "5.7" and 6f as "6.0".
		return value1 == null ? null : new BigDecimal(value1.toString()).setScale(1, BigDecimal.ROUND_HALF_UP).toString();
	}

	public Integer getMeasureState() {
		return measureState;
	}

	public void setMeasureState(Integer measureState) {
		this.measureState = measureState;
	}

	/**
	 * 测量时段名称的字符串资源。
	 */
	public int getMeasureStateDisplay() {
		return LevelIconMapper.resIdForLevel(measureState);
	}

	/**
	 * 读数无效：没有读数，或达到血糖仪的上限。
	 */
	public boolean isExceptionValue() {
		// Zero or negative values also count as invalid; 33.3 is invalid while 33.2 is valid.
		return value1 == null || value1 <= 0f || value1 >= SUGAR_HIGH_LIMIT;
	}

	/**
	 * 规则匹配用的值：value1、value_period，以及测量对象是否患糖尿病（sick_diabetes为Y/N）。
	 */
	@Override
	public void toMap(Map<String, String> map) {
		map.put("value1", String.valueOf(value1));
		map.put("value_period", String.valueOf(measureState));
		// The contact person's exts value decides whenever a contact is bound; the account
		// configuration is used only when none is bound.
		boolean diabetes = getBelongContactPerson() != null
				? getBelongContactPerson().getExtsValue(ContactPerson.ExtraBodyState.HighSugar, false)
				: AccountPreferences.findConfig().isSickDiabetes(false);
		map.put("sick_diabetes", diabetes ? "Y" : "N");
	}

	@Override
	public boolean isHealthState() {
		// Only state 4 counts as healthy.
		return getAbnormal() != null && getAbnormal() == STATE_NORMAL;
	}

	@Override
	public String getMeasureName() {
		return TAG;
	}

}
