/*
 * Holds one baby's profile as an ORMLite-persisted row that can also travel in a Parcel and be
 * built from server JSON. The static parse methods read a reply's root array either into one
 * shared Baby, where later entries overwrite earlier ones, or into a new Baby per entry. Both feed
 * the per-object parse, which sets only the fields whose keys are present and non-null. toMap
 * flattens weight, gender, the derived x and ruleState into request parameters, and getX depends
 * on ruleState and subDay being set first. The nested BabyGender enum maps the stored sex string
 * to male, female or unknown.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.field.DatabaseField;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.mcloud.base.data.bean.BaseIdDatabaseContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 宝宝信息
 */
public class Baby extends BaseIdDatabaseContent implements Parcelable {

	public int getRuleState() {
		return ruleState;
	}

	public void setRuleState(int ruleState) {
		this.ruleState = ruleState;
	}

	/**
	 * 按 ruleState 由 subDay 换算 x：2 按月，3 按年，其余为 -1
	 */
	public double getX() {
		// subDay is an int, so the division truncates before widening: ruleState 2 with subDay 45
		// gives 45 / 30 = 1, so x is 1.0, and ruleState 3 with 400 also gives 1.0. The result is
		// stored in x as well as returned.
		if (ruleState == 2) {
			x = subDay / 30;
		} else if (ruleState == 3) {
			x = subDay / 365;
		} else {
			x = -1;
		}
		return x;
	}

	public int getSubDay() {
		return subDay;
	}

	public void setSubDay(int subDay) {
		this.subDay = subDay;
	}

	private int subDay;
	/**
	 * 宝宝的状态对应的x值
	 */
	private double x;
	/**
	 * Only 2 and 3 change getX; any other value, including the default 0, makes x -1.
	 */
	private int ruleState;
	/**
	 * Local column name; the server sends the same id under babyid, so the two keys must not be
	 * swapped.
	 */
	public static final String NAME_FIELD_BABY_ID = "baby_id";
	/**
	 * json数据字段，宝宝ID
	 */
	public static final String NAME_FIELD_SERVER_BABY_ID = "babyid";
	public static final String NAME_FIELD_SERVER_NAME = "name";
	public static final String NAME_FIELD_SERVER_WEIGHT = "weight";
	public static final String NAME_FIELD_SERVER_AVATAR = "avatar";
	public static final String NAME_FIELD_SERVER_BIRTHDAY = "birthday";
	public static final String NAME_FIELD_SERVER_PREBORNDAY = "prebornday";
	public static final String NAME_FIELD_SERVER_TALL = "s_tall";
	public static final String NAME_FIELD_SERVER_GENDER = "gender";
	public static final String NAME_FIELD_SERVER_BLOOD_TYPE = "bloodtype";
	public static final String NAME_FIELD_SERVER_ACTIVATED = "activated";  

	@DatabaseField(columnName = NAME_FIELD_BABY_ID)
	private int babyId;
	@DatabaseField
	private String babyName;
	@DatabaseField(columnName = "prebornday")
	private String prebornday;
	@DatabaseField
	private String preStage;
	@DatabaseField
	private String preTip;
	@DatabaseField(columnName = "birthday")
	private String birthday;
	@DatabaseField
	private String babySex;
	@DatabaseField
	private boolean isActive;
	@DatabaseField
	private float tall;
	@DatabaseField
	private float weight;
	@DatabaseField
	private float headGirth;
	@DatabaseField
	private String bloodType;
	@DatabaseField
	private String avatar;
	@DatabaseField
	private String age;

	public Baby setHeadGirth(float headGirth) {
		this.headGirth = headGirth;
		return this;
	}

	public float getHeadGirth() {
		return headGirth;
	}

	/**
	 * Not annotated and not written to the Parcel, so the selection lives only in this instance.
	 */
	private boolean isSelected = false;

	public Baby() {
		super();
	}

