/*
 * Holds one user's credentials and profile as an ORMLite row keyed by id, and moves between
 * screens as a Parcel or through Serializable. Server JSON reaches it through createAccount or
 * updateAccount, which copy only keys that are present and not JSON null. cloneFrom copies every
 * field from another Account, and isSameRecord compares records by id alone. The Parcel
 * constructor must read the fields in exactly the order writeToParcel writes them, and the
 * nullable wrappers go through writeValue and readValue so that null survives.
 */
package com.sellarel.mcloud.base.data.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.sellarel.framework.network.JsonResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 账号实体：登录凭据与个人资料，保存在Account表中，并可序列化后在界面间传递。
 * <p>
 * 服务器的个人资料（/api/login, /api/profile）以JSON返回，字段名与 /api/profileEdit 的参数一致。
 */
public class Account extends BaseDatabaseObject implements Serializable, Cloneable, Parcelable {

	/**
	 * A fixed value stops the serialization runtime from computing one, so recompiling alone does
	 * not change the version that stored copies are checked against.
	 */
	private static final long serialVersionUID = 4817252281733046937L;

	/**
	 * 在Intent/Bundle中传递Account时使用的键。
	 */
	public static final String TAG = Account.class.getName();

	/**
	 * Column name of the primary key, used by the id field.
	 */
	public static final String NAME_FIELD_ID = "id";

	/** 服务器返回的字段名 */
	public static final String JSON_UID = "userid";
	public static final String JSON_ACCESS_TOKEN = "access_token";
	public static final String JSON_PHONE = "phone";
	public static final String JSON_EMAIL = "email";
	public static final String JSON_PHONE2 = "phone2";
	public static final String JSON_EMAIL2 = "email2";
	public static final String JSON_GENDER = "gender";
	public static final String JSON_BIRTHDAY = "birthday";
	public static final String JSON_LOCATION = "location";
	public static final String JSON_USERNAME = "username";
	public static final String JSON_AVATAR = "avatar";
	public static final String JSON_ADDRESS = "address";
	public static final String JSON_NICKNAME = "nickname";
	public static final String JSON_IDCODE = "idcode";
	public static final String JSON_TALL = "tall";
	public static final String JSON_WEIGHT = "weight";
	public static final String JSON_PREBORNDAY = "prebornday";
	public static final String JSON_ATHLETE_TYPE = "athletetype";
	public static final String JSON_FLAG = "flag";
	public static final String JSON_RULE_STATE = "rulestate";
	public static final String JSON_BABY_ID = "babyid";
	public static final String JSON_BABY_BIRTHDAY = "baby_birthday";
	public static final String JSON_BABY_STATE = "baby_state";
	public static final String JSON_BALANCE = "balance";
	public static final String JSON_PROVIDER = "provider";
	public static final String JSON_COUPON = "coupon";
	public static final String JSON_EXTS = "exts";

	private static final String DATE_PATTERN = "yyyy-MM-dd";

	/**
	 * id = true makes this the primary key; updateAccount fills it from the server's userid.
	 */
	@DatabaseField(columnName = NAME_FIELD_ID, id = true)
	private int id;

	@DatabaseField
	private String accessToken;

	@DatabaseField
	private String phone;

	@DatabaseField
	private String email;

	@DatabaseField
	private String phone2;

	@DatabaseField
	private String email2;

	/**
	 * 明文密码只在内存中保留，用于登录时编码；数据库只保存编码后的密码。
	 */
	private String passwordUnEncoded;

	@DatabaseField
	private String passwordEncoded;

	@DatabaseField
	private String nickname;

	@DatabaseField
	private String realName;

	/**
	 * Boxed so that null means the gender is unknown; updateAccount sets it only when the server
	 * sends a non-empty gender.
	 */
	@DatabaseField
	private Boolean male;

	/**
	 * DATE_LONG stores the date in its column as epoch milliseconds.
	 */
	@DatabaseField(dataType = DataType.DATE_LONG)
	private Date birthday;

	/**
	 * Float and Integer wrappers here and below keep null for a value never set, and the Parcel
	 * code carries that null through writeValue.
	 */
	@DatabaseField
	private Float tall;

	@DatabaseField
	private Float weight;

	@DatabaseField
	private String prebornday;

	@DatabaseField
	private Integer flag;

	/**
	 * Primitive ints like this one stay 0 when the server never sends them.
	 */
	@DatabaseField
	private int ruleState;

	@DatabaseField
	private String pushID;

	@DatabaseField
	private String headPortRait;

	@DatabaseField
	private String IDCard;

	@DatabaseField
	private String location;

