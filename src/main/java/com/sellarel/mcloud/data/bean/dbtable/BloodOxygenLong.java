/*
 * Stores a long oxygen-monitoring session as two comma-separated sample strings, one sample every
 * period seconds, plus averages supplied from outside. Records come from server JSON, from a
 * Parcel, or from raw device bytes appended with appendSamples. Every statistic (min, max, time in
 * a range, share of a range, lowest sample) re-parses the text through parseList on each call, so
 * nothing is cached. The oxygen and rate strings are read by index together, so sample i of each
 * belongs to the moment measureTime + i × period seconds.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.sellarel.mcloud.base.data.bean.Account;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 血氧长时监测记录：每period秒一个采样的血氧（value1）与脉率（value2），以逗号分隔；平均血氧与平均脉率。
 */
public class BloodOxygenLong extends BaseMeasureData implements Parcelable {

	private static final long serialVersionUID = -3590823120367217262L;

	public static final String TAG = "oxyl";

	/**
	 * Oxygen samples as comma-separated text such as "97,96,98"; null until parsed or appended.
	 */
	@DatabaseField(columnDefinition = "TEXT")
	private String value1;

	@DatabaseField(columnDefinition = "TEXT")
	private String value2;

	/** 采样间隔（秒） */
	@DatabaseField
	private int period = 1;

	/**
	 * The averages come from the server or the setters and are not computed from the samples in
	 * this class.
	 */
	@DatabaseField
	private Integer oxygenAverage;

	@DatabaseField
	private Integer rateAverage;

	public BloodOxygenLong() {
		setTag(TAG);
	}