	/**
	 * A JSONException, such as a missing root key, stops the loop and returns whatever babies were
	 * built so far, possibly an empty list.
	 */
	public static List<Baby> createBabyList(JSONObject obj) {
		List<Baby> result = new ArrayList<Baby>();

		JSONArray array;
		try {
			array = obj.getJSONArray("root");
			for (int i = 0; i < array.length(); i++) {
				Baby tmp = Baby.createBaby((JSONObject) array.get(i));
				if (tmp != null) {
					result.add(tmp);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 解析并填充一个Baby
	 */
	public static void parse(Baby baby, JsonResponse response) {
		if (response == null) {
			return;
		}

		try {
			JSONObject data = response.getJson();
			if (data == null)
				return;

			// Every entry is parsed into the same object, so a field present in several entries
			// ends with the last one's value; for example, names A then B leave B.
			if (data.has("root") && !data.isNull("root")) {
				JSONArray array = data.getJSONArray("root");
				int len = array.length();
				for (int i = 0; i < len; i++) {
					parse(baby, array.getJSONObject(i));
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * 解析获得babyList
	 */
	public static List<Baby> parse(JsonResponse response) {
		List<Baby> list = new ArrayList<Baby>();
		try {

			// There is no null check on the response or its JSON: a null there throws inside the
			// try, and the method returns an empty list.
			JSONObject data = response.getJson();
			if (data.has("root")) {
				JSONArray array = data.getJSONArray("root");
				int len = array.length();
				for (int i = 0; i < len; i++) {
					Baby baby = new Baby();
					parse(baby, array.getJSONObject(i));
					list.add(baby);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return list;

	}

	public static void parse(Baby baby, JSONObject jo) {
		try {

			if (baby == null) {
				baby = new Baby();
			}

			// Each key is applied only when present and non-null, so absent keys keep the object's
			// current values.
			if (jo.has(NAME_FIELD_SERVER_BABY_ID) && !jo.isNull(NAME_FIELD_SERVER_BABY_ID)) {
				baby.setBabyId(jo.getInt(NAME_FIELD_SERVER_BABY_ID));
			}
			if (jo.has(NAME_FIELD_SERVER_NAME) && !jo.isNull(NAME_FIELD_SERVER_NAME)) {
				baby.setBabyName(jo.getString(NAME_FIELD_SERVER_NAME));
			}
			if (jo.has(NAME_FIELD_SERVER_GENDER) && !jo.isNull(NAME_FIELD_SERVER_GENDER)) {
				baby.setBabySex(jo.getString(NAME_FIELD_SERVER_GENDER));
			}
			if (jo.has(NAME_FIELD_SERVER_AVATAR) && !jo.isNull(NAME_FIELD_SERVER_AVATAR)) {
				baby.setAvatar(jo.getString(NAME_FIELD_SERVER_AVATAR));
			}
			if (jo.has("stage") && !jo.isNull("stage")) {
				baby.setPreStage(jo.getString("stage"));
			}
			if (jo.has("tip") && !jo.isNull("tip")) {
				baby.setPreTip(jo.getString("tip"));
			}
			if (jo.has(NAME_FIELD_SERVER_PREBORNDAY) && !jo.isNull(NAME_FIELD_SERVER_PREBORNDAY)) {
				baby.setPrebornday(jo.getString(NAME_FIELD_SERVER_PREBORNDAY));
			}
			if (jo.has(NAME_FIELD_SERVER_ACTIVATED) && !jo.isNull(NAME_FIELD_SERVER_ACTIVATED)) {
				String isActive = jo.getString(NAME_FIELD_SERVER_ACTIVATED);

				// Only the exact string Y counts as active; y, N or any other value sets false.
				baby.setActive(TextUtils.equals(isActive, "Y"));
			}
			if (jo.has(NAME_FIELD_SERVER_BIRTHDAY) && !jo.isNull(NAME_FIELD_SERVER_BIRTHDAY)) {
				Log.d("brew", "jo setBirthday:" + jo.getString(NAME_FIELD_SERVER_BIRTHDAY));
				baby.setBirthday(jo.getString(NAME_FIELD_SERVER_BIRTHDAY));
			}
			if (jo.has(NAME_FIELD_SERVER_TALL) && !jo.isNull(NAME_FIELD_SERVER_TALL)) {
				// tall, weight and hs are read as strings and then parsed. A non-numeric value
				// throws NumberFormatException, which is caught below like a JSONException.
				baby.setTall(Float.valueOf(jo.getString(NAME_FIELD_SERVER_TALL)));
			}
			if (jo.has("age") && !jo.isNull("age")) {
				baby.setAge(jo.getString("age"));
			}
			if (jo.has(NAME_FIELD_SERVER_WEIGHT) && !jo.isNull(NAME_FIELD_SERVER_WEIGHT)) {
				baby.setWeight(Float.parseFloat(jo.getString(NAME_FIELD_SERVER_WEIGHT)));
			}
			if (jo.has("hs") && !jo.isNull("hs")) {
				baby.setHeadGirth(Float.parseFloat(jo.getString("hs")));
			}
			// Reached only when every field parsed; any exception above skips it and leaves the
			// fields set before the failure in place.
			baby.invalidate();

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	public static Baby createBaby(JSONObject obj) {
		if (obj == null)
			return null;

		Baby tmp = new Baby();
		Baby.parse(tmp, obj);
		return tmp;
	}

	/**
	 * Values are built by string concatenation: for weight 12.5, ruleState 2 and subDay 60, this
	 * puts value1=12.5, x=2.0 and user.ruleState=2.
	 */
	public void toMap(Map<String, String> params) {
		params.put("value1", weight + "");
		params.put("gender", getBabyGender());
		params.put("x", getX()+"");
		params.put("user.ruleState", getRuleState()+"");
	}

	public static final Parcelable.Creator<Baby> CREATOR = new Creator<Baby>() {

		@Override
		public Baby[] newArray(int size) {
			return new Baby[size];
		}

		@Override
		public Baby createFromParcel(Parcel source) {
			return new Baby(source);
		}
	};

	public static Parcelable.Creator<Baby> getCREATOR() {
		return CREATOR;
	}

	/**
	 * Reads in exactly the order writeToParcel writes: id, name, sex, prebornday, birthday, active
	 * byte, tall, weight, blood type, avatar, age. Stage, tip, head girth, subDay, ruleState,
	 * selection and the inherited id are not carried, so a parceled copy has defaults for them.
	 */
	protected Baby(Parcel in) {
		babyId = in.readInt();
		babyName = in.readString();
		babySex = in.readString();
		prebornday = in.readString();
		birthday = in.readString();
		// writeToParcel writes only 1 or 0; a -1 byte would leave isActive at its default of
		// false.
		int tmpBooleanValue = in.readByte();
		if (tmpBooleanValue != -1)
			isActive = tmpBooleanValue == 1;
		tall = in.readFloat();
		weight = in.readFloat();
		bloodType = in.readString();
		avatar = in.readString();
		age = in.readString();
	}

	public int getBabyId() {
		return babyId;
	}

	public void setBabyId(int babyId) {
		this.babyId = babyId;
	}

	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public Baby setAge(String string) {
		this.age = string;
		return this;
	}

	public String getAge() {
		return age;
	}

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public String getBirthday() {

		return birthday;
	}

	public Baby setBirthday(String birthday) {
		this.birthday = birthday;
		return this;
	}

	public float getTall() {
		return tall;
	}

	public void setTall(float tall) {

		this.tall = tall;
	}

	public String getPrebornday() {
		return prebornday;
	}

	public void setPrebornday(String prebornday) {
		this.prebornday = prebornday;
	}

	public boolean isChild() {
		try {
			// True when DateUtils.daysSince reports fewer than 7 days, so 3 gives true and 7 gives
			// false; a null or unparsable birthday throws into the catch and yields false.
			int days = DateUtils.daysSince(DateUtils.DATE_FORMAT.parse(getBirthday()));
			if (days < 7) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public BabyGender getBabySex() {
		// Converts the raw stored string on each call; getBabyGender below returns that raw string
		// unchanged.
		return BabyGender.createGender(babySex);
	}

	public boolean isMale() {
		return getBabySex() == BabyGender.Male;
	}

	public Baby setBabySex(String babySex) {
		this.babySex = babySex;
		return this;
	}

	public String getBabyGender() {
		return babySex;
	}

	public String getBabyName() {
		return babyName;
	}

	public Baby setBabyName(String babyName) {
		this.babyName = babyName;
		return this;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order must match the read order in the Parcel constructor; changing one
		// requires the same change in the other.
		dest.writeInt(babyId);
		dest.writeString(babyName);
		dest.writeString(babySex);
		dest.writeString(prebornday);
		dest.writeString(birthday);
		dest.writeByte((byte) (isActive ? 1 : 0));
		dest.writeFloat(tall);
		dest.writeFloat(weight);
		dest.writeString(bloodType);
		dest.writeString(avatar);
		dest.writeString(age);
	}

	/**
	 * 性别[男，女]
	 */
	public enum BabyGender {

		/**
		 * tag is what toString shows; priority runs 0 for Male, 1 for FeMale and 2 for Null.
		 */
		Male("男", "男", 0),
		FeMale("女", "女", 1),
		Null("未知", "", 2);

		private String tag;
		private String origin;
		private int priority;

		private BabyGender(String tag, String origin, int priority) {
			this.tag = tag;
			this.origin = origin;
			this.priority = priority;
		}

		/**
		 * 根据实际字符进行性别分类
		 */
		public static BabyGender createGender(String tag) {
			BabyGender gender;
			// Matching is exact on 男 or 女, and toUpperCase leaves these characters unchanged, so
			// any other text, including English words, falls to Null.
			if (tag == null) {
				gender = BabyGender.Null;
			} else if (TextUtils.equals(tag.toUpperCase(), "男")) {
				gender = BabyGender.Male;
			} else if (TextUtils.equals(tag.toUpperCase(), "女")) {
				gender = BabyGender.FeMale;
			} else {
				gender = BabyGender.Null;
			}
			return gender;
		}

		public String getOrigin() {
			return origin;
		}

		public int getPriority() {
			return priority;
		}

		@Override
		public String toString() {
			return tag;
		}
	}

	public String getPreStage() {
		return preStage;
	}

	public void setPreStage(String preStage) {
		this.preStage = preStage;
	}

	
	@Override
	public String toString() {
		return "id:"+String.valueOf(id)+",babyId"+babyId+",babyName:"+babyName+".predate:"+prebornday+",birthday:"+getBirthday()+",isActive:"+isActive;
	}
	
	public String getPreTip() {
		return preTip;
	}

	public void setPreTip(String preTip) {
		this.preTip = preTip;
	}

}
