/*
 * Stores one weight measurement as an ORMLite row and passes it between Android components as a
 * Parcelable. createWeightEntityList parses server records. setValues packs the seven factor
 * values and levels into UTF-8 JSON bytes in valueJson, and getFactorItems unpacks them;
 * getShowFactorItemList, isInfoAllNUll and getArrayValues all read the factors through that
 * method. toMap and getStateMap give rule matching the weight, the BMI and the subject profile
 * supplied by setStateMap. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.sellarel.mcloud.base.data.bean.Account;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 体重记录：体重（weight，kg，服务器字段value1）、BMI，以及体脂秤的七项因子与各自的等级
 * （valueJson，服务器字段values）。
 * <p>
 * 七项因子按体脂秤读数（"体重:体脂率:水分:肌肉:BMI:骨量:内脏脂肪:基础代谢"）去掉体重后的顺序：
 * 0 体脂率、1 水分、2 肌肉、3 BMI、4 骨量、5 内脏脂肪指数、6 基础代谢；等级 1 偏低、2 正常、3 偏高、4/5 过高。
 */
public class WeightEntity extends BaseMeasureData implements Parcelable {

	private static final long serialVersionUID = 3326185042867751342L;

	public static final String TAG = "weight";

	/** 正常的等级 */
	public static final int STATE_NORMAL = 2;

	/**
	 * Used for both encoding and decoding valueJson, so the bytes round-trip unchanged.
	 */
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/** 因子在读数中的名称，按读数顺序 */
	private static final String[] FACTOR_NAMES = {"bodyFat", "bodyWater", "muscleContent", "BMI", "boneContent",
			"visceralFat", "BMR"};
	/**
	 * FACTOR_NAMES, FACTOR_CNAMES and FACTOR_UNITS are parallel arrays indexed by reading
	 * position. A new factor needs an entry in all three and in SHOW_ORDER, because getFactorItems
	 * indexes every array by the same i.
	 */
	private static final String[] FACTOR_CNAMES = {"体脂率", "水分", "肌肉", "BMI", "骨量", "内脏脂肪", "基础代谢"};
	private static final String[] FACTOR_UNITS = {"%", "%", "%", "", "kg", "", "kcal"};
	/** 显示顺序：BMI、体脂率、肌肉、水分、骨量、内脏脂肪、基础代谢（读数下标） */
	private static final int[] SHOW_ORDER = {3, 0, 2, 1, 4, 5, 6};

	/*
	 * 各因子等级的名称，下标为等级减一（基础代谢与内脏脂肪指数为等级减二），与WeightModule.getState2String
	 * 的等级名称一致：1 偏轻、2 正常、3 偏重、4/5 过重。
	 */
	public static final String[] stateBMI = {"偏轻", "正常", "偏重", "过重", "过重"};
	public static final String[] stateBodyFat = {"偏轻", "正常", "偏重", "过重", "过重"};
	public static final String[] stateBodyWater = {"偏轻", "正常", "偏重"};
	public static final String[] stateMuContent = {"偏轻", "正常", "偏重"};
	public static final String[] stateBoneContent = {"偏轻", "正常", "偏重"};
	public static final String[] stateBMR = {"正常"};
	public static final String[] stateVFat = {"正常", "偏重", "过重", "过重"};

	/*
	 * 0到18岁的平均BMI（下标为年龄），男女各一张表。代码中的BMI规则（WeightIndexes.classifyBmi）只有
	 * 不分年龄的正常区间18.5到24，这里取其中点。
	 */
	public static final double[] manBMI = fill(19, (18.5 + 24) / 2);
	/**
	 * Both tables hold 19 entries, for ages 0 to 18, and each entry equals 21.25, the midpoint
	 * (18.5 + 24) / 2.
	 */
	public static final double[] womanBMI = fill(19, (18.5 + 24) / 2);

	@DatabaseField
	private Float weight;