	protected BloodOxygenLong(Parcel in) {
		setTag(TAG);
		// The read order must match writeToParcel exactly; the averages use readValue because they
		// may be null.
		readCommon(in);
		value1 = in.readString();
		value2 = in.readString();
		period = in.readInt();
		oxygenAverage = (Integer) in.readValue(Integer.class.getClassLoader());
		rateAverage = (Integer) in.readValue(Integer.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		writeCommon(dest, flags);
		dest.writeString(value1);
		dest.writeString(value2);
		dest.writeInt(period);
		dest.writeValue(oxygenAverage);
		dest.writeValue(rateAverage);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<BloodOxygenLong> CREATOR = new Parcelable.Creator<BloodOxygenLong>() {
		@Override
		public BloodOxygenLong createFromParcel(Parcel in) {
			return new BloodOxygenLong(in);
		}

		@Override
		public BloodOxygenLong[] newArray(int size) {
			return new BloodOxygenLong[size];
		}
	};

	/**
	 * 服务器的记录（value1、value2为采样，value3为采样间隔，avg_oxygen、avg_rate为平均值）。
	 */
	public static List<BloodOxygenLong> createBloodOxygenList(JSONArray jsa, Account parent) {
		List<BloodOxygenLong> list = new ArrayList<BloodOxygenLong>();
		for (int i = 0; i < jsa.length(); i++) {
			JSONObject jso = jsa.optJSONObject(i);
			if (jso == null) {
				continue;
			}
			BloodOxygenLong record = new BloodOxygenLong();
			record.setBelongAccount(parent);
			record.parseCommon(jso);
			// An explicit JSON null becomes Java null rather than the text "null".
			record.value1 = jso.isNull("value1") ? null : jso.optString("value1", null);
			record.value2 = jso.isNull("value2") ? null : jso.optString("value2", null);
			// A missing value3 keeps the default period of 1 second.
			record.period = jso.optInt("value3", record.period);
			if (jso.has("avg_oxygen") && !jso.isNull("avg_oxygen")) {
				record.oxygenAverage = jso.optInt("avg_oxygen");
			}
			if (jso.has("avg_rate") && !jso.isNull("avg_rate")) {
				record.rateAverage = jso.optInt("avg_rate");
			}
			list.add(record);
		}
		return list;
	}

	private static List<Integer> parseList(String csv) {
		List<Integer> list = new ArrayList<Integer>();
		if (!TextUtils.isEmpty(csv)) {
			for (String part : csv.split(",")) {
				try {
					// Non-numeric parts, such as the blank one in "97, ,96", are skipped, giving
					// [97, 96].
					list.add(Integer.valueOf(part.trim()));
				} catch (NumberFormatException e) {
					// 空的采样略去
				}
			}
		}
		return list;
	}

	public List<Integer> getOxygenLongList() {
		return parseList(value1);
	}

	public List<Integer> getRateLongList() {
		return parseList(value2);
	}

	public int getPeriod() {
		return period;
	}

	/**
	 * 在已有的采样后追加采样（每个字节为一个无符号的采样值）。
	 */
	public void appendSamples(byte[] oxygens, byte[] rates) {
		// Both strings grow together; appending bytes {98, 97} to "96" gives "96,98,97".
		value1 = appendCsv(value1, oxygens);
		value2 = appendCsv(value2, rates);
	}

	private static String appendCsv(String csv, byte[] samples) {
		StringBuilder builder = new StringBuilder(csv == null ? "" : csv);
		// Null samples append nothing, and a null csv starts from an empty builder.
		for (int i = 0; samples != null && i < samples.length; i++) {
			if (builder.length() > 0) {
				builder.append(',');
			}
			// Masking with 0xFF reads each byte as 0 to 255, so the byte 0xC8 is written as 200
			// rather than -56.
			builder.append(samples[i] & 0xFF);
		}
		return builder.toString();
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public Integer getOxygenAverage() {
		return oxygenAverage;
	}

	public void setOxygenAverage(Integer oxygenAverage) {
		this.oxygenAverage = oxygenAverage;
	}

	public Integer getRateAverage() {
		return rateAverage;
	}

	public void setRateAverage(Integer rateAverage) {
		this.rateAverage = rateAverage;
	}

	private static int min(List<Integer> list) {
		int m = Integer.MAX_VALUE;
		for (Integer v : list) {
			m = Math.min(m, v);
		}
		// An empty list gives 0 instead of the MAX_VALUE seed.
		return list.isEmpty() ? 0 : m;
	}

	private static int max(List<Integer> list) {
		int m = Integer.MIN_VALUE;
		for (Integer v : list) {
			m = Math.max(m, v);
		}
		// An empty list gives 0 instead of the MIN_VALUE seed.
		return list.isEmpty() ? 0 : m;
	}

	public int getOxygenMin() {
		return min(getOxygenLongList());
	}

	public int getOxygenMax() {
		return max(getOxygenLongList());
	}

	public int getRateMin() {
		return min(getRateLongList());
	}

	public int getRateMax() {
		return max(getRateLongList());
	}

	private int countInScope(double low, double high) {
		int count = 0;
		for (Integer v : getOxygenLongList()) {
			// The range is half-open, with low included and high excluded, so [90, 95) counts 94
			// but not 95.
			if (v >= low && v < high) {
				count++;
			}
		}
		return count;
	}

	/**
	 * 血氧在[low, high)内的总时长（毫秒）。
	 */
	public long getDuration(double low, double high) {
		// Casting period to long keeps the product in long; 30 samples at period 4 give 30 × 4 ×
		// 1000 = 120000 ms.
		return countInScope(low, high) * (long) period * 1000L;
	}

	/**
	 * 血氧在[low, high)内的采样所占的百分比（0~100），scale不为空时保留scale位小数。
	 */
	public double getScopeRate(double low, double high, Integer scale) {
		int total = getOxygenLongList().size();
		// With 3 of 8 samples in range the rate is 37.5, and scale 0 with HALF_UP turns it into
		// 38.0; an empty session gives 0.
		double rate = total == 0 ? 0d : 100d * countInScope(low, high) / total;
		if (scale != null) {
			rate = new BigDecimal(rate).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
		}
		return rate;
	}

	/**
	 * 血氧最低的采样：time（毫秒）、oxygen、rate；没有采样时为空表。
	 */
	public HashMap<String, Object> getMinimumInfo() {
		HashMap<String, Object> info = new HashMap<String, Object>();
		List<Integer> oxygens = getOxygenLongList();
		List<Integer> rates = getRateLongList();
		if (oxygens.isEmpty()) {
			return info;
		}
		int index = 0;
		// The strict comparison keeps the earliest of equal minima, so [95, 92, 92] picks index 1.
		for (int i = 1; i < oxygens.size(); i++) {
			if (oxygens.get(i) < oxygens.get(index)) {
				index = i;
			}
		}
		// measureTime is held in seconds; with measureTime 1000 and period 2, index 3 gives
		// 1000000 + 6000 = 1006000 ms.
		long start = getMeasureTime() == null ? 0L : getMeasureTime() * 1000L;
		info.put("time", start + index * (long) period * 1000L);
		info.put("oxygen", oxygens.get(index));
		// When the rate list is shorter than the oxygen list, the rate entry is null.
		info.put("rate", index < rates.size() ? rates.get(index) : null);
		return info;
	}

	@Override
	public void toMap(Map<String, String> map) {
		// Rule matching receives the averages, not the samples.
		map.put("value1", String.valueOf(oxygenAverage));
		map.put("value2", String.valueOf(rateAverage));
	}

	@Override
	public boolean isHealthState() {
		// Unlike the spot records, a null state or 0 means healthy here.
		return getAbnormal() == null || getAbnormal() == 0;
	}

	@Override
	public String getMeasureName() {
		return TAG;
	}

}
