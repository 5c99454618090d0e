/*
 * Stores a fetal-heart monitoring session: per-sample heart rates and sample times, the average
 * rate, the duration, the begin and end times, and a recording path that is uploaded as an
 * attachment. The two sample lists live in memory and are persisted as one JSON byte array, and
 * they are kept in step lazily. convertByte packs the lists into bytes before saving. getHrArray
 * and getHrTimeArray parse the bytes back into lists on first read, or after forceParse has been
 * set by setBytes or by createFetalHeartList. Server records carry the samples as Base64 of
 * gzip-compressed JSON, which createFetalHeartList decodes and decompresses into bytes.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import android.content.Context;
import android.util.Base64;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.IUpoadAttachment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * 胎心监测记录：各采样的胎心率（hrArray）与采样时间（hrTimeArray，秒），存为JSON字节（data列）；
 * 平均胎心率、时长（秒）、开始与结束时间与录音文件（附件）。
 * 服务器字段：value1 为 packFetalList 的字节经GZIP压缩后的Base64，value1_avg 平均胎心率，value_duration 时长。
 */
public class FetalHeart extends BaseMeasureData implements IUpoadAttachment {

	private static final long serialVersionUID = 7319406328102372205L;

	public static final String TAG = "fh";

	/** 正常的状态 */
	public static final int STATE_NORMAL = 2;

	/**
	 * One charset is used for both packing and parsing, so the bytes round-trip exactly.
	 */
	private static final Charset UTF8 = Charset.forName("UTF-8");

	@DatabaseField(columnName = "data", dataType = DataType.BYTE_ARRAY)
	private byte[] bytes;

	@DatabaseField(columnName = "measure_duration")
	private Integer measureDuration;

	@DatabaseField(columnName = "avgFetal")
	private Integer avgFetal;

	@DatabaseField
	private long recordBeginTime;

	@DatabaseField
	private long recordEndTime;

	@DatabaseField
	private String wavAddress;

	/**
	 * This field has no database column and is transient. It is rebuilt from bytes by parseBytes.
	 */
	private transient List<Integer> hrArray;

	private transient List<Integer> hrTimeArray;

	/** 下次读取采样时从bytes重新解析 */
	private transient boolean forceParse;

	public FetalHeart() {
		setTag(TAG);
	}

	public static List<FetalHeart> createFetalHeartList(JSONArray jsa, Account parent) {
		List<FetalHeart> list = new ArrayList<FetalHeart>();
		for (int i = 0; i < jsa.length(); i++) {
			JSONObject jso = jsa.optJSONObject(i);
			if (jso == null) {
				continue;
			}
			FetalHeart record = new FetalHeart();
			record.setBelongAccount(parent);
			record.parseCommon(jso);
			if (jso.has("value1_avg") && !jso.isNull("value1_avg")) {
				record.avgFetal = jso.optInt("value1_avg");
			}
			if (jso.has("value_duration") && !jso.isNull("value_duration")) {
				record.measureDuration = jso.optInt("value_duration");
			}
			if (jso.has("value1") && !jso.isNull("value1")) {
				// If the payload is not valid gzip, gunzip returns null, so bytes stays null and
				// the sample getters return null even though forceParse is set.
				record.bytes = gunzip(Base64.decode(jso.optString("value1"), Base64.DEFAULT));
				record.forceParse = true;
			}
			list.add(record);
		}
		return list;
	}

