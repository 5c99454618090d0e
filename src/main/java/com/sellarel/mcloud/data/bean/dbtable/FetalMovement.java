/*
 * Stores a fetal-movement counting session: the begin and end times, the duration, the tap count,
 * the hourly average and the list of counted movement times. A record moves between three forms: a
 * database row, an Android Parcel and server JSON. The movement times are kept in memory as
 * hmArray and persisted in hmBytes as comma-separated text. convertByte writes the list out, and
 * writeToParcel calls it first. getHmArray parses the bytes back when the list is missing or when
 * forceParse was set by the parcel constructor or the server parser.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.sellarel.mcloud.base.data.bean.Account;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 胎动计数记录：开始与结束时间（毫秒）、时长（秒）、点击次数、有效胎动的时间点（hmArray，存为hmBytes）与每小时平均胎动数。
 * 服务器字段：value1 平均胎动，value2 点击次数，value3 有效胎动时间点（逗号分隔），duration，begin_time，end_time。
 */
public class FetalMovement extends BaseMeasureData implements Parcelable {

	private static final long serialVersionUID = -5304436893744221178L;

	public static final String TAG = "fm";

	private static final Charset UTF8 = Charset.forName("UTF-8");

	@DatabaseField
	private long recordBeginTime;

	@DatabaseField
	private long recordEndTime;

	@DatabaseField
	private Integer measureDuration;

	@DatabaseField
	private int hmClickCount;

	@DatabaseField
	private Integer avgFetal;

	@DatabaseField(dataType = DataType.BYTE_ARRAY)
	private byte[] hmBytes;

	/** 有效胎动的时间点（不直接存库，经convertByte写入hmBytes） */
	private transient List<Integer> hmArray;

	/** 下次读取hmArray时从hmBytes重新解析 */
	private transient boolean forceParse;

	public FetalMovement() {
		setTag(TAG);
	}