	@DatabaseField(columnName = "BMI")
	private Float bmi;

	/** 1 体脂秤读数或手动的完整数据，2 只有体重 */
	@DatabaseField
	private int weightMeasureType;

	/** 七项因子的值与等级，JSON {"values":[..], "states":[..]} 的UTF-8字节 */
	@DatabaseField(dataType = DataType.BYTE_ARRAY)
	private byte[] valueJson;

	/** 测量对象的资料（性别、年龄、身高…），规则匹配时与测量值一起使用；不入库 */
	private transient Map<String, String> stateMap;

	public WeightEntity() {
		setTag(TAG);
	}

	/**
	 * Sets the tag, then readCommon restores the base-class fields; the rest must follow
	 * writeToParcel's order exactly. stateMap is never written, so it is null on the receiving
	 * side.
	 */
	protected WeightEntity(Parcel in) {
		setTag(TAG);
		readCommon(in);
		weight = (Float) in.readValue(Float.class.getClassLoader());
		bmi = (Float) in.readValue(Float.class.getClassLoader());
		weightMeasureType = in.readInt();
		// createByteArray returns null when writeByteArray was given null, so a record without
		// factors stays without factors after the transfer.
		valueJson = in.createByteArray();
		setStageImage(in.readString());
		setBabyName(in.readString());
		// isMale travels as one byte, 1 for true.
		setIsMale(in.readByte() == 1);
		setAgeDesc(in.readString());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		writeCommon(dest, flags);
		dest.writeValue(weight);
		dest.writeValue(bmi);
		dest.writeInt(weightMeasureType);
		dest.writeByteArray(valueJson);
		dest.writeString(getStageImage());
		dest.writeString(getBabyName());
		dest.writeByte((byte) (isMale() ? 1 : 0));
		dest.writeString(getAgeDesc());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<WeightEntity> CREATOR = new Parcelable.Creator<WeightEntity>() {
		@Override
		public WeightEntity createFromParcel(Parcel in) {
			return new WeightEntity(in);
		}

		@Override
		public WeightEntity[] newArray(int size) {
			return new WeightEntity[size];
		}
	};

	/**
	 * 服务器的体重记录：value1为体重，values为getArrayValues写出的因子列表，ext中有宝宝成长记录的
	 * 图片、年龄描述与宝宝名。
	 */
	public static List<WeightEntity> createWeightEntityList(JSONArray jsa, Account parent) {
		List<WeightEntity> list = new ArrayList<WeightEntity>();
		// jsa must not be null; non-object entries are skipped.
		for (int i = 0; i < jsa.length(); i++) {
			JSONObject jso = jsa.optJSONObject(i);
			if (jso == null) {
				continue;
			}
			WeightEntity record = new WeightEntity();
			record.setBelongAccount(parent);
			record.parseCommon(jso);
			// weight stays null when value1 is missing or JSON null.
			if (jso.has("value1") && !jso.isNull("value1")) {
				record.weight = (float) jso.optDouble("value1");
			}
			JSONArray values = jso.optJSONArray("values");
			// values may arrive either as an array or as a string holding array text. Text that
			// fails to parse, including a JSON null read back as "null", is treated as no factors.
			if (values == null && jso.optString("values", null) != null) {
				try {
					values = new JSONArray(jso.optString("values"));
				} catch (JSONException e) {
					values = null;
				}
			}
			// Defaults to 2 (weight only) and becomes 1 once a non-empty factor list is present.
			record.weightMeasureType = 2;
			if (values != null && values.length() > 0) {
				float[] v = new float[FACTOR_NAMES.length];
				float[] s = new float[FACTOR_NAMES.length];
				// Copies at most seven entries: extra entries are ignored and missing ones stay 0.
				// Object entries supply both value and state, while a bare number supplies only
				// the value with level 0. For example, [22.5, 55.0] sets body fat 22.5 and water
				// 55.0, both at level 0.
				for (int j = 0; j < values.length() && j < v.length; j++) {
					JSONObject item = values.optJSONObject(j);
					if (item != null) {
						v[j] = (float) item.optDouble("value", 0);
						s[j] = (float) item.optDouble("state", 0);
					} else {
						v[j] = (float) values.optDouble(j, 0);
					}
				}
				record.setValues(v, s);
				record.weightMeasureType = 1;
				// Index 3 is BMI in reading order. Only a positive value replaces the record's
				// bmi, so a missing BMI leaves it null.
				if (v[3] > 0) {
					record.bmi = v[3];
				}
			}
			// Each ext field is copied only when it is present and not JSON null.
			JSONObject ext = jso.optJSONObject("ext");
			if (ext != null) {
				if (ext.has("image") && !ext.isNull("image")) {
					record.setStageImage(ext.optString("image"));
				}
				if (ext.has("age") && !ext.isNull("age")) {
					record.setAgeDesc(ext.optString("age"));
				}
				if (ext.has("name") && !ext.isNull("name")) {
					record.setBabyName(ext.optString("name"));
				}
			}
			list.add(record);
		}
		return list;
	}

	public Float getWeight() {
		return weight;
	}

	public void setWeight(Float weight) {
		this.weight = weight;
	}

	public Float getBMI() {
		return bmi;
	}

	public void setBMI(Float bmi) {
		this.bmi = bmi;
	}

	public void setWeightMeasureType(int weightMeasureType) {
		this.weightMeasureType = weightMeasureType;
	}

	/**
	 * 库中保存的因子数据（valueJson列）。
	 */
	public void setValue(byte[] valueJson) {
		this.valueJson = valueJson;
	}

	/**
	 * 七项因子的值与等级（读数顺序），两者等长。
	 */
	public void setValues(float[] values, float[] states) {
		// Builds {"values":[...],"states":[...]} with one level per value. A null or shorter
		// states array pads the levels with 0, and values must not be null.
		JSONObject json = new JSONObject();
		try {
			JSONArray v = new JSONArray();
			JSONArray s = new JSONArray();
			for (int i = 0; i < values.length; i++) {
				v.put((double) values[i]);
				s.put(states != null && i < states.length ? (double) states[i] : 0d);
			}
			json.put("values", v);
			json.put("states", s);
		} catch (JSONException e) {
			// put throws only for non-finite numbers such as NaN, which surface as an
			// IllegalArgumentException.
			throw new IllegalArgumentException(e);
		}
		// Replaces any previous factor data entirely.
		valueJson = json.toString().getBytes(UTF8);
	}

	public void setStateMap(Map<String, String> stateMap) {
		this.stateMap = stateMap;
	}

	/**
	 * 七项因子（读数顺序），没有数据的因子值与等级为0。
	 */
	private List<FactorItem> getFactorItems() {
		float[] v = new float[FACTOR_NAMES.length];
		float[] s = new float[FACTOR_NAMES.length];
		// Missing, empty or unparsable data leaves every value and level at 0, and shorter stored
		// arrays fill the remaining positions with 0.
		if (valueJson != null && valueJson.length > 0) {
			try {
				JSONObject json = new JSONObject(new String(valueJson, UTF8));
				JSONArray values = json.optJSONArray("values");
				JSONArray states = json.optJSONArray("states");
				for (int i = 0; i < v.length; i++) {
					v[i] = values == null ? 0f : (float) values.optDouble(i, 0);
					s[i] = states == null ? 0f : (float) states.optDouble(i, 0);
				}
			} catch (JSONException e) {
				// 损坏的数据按没有因子处理
			}
		}
		List<FactorItem> items = new ArrayList<FactorItem>();
		for (int i = 0; i < v.length; i++) {
			FactorItem item = new FactorItem();
			item.name = FACTOR_NAMES[i];
			item.cname = FACTOR_CNAMES[i];
			item.unit = FACTOR_UNITS[i];
			item.value = v[i];
			// Levels are stored as JSON doubles and truncated to int here, so 2.0 becomes 2.
			item.state = (int) s[i];
			items.add(item);
		}
		return items;
	}

	/**
	 * 显示用的七项因子：BMI、体脂率、肌肉、水分、骨量、内脏脂肪、基础代谢；没有因子数据时BMI取记录的BMI。
	 */
	public List<FactorItem> getShowFactorItemList() {
		List<FactorItem> items = getFactorItems();
		// Index 3 is BMI. When the factors carry no positive BMI, the record's own bmi fills in,
		// so a weight-only record with bmi 22.4 shows 22.4.
		FactorItem bmiItem = items.get(3);
		if (!(bmiItem.value > 0) && bmi != null && bmi > 0) {
			bmiItem.value = bmi;
		}
		List<FactorItem> shown = new ArrayList<FactorItem>();
		// Reorders through SHOW_ORDER, so position 0 of the result is BMI and position 1 is body
		// fat.
		for (int index : SHOW_ORDER) {
			shown.add(items.get(index));
		}
		return shown;
	}

	/**
	 * 七项因子都没有数据（只量了体重）。
	 */
	public boolean isInfoAllNUll() {
		for (FactorItem item : getFactorItems()) {
			// A factor counts as present only if its value is above 0, so stored zeros or
			// negatives all read as empty.
			if (item.value > 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 上传用的因子列表：每项为 {"name", "value", "state"}，读数顺序；只有体重时为空列表。
	 */
	public JSONArray getArrayValues() {
		JSONArray array = new JSONArray();
		// Weight-only records return an empty array; otherwise all seven factors are written,
		// including those with a value of zero.
		if (valueJson == null || valueJson.length == 0) {
			return array;
		}
		try {
			for (FactorItem item : getFactorItems()) {
				JSONObject json = new JSONObject();
				json.put("name", item.name);
				json.put("value", (double) item.value);
				json.put("state", item.state);
				array.put(json);
			}
		} catch (JSONException e) {
			// As in setValues, a non-finite value makes put throw, and here it surfaces as an
			// IllegalStateException.
			throw new IllegalStateException(e);
		}
		return array;
	}

	/**
	 * 规则匹配用的值：value1（体重）、bmi，以及setStateMap给出的测量对象资料。
	 */
	@Override
	public void toMap(Map<String, String> map) {
		if (stateMap != null) {
			// stateMap entries go in first, so value1 and bmi below overwrite any profile keys
			// with the same names. A null weight or bmi is written as the text "null".
			map.putAll(stateMap);
		}
		map.put("value1", String.valueOf(weight));
		map.put("bmi", String.valueOf(bmi));
	}

	@Override
	public Map<String, String> getStateMap() {
		// Returns a copy, so callers that change the map do not change this record. When no
		// profile was set, the result is an empty map.
		return stateMap == null ? new HashMap<String, String>() : new HashMap<String, String>(stateMap);
	}

	/**
	 * 没有状态（0或空）或状态为正常（2）。
	 */
	@Override
	public boolean isHealthState() {
		// Null, 0 (no level) and 2 all count as healthy; any other level does not.
		return getAbnormal() == null || getAbnormal() == 0 || getAbnormal() == STATE_NORMAL;
	}

	@Override
	public String getMeasureName() {
		return TAG;
	}

	private static double[] fill(int size, double value) {
		double[] array = new double[size];
		java.util.Arrays.fill(array, value);
		return array;
	}

	/**
	 * 一项体脂因子：name为读数中的名称，cname为显示名，state为等级（0为没有数据）。
	 */
	public static class FactorItem implements java.io.Serializable {

		private static final long serialVersionUID = 1L;

		public String name;
		public String cname;
		public String unit;
		/**
		 * value and state are boxed types, but getFactorItems sets both on every item it builds.
		 */
		public Float value;
		public Integer state;
	}
}