	@DatabaseField
	private String address;

	@DatabaseField
	private Integer athleteType;

	@DatabaseField
	private int babyId;

	@DatabaseField
	private String babyBirthday;

	@DatabaseField
	private int babyPregnancyState;

	@DatabaseField
	private String balance;

	/**
	 * Parcelled as a single byte, 1 for true.
	 */
	@DatabaseField
	private boolean provider;

	@DatabaseField
	private int coupon;

	/**
	 * Stored as TEXT; holds the serialized exts JSON object.
	 */
	@DatabaseField(columnDefinition = "TEXT")
	private String exts;

	public Account() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes; a new field must go at the same position in
	 * both methods, or every later field is read from the wrong slot.
	 */
	protected Account(Parcel in) {
		id = in.readInt();
		accessToken = in.readString();
		phone = in.readString();
		email = in.readString();
		phone2 = in.readString();
		email2 = in.readString();
		passwordUnEncoded = in.readString();
		passwordEncoded = in.readString();
		nickname = in.readString();
		realName = in.readString();
		male = (Boolean) in.readValue(Boolean.class.getClassLoader());
		// birthday travels as a boxed Long of milliseconds, so null comes back as null rather than
		// as the epoch.
		Long birthdayTime = (Long) in.readValue(Long.class.getClassLoader());
		birthday = birthdayTime == null ? null : new Date(birthdayTime);
		tall = (Float) in.readValue(Float.class.getClassLoader());
		weight = (Float) in.readValue(Float.class.getClassLoader());
		prebornday = in.readString();
		flag = (Integer) in.readValue(Integer.class.getClassLoader());
		ruleState = in.readInt();
		pushID = in.readString();
		headPortRait = in.readString();
		IDCard = in.readString();
		location = in.readString();
		address = in.readString();
		athleteType = (Integer) in.readValue(Integer.class.getClassLoader());
		babyId = in.readInt();
		babyBirthday = in.readString();
		babyPregnancyState = in.readInt();
		balance = in.readString();
		provider = in.readByte() == 1;
		coupon = in.readInt();
		exts = in.readString();
	}