	protected FetalMovement(Parcel in) {
		setTag(TAG);
		// The read order must match writeToParcel field for field, starting with the base-class
		// fields. A new field must be added at the same position in both methods.
		readCommon(in);
		recordBeginTime = in.readLong();
		recordEndTime = in.readLong();
		// readValue and writeValue carry nulls for these Integer fields.
		measureDuration = (Integer) in.readValue(Integer.class.getClassLoader());
		hmClickCount = in.readInt();
		avgFetal = (Integer) in.readValue(Integer.class.getClassLoader());
		hmBytes = in.createByteArray();
		// Only the bytes cross the parcel. forceParse makes the receiving object rebuild hmArray
		// on its first read.
		forceParse = true;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Flushes the in-memory list into hmBytes first, so the parcel carries the current
		// movement times.
		convertByte();
		writeCommon(dest, flags);
		dest.writeLong(recordBeginTime);
		dest.writeLong(recordEndTime);
		dest.writeValue(measureDuration);
		dest.writeInt(hmClickCount);
		dest.writeValue(avgFetal);
		dest.writeByteArray(hmBytes);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<FetalMovement> CREATOR = new Parcelable.Creator<FetalMovement>() {
		@Override
		public FetalMovement createFromParcel(Parcel in) {
			return new FetalMovement(in);
		}

		@Override
		public FetalMovement[] newArray(int size) {
			return new FetalMovement[size];
		}
	};

	public static List<FetalMovement> createFetalMovementList(JSONArray jsa, Account parent) {
		List<FetalMovement> list = new ArrayList<FetalMovement>();
		for (int i = 0; i < jsa.length(); i++) {
			JSONObject jso = jsa.optJSONObject(i);
			if (jso == null) {
				continue;
			}
			FetalMovement record = new FetalMovement();
			record.setBelongAccount(parent);
			record.parseCommon(jso);
			if (jso.has("value1") && !jso.isNull("value1")) {
				// The server may send a decimal average. Math.rint rounds it to the nearest whole
				// number with halves going to even, so 2.5 becomes 2 and 3.5 becomes 4.
				record.avgFetal = (int) Math.rint(jso.optDouble("value1"));
			}
			// When the count, begin time or end time is missing, the field keeps its default of 0.
			record.hmClickCount = jso.optInt("value2", record.hmClickCount);
			if (jso.has("value3") && !jso.isNull("value3")) {
				// The times arrive as comma-separated text such as "120,300" and are stored in the
				// same form that convertByte writes.
				record.hmBytes = jso.optString("value3").getBytes(UTF8);
				record.forceParse = true;
			}
			if (jso.has("duration") && !jso.isNull("duration")) {
				record.measureDuration = jso.optInt("duration");
			}
			record.recordBeginTime = jso.optLong("begin_time", record.recordBeginTime);
			record.recordEndTime = jso.optLong("end_time", record.recordEndTime);
			list.add(record);
		}
		return list;
	}

	/**
	 * 把有效胎动的时间点写入hmBytes（存库前调用）。
	 */
	public void convertByte() {
		if (hmArray != null) {
			// For example, [120,300] becomes "120,300". An empty list becomes an empty byte array,
			// which getHmArray reads back as an empty list.
			hmBytes = TextUtils.join(",", hmArray).getBytes(UTF8);
		}
	}

	public void setForceParse(boolean forceParse) {
		this.forceParse = forceParse;
	}

	/**
	 * 有效胎动的时间点；没有时为null。
	 */
	public List<Integer> getHmArray() {
		if ((hmArray == null || forceParse) && hmBytes != null) {
			List<Integer> list = new ArrayList<Integer>();
			String text = new String(hmBytes, UTF8);
			if (!TextUtils.isEmpty(text)) {
				// Pieces that are not integers after trimming are skipped, so "120,,300" gives
				// [120,300].
				for (String part : text.split(",")) {
					try {
						list.add(Integer.valueOf(part.trim()));
					} catch (NumberFormatException e) {
						// 空的部分略去
					}
				}
			}
			hmArray = list;
			// After parsing, later reads reuse this list until forceParse is set again.
			forceParse = false;
		}
		return hmArray;
	}

	public void setHmArray(List<Integer> hmArray) {
		// The list is copied, so later edits to the caller's list do not reach this record.
		// hmBytes changes only when convertByte runs.
		this.hmArray = hmArray == null ? null : new ArrayList<Integer>(hmArray);
	}

	public int getHmClickCount() {
		return hmClickCount;
	}

	public void setHmClickCount(int hmClickCount) {
		this.hmClickCount = hmClickCount;
	}

	public long getRecordBeginTime() {
		return recordBeginTime;
	}

	public void setRecordBeginTime(long recordBeginTime) {
		this.recordBeginTime = recordBeginTime;
	}

	public long getRecordEndTime() {
		return recordEndTime;
	}

	public void setRecordEndTime(long recordEndTime) {
		this.recordEndTime = recordEndTime;
	}

	/** 时长（秒）；没有胎动的记录只记下结束时间，时长由开始与结束时间得出。 */
	public Integer getMeasureDuration() {
		// A stored duration wins. Otherwise it is derived from the millisecond times: begin 0 and
		// end 90500 give 90 seconds, and an end before the begin gives 0.
		return measureDuration != null ? measureDuration : (int) Math.max(0, (recordEndTime - recordBeginTime) / 1000L);
	}

	public void setMeasureDuration(Integer measureDuration) {
		this.measureDuration = measureDuration;
	}

	/** 每小时平均胎动数；没有胎动的记录为0。 */
	public Integer getAvgFetal() {
		return avgFetal == null ? 0 : avgFetal;
	}

	public void setAvgFetal(Integer avgFetal) {
		this.avgFetal = avgFetal;
	}

	/**
	 * 每小时平均胎动数的显示文本；没有时为"0"。
	 */
	public String getAvgFetalDisplay(Context context) {
		// Matches getAvgFetal, so a null average shows as "0".
		return String.valueOf(avgFetal == null ? 0 : avgFetal);
	}

	@Override
	public void toMap(Map<String, String> map) {
		// This reads the raw field, so a null average is sent as "null", unlike getAvgFetal, which
		// returns 0.
		map.put("value1", String.valueOf(avgFetal));
	}

	@Override
	public boolean isHealthState() {
		// Here the rule differs from the heart and temperature records: the record is healthy when
		// the abnormal flag is null or 0.
		return getAbnormal() == null || getAbnormal() == 0;
	}

	@Override
	public String getMeasureName() {
		return TAG;
	}

}