	private static byte[] gunzip(byte[] data) {
		try {
			GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// Copies the stream in 4096-byte chunks until read reports end of stream (-1).
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 采样时间与胎心率打包为JSON字节：{"time":[...],"hr":[...]}。
	 */
	public static byte[] packFetalList(List<Integer> times, List<Integer> rates) {
		JSONObject json = new JSONObject();
		try {
			// A null list is packed as an empty array, so both keys are always present. For
			// example, times [0,1] and rates [140,142] give "time":[0,1] and "hr":[140,142].
			json.put("time", new JSONArray(times == null ? new ArrayList<Integer>() : times));
			json.put("hr", new JSONArray(rates == null ? new ArrayList<Integer>() : rates));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString().getBytes(UTF8);
	}

	/**
	 * 把采样写入bytes（存库前调用）。
	 */
	public void convertByte() {
		// Writes only when at least one list exists. A record that was loaded with bytes but never
		// read therefore keeps its stored bytes. Times go first, matching packFetalList's
		// parameter order.
		if (hrArray != null || hrTimeArray != null) {
			bytes = packFetalList(hrTimeArray, hrArray);
		}
	}

	private void parseBytes() {
		// Parses only when no list exists yet or a refresh was requested, and only if there are
		// bytes. Otherwise the current lists are returned as they are, including lists set
		// directly through the setters.
		if ((hrArray == null || forceParse) && bytes != null) {
			// Both lists are replaced together. A JSON parse failure leaves them empty rather than
			// null, and forceParse is still cleared, so bad bytes are not reparsed on every read.
			hrArray = new ArrayList<Integer>();
			hrTimeArray = new ArrayList<Integer>();
			try {
				JSONObject json = new JSONObject(new String(bytes, UTF8));
				JSONArray hr = json.optJSONArray("hr");
				JSONArray time = json.optJSONArray("time");
				for (int i = 0; hr != null && i < hr.length(); i++) {
					hrArray.add(hr.optInt(i));
				}
				for (int i = 0; time != null && i < time.length(); i++) {
					hrTimeArray.add(time.optInt(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			forceParse = false;
		}
	}

	public void setForceParse(boolean forceParse) {
		this.forceParse = forceParse;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
		// New bytes mark the lists as stale, so the next getter rebuilds them from these bytes.
		this.forceParse = true;
	}

	public List<Integer> getHrArray() {
		parseBytes();
		return hrArray;
	}

	public void setHrArray(List<Integer> hrArray) {
		// This does not touch bytes, so call convertByte before storing. If forceParse is still
		// set and bytes exist, the next getter replaces this list with the parsed one.
		this.hrArray = hrArray;
	}

	public List<Integer> getHrTimeArray() {
		parseBytes();
		return hrTimeArray;
	}

	public void setHrTimeArray(List<Integer> hrTimeArray) {
		this.hrTimeArray = hrTimeArray;
	}

	/**
	 * 图表用的采样：每项高16位为采样时间（秒），低16位为胎心率。
	 */
	public List<Integer> getPackFetalHeartRate() {
		List<Integer> rates = getHrArray();
		if (rates == null) {
			return null;
		}
		List<Integer> times = getHrTimeArray();
		List<Integer> packed = new ArrayList<Integer>(rates.size());
		for (int i = 0; i < rates.size(); i++) {
			// A missing time counts as 0. A rate of 140 at time 5 packs to (5<<16)|140 = 327820;
			// with no time it packs to 140.
			int time = times != null && i < times.size() ? times.get(i) : 0;
			packed.add((time << 16) | (rates.get(i) & 0xFFFF));
		}
		return packed;
	}

	private int extreme(boolean max) {
		List<Integer> rates = getHrArray();
		Integer result = null;
		if (rates != null) {
			for (Integer rate : rates) {
				// Null and non-positive rates are skipped as missing samples, and the result is 0
				// if none remain. For example, [0,150,138] gives a minimum of 138 and a maximum of
				// 150.
				if (rate == null || rate <= 0) {
					continue;
				}
				if (result == null || (max ? rate > result : rate < result)) {
					result = rate;
				}
			}
		}
		return result == null ? 0 : result;
	}

	public int getRateMin() {
		return extreme(false);
	}

	public int getRateMax() {
		return extreme(true);
	}

	/**
	 * 一个采样（可为打包的值）中胎心率的显示文本；为0时为空值文本。
	 */
	public String getValueDislay(Context context, int value) {
		// Only the low 16 bits are kept, so both packed values and plain rates work: 327820 shows
		// as "140".
		int rate = value & 0xFFFF;
		return rate == 0 ? context.getString(R.string.fmt_empty_hr) : String.valueOf(rate);
	}

	/**
	 * 平均胎心率的显示文本；没有时为空值文本。
	 */
	public String getAvgFetalDisplay(Context context) {
		// Both null and 0 show the empty-rate text.
		return avgFetal == null || avgFetal == 0 ? context.getString(R.string.fmt_empty_hr) : String.valueOf(avgFetal);
	}

	public Integer getAvgFetal() {
		return avgFetal;
	}

	public void setAvgFetal(Integer avgFetal) {
		this.avgFetal = avgFetal;
	}

	public Integer getMeasureDuration() {
		return measureDuration;
	}

	public void setMeasureDuration(Integer measureDuration) {
		this.measureDuration = measureDuration;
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

	public String getWavAddress() {
		return wavAddress;
	}

	public void setWavAddress(String wavAddress) {
		this.wavAddress = wavAddress;
	}

	/**
	 * 录音附件上传时的文件名：测量UID加录音文件的扩展名；没有测量UID或录音时为null。
	 */
	@Override
	public String getUploadName() {
		if (getMeasureUID() == null || wavAddress == null) {
			return null;
		}
		// The extension comes from the last dot anywhere in the path. A UID u with path
		// "/x/rec.wav" gives "u.wav"; a path with no dot gives the bare UID.
		int dot = wavAddress.lastIndexOf('.');
		return getMeasureUID() + (dot >= 0 ? wavAddress.substring(dot) : "");
	}

	@Override
	public void toMap(Map<String, String> map) {
		// Only the average is sent, under value1; a null average becomes "null".
		map.put("value1", String.valueOf(avgFetal));
	}

	@Override
	public boolean isHealthState() {
		return getAbnormal() != null && getAbnormal() == STATE_NORMAL;
	}

	@Override
	public String getMeasureName() {
		return TAG;
	}

}