	/**
	 * Android rebuilds Accounts from a Parcel through this CREATOR, which Parcelable requires.
	 */
	public static final Parcelable.Creator<Account> CREATOR = new Parcelable.Creator<Account>() {
		@Override
		public Account createFromParcel(Parcel in) {
			return new Account(in);
		}

		@Override
		public Account[] newArray(int size) {
			return new Account[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(accessToken);
		dest.writeString(phone);
		dest.writeString(email);
		dest.writeString(phone2);
		dest.writeString(email2);
		dest.writeString(passwordUnEncoded);
		dest.writeString(passwordEncoded);
		dest.writeString(nickname);
		dest.writeString(realName);
		dest.writeValue(male);
		// Date has no direct Parcel writer, so its millisecond time is written, or null.
		dest.writeValue(birthday == null ? null : birthday.getTime());
		dest.writeValue(tall);
		dest.writeValue(weight);
		dest.writeString(prebornday);
		dest.writeValue(flag);
		dest.writeInt(ruleState);
		dest.writeString(pushID);
		dest.writeString(headPortRait);
		dest.writeString(IDCard);
		dest.writeString(location);
		dest.writeString(address);
		dest.writeValue(athleteType);
		dest.writeInt(babyId);
		dest.writeString(babyBirthday);
		dest.writeInt(babyPregnancyState);
		dest.writeString(balance);
		dest.writeByte((byte) (provider ? 1 : 0));
		dest.writeInt(coupon);
		dest.writeString(exts);
	}

	/**
	 * 以服务器返回的资料创建一个新的Account。
	 */
	public static Account createAccount(JsonResponse response) {
		// Starts from a blank Account, so keys missing from the response leave fields null or 0.
		Account account = new Account();
		updateAccount(response, account);
		return account;
	}

	/**
	 * 以服务器返回的资料更新account，返回中没有的字段保持不变。
	 */
	public static void updateAccount(JsonResponse response, Account account) {
		// A null response or account is ignored without error.
		if (response == null || account == null) {
			return;
		}
		JSONObject json = response.getJson();
		if (json == null) {
			return;
		}
		// The current id stays when userid is absent or JSON null; optInt also converts a numeric
		// string such as "42".
		if (json.has(JSON_UID) && !json.isNull(JSON_UID)) {
			account.id = json.optInt(JSON_UID, account.id);
		}
		// Each string field is replaced only when its key is present and not JSON null; an empty
		// string still overwrites.
		account.accessToken = optString(json, JSON_ACCESS_TOKEN, account.accessToken);
		account.phone = optString(json, JSON_PHONE, account.phone);
		account.email = optString(json, JSON_EMAIL, account.email);
		account.phone2 = optString(json, JSON_PHONE2, account.phone2);
		account.email2 = optString(json, JSON_EMAIL2, account.email2);
		account.nickname = optString(json, JSON_NICKNAME, account.nickname);
		// The server's username key fills realName, not nickname.
		account.realName = optString(json, JSON_USERNAME, account.realName);
		account.location = optString(json, JSON_LOCATION, account.location);
		account.address = optString(json, JSON_ADDRESS, account.address);
		// avatar fills headPortRait and idcode fills IDCard.
		account.headPortRait = optString(json, JSON_AVATAR, account.headPortRait);
		account.IDCard = optString(json, JSON_IDCODE, account.IDCard);
		account.prebornday = optString(json, JSON_PREBORNDAY, account.prebornday);
		account.babyBirthday = optString(json, JSON_BABY_BIRTHDAY, account.babyBirthday);
		account.balance = optString(json, JSON_BALANCE, account.balance);
		String gender = optString(json, JSON_GENDER, null);
		if (!TextUtils.isEmpty(gender)) {
			// Any non-empty gender other than "男" sets male to false; an absent or empty gender
			// leaves it unchanged.
			account.male = "男".equals(gender);
		}
		String birthday = optString(json, JSON_BIRTHDAY, null);
		if (!TextUtils.isEmpty(birthday)) {
			try {
				// Parsed as yyyy-MM-dd, e.g. "1990-05-01"; text that does not parse is logged and
				// the old birthday kept.
				account.birthday = new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).parse(birthday);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		if (json.has(JSON_TALL) && !json.isNull(JSON_TALL)) {
			// The double is narrowed to float; a value that cannot be read as a number gives NaN.
			account.tall = (float) json.optDouble(JSON_TALL);
		}
		if (json.has(JSON_WEIGHT) && !json.isNull(JSON_WEIGHT)) {
			account.weight = (float) json.optDouble(JSON_WEIGHT);
		}
		if (json.has(JSON_ATHLETE_TYPE) && !json.isNull(JSON_ATHLETE_TYPE)) {
			account.athleteType = json.optInt(JSON_ATHLETE_TYPE);
		}
		if (json.has(JSON_FLAG) && !json.isNull(JSON_FLAG)) {
			account.flag = json.optInt(JSON_FLAG);
		}
		// For these primitive fields, a key that is absent or cannot be converted keeps the
		// current value.
		account.ruleState = json.optInt(JSON_RULE_STATE, account.ruleState);
		account.babyId = json.optInt(JSON_BABY_ID, account.babyId);
		account.babyPregnancyState = json.optInt(JSON_BABY_STATE, account.babyPregnancyState);
		account.provider = json.optBoolean(JSON_PROVIDER, account.provider);
		account.coupon = json.optInt(JSON_COUPON, account.coupon);
		// Taken only when the value is a JSON object and stored as its compact text; anything else
		// leaves the old text.
		JSONObject exts = json.optJSONObject(JSON_EXTS);
		if (exts != null) {
			account.exts = exts.toString();
		}
	}

	/**
	 * Unlike json.optString, an absent or JSON null key returns fallback instead of "" or "null",
	 * so {"phone":null} keeps the old phone.
	 */
	private static String optString(JSONObject json, String key, String fallback) {
		if (json.has(key) && !json.isNull(key)) {
			return json.optString(key);
		}
		return fallback;
	}

	/**
	 * 凭据有效：有手机号或邮箱，并且有明文密码。
	 */
	public boolean checkCredential() {
		// Whitespace-only values count as present, because TextUtils.isEmpty checks only for null
		// and zero length.
		return (!TextUtils.isEmpty(phone) || !TextUtils.isEmpty(email)) && !TextUtils.isEmpty(passwordUnEncoded);
	}

	@Override
	public void cloneFrom(Object ssor) {
		// Anything but an Account throws ClassCastException; references are shared, so birthday
		// ends up as the same Date object as in other.
		Account other = (Account) ssor;
		id = other.id;
		accessToken = other.accessToken;
		phone = other.phone;
		email = other.email;
		phone2 = other.phone2;
		email2 = other.email2;
		passwordUnEncoded = other.passwordUnEncoded;
		passwordEncoded = other.passwordEncoded;
		nickname = other.nickname;
		realName = other.realName;
		male = other.male;
		birthday = other.birthday;
		tall = other.tall;
		weight = other.weight;
		prebornday = other.prebornday;
		flag = other.flag;
		ruleState = other.ruleState;
		pushID = other.pushID;
		headPortRait = other.headPortRait;
		IDCard = other.IDCard;
		location = other.location;
		address = other.address;
		athleteType = other.athleteType;
		babyId = other.babyId;
		babyBirthday = other.babyBirthday;
		babyPregnancyState = other.babyPregnancyState;
		balance = other.balance;
		provider = other.provider;
		coupon = other.coupon;
		exts = other.exts;
	}

	@Override
	public boolean isSameRecord(Object another) {
		// Only id decides, so two Accounts with the same id but different profiles count as the
		// same record.
		return another instanceof Account && ((Account) another).id == id;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone makes a shallow copy, so the new Account shares the same Date and String
		// objects.
		return super.clone();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone2() {
		return phone2;
	}

	public void setPhone2(String phone2) {
		this.phone2 = phone2;
	}

	public String getEmail2() {
		return email2;
	}

	public void setEmail2(String email2) {
		this.email2 = email2;
	}

	public String getPasswordUnEncoded() {
		return passwordUnEncoded;
	}

	public void setPasswordUnEncodedPassword(String password) {
		this.passwordUnEncoded = password;
	}

	public String getPasswordEncoded() {
		return passwordEncoded;
	}

	public void setPasswordEncoded(String passwordEncoded) {
		this.passwordEncoded = passwordEncoded;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	/**
	 * Returns null when the gender is unknown, so unboxing the result directly would throw.
	 */
	public Boolean isMale() {
		return male;
	}

	public void setMale(Boolean male) {
		this.male = male;
	}

	public Date getBirthday() {
		return birthday;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public Float getTall() {
		return tall;
	}

	public void setTall(Float tall) {
		this.tall = tall;
	}

	public Float getWeight() {
		return weight;
	}

	public void setWeight(Float weight) {
		this.weight = weight;
	}

	public String getPrebornday() {
		return prebornday;
	}

	public void setPrebornday(String prebornday) {
		this.prebornday = prebornday;
	}

	public Integer getFlag() {
		return flag;
	}

	public void setFlag(Integer flag) {
		this.flag = flag;
	}

	public int getRuleState() {
		return ruleState;
	}

	public String getPushID() {
		return pushID;
	}

	public void setPushID(String pushID) {
		this.pushID = pushID;
	}

	public String getHeadPortRait() {
		return headPortRait;
	}

	public void setHeadPortRait(String headPortRait) {
		this.headPortRait = headPortRait;
	}

	public String getIDCard() {
		return IDCard;
	}

	public void setIDCard(String IDCard) {
		this.IDCard = IDCard;
	}

	/**
	 * 身份证号只显示首尾各4位，其余以*代替。
	 */
	public String getIDCardSecret() {
		// Null, empty, or eight characters or fewer come back unchanged, as nothing would be left
		// to mask.
		if (TextUtils.isEmpty(IDCard) || IDCard.length() <= 8) {
			return IDCard;
		}
		// An 18-character number keeps its first 4 and last 4 characters, with 10 asterisks
		// between.
		StringBuilder sb = new StringBuilder(IDCard.substring(0, 4));
		for (int i = 4; i < IDCard.length() - 4; i++) {
			sb.append('*');
		}
		sb.append(IDCard.substring(IDCard.length() - 4));
		return sb.toString();
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Integer getAthleteType() {
		return athleteType;
	}

	public void setAthleteType(Integer athleteType) {
		this.athleteType = athleteType;
	}

	public int getBabyId() {
		return babyId;
	}

	public void setBabyId(int babyId) {
		this.babyId = babyId;
	}

	public String getBabyBirthday() {
		return babyBirthday;
	}

	public int getBabyPregnancyState() {
		return babyPregnancyState;
	}

	/**
	 * 余额的显示文本，未知时为"0.00"。
	 */
	public String getDisplayBalance() {
		// The server's text is returned as it is, with no number formatting; only null or empty
		// falls back.
		return TextUtils.isEmpty(balance) ? "0.00" : balance;
	}

	/**
	 * 可用的咨询券张数。
	 */
	public int getCoupon() {
		return coupon;
	}

	public boolean isProvider() {
		return provider;
	}

	public String getExtsJSONString() {
		return exts;
	}

	/**
	 * 扩展资料，没有时为空对象。
	 */
	public JSONObject getExtsJSON() {
		// Parsed afresh on every call, so edits to the returned object do not change exts; text
		// that is not valid JSON is logged and an empty object returned.
		if (!TextUtils.isEmpty(exts)) {
			try {
				return new JSONObject(exts);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return new JSONObject();
	}

}
