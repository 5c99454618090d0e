/*
 * Holds one contact of an account: profile, remark, labels and permissions in both directions. The
 * contact is stored in the database and passed between components as a Parcel.
 * createOrUpdateContactPerson merges a server JSON object into a new or existing instance, leaving
 * unchanged any field the JSON lacks or sends as null; the list variant builds a fresh instance
 * for each entry of "root". Display helpers choose between remark, nickname, username and phone,
 * and between the contact's own picture and the account's picture. Of the two toMap methods, the
 * one taking a time recomputes the age and overwrites the first's value when called after it.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.bean.BaseIdDatabaseContent;
import com.sellarel.mcloud.data.bean.IChat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 账号的一位联系人（家人、好友）：资料、备注与标签、双方的权限。
 * <p>
 * contactPersonID为服务器上联系人记录的id（syncid）；代表账号本人时为账号的id。
 * allow*为我给对方的权限，allow*FM为对方给我的权限。
 * 服务器字段：syncid, otherid, username, nickname, phone, email, idcode, address, avatar, imagefile, gender,
 * birthday, age, tall, weight, athletetype, rulestate, remark, iscare, allowedit, allowtest, allowchat, allowpush,
 * allowview, substype, labels, applying, exts, 以及对方给我的 allowedit_fm, allowtest_fm, allowchat_fm, allowpush_fm,
 * allowview_fm, pushtype_fm。
 */
public class ContactPerson extends BaseIdDatabaseContent<Integer> implements IChat, Cloneable, Parcelable {

	private static final long serialVersionUID = 6190245637392883452L;

	/**
	 * 用户资料中的扩展身体状况，值为"Y"/"N"。
	 */
	public enum ExtraBodyState {
		/** 糖尿病 */
		HighSugar("sick_diabetes");

		private final String key;

		ExtraBodyState(String key) {
			this.key = key;
		}

		public String getKey() {
			return key;
		}
	}

	/**
	 * The same charset packs and unpacks the tags, so the two directions agree.
	 */
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * Server id of the contact (syncid); 0 for a new instance, since int defaults to 0.
	 */
	@DatabaseField(columnName = "contactPersonID")
	private int contactPersonID;

	@DatabaseField
	private Integer otherId;

	@DatabaseField
	private String nickname;

	@DatabaseField
	private String username;

	@DatabaseField
	private String remark;

	@DatabaseField
	private String phone;

	@DatabaseField
	private String email;

	@DatabaseField
	private String IDCard;

	@DatabaseField
	private String location;

	/**
	 * headPortraits is the contact's own picture (avatar) and accountPortrait the picture of its
	 * account (imagefile); getDisplayHeadPortraits prefers the first.
	 */
	@DatabaseField
	private String headPortraits;

	@DatabaseField
	private String accountPortrait;

	@DatabaseField
	private Boolean gender;

	@DatabaseField
	private String birthday;

	@DatabaseField
	private int age;

	@DatabaseField
	private String height;

	@DatabaseField
	private String weight;

	@DatabaseField
	private Integer athleteType;

	@DatabaseField
	private int ruleState;

	/**
	 * Labels as comma-joined UTF-8 bytes, null when there are none; read them through getTagsList.
	 */
	@DatabaseField(dataType = DataType.BYTE_ARRAY)
	private byte[] tags;

	@DatabaseField
	private Boolean care;

	/**
	 * False while the contact is still a pending application (server key applying).
	 */
	@DatabaseField
	private boolean active = true;

	@DatabaseField
	private Boolean allowedit;

	@DatabaseField
	private Boolean allowgauge;

	@DatabaseField
	private Boolean allowchat;

	@DatabaseField
	private Boolean allowpush;

	/**
	 * 2 when viewing is allowed and 0 when not; left unchanged when the server omits allowview.
	 */
	@DatabaseField
	private Integer allowViewType;

	@DatabaseField
	private Integer subsType;

	/**
	 * The permissions the other side grants start as FALSE rather than null.
	 */
	@DatabaseField
	private Boolean alloweditFM = Boolean.FALSE;

	@DatabaseField
	private Boolean allowgaugeFM = Boolean.FALSE;

	@DatabaseField
	private Boolean allowchatFM = Boolean.FALSE;

	@DatabaseField
	private Boolean allowpushFM = Boolean.FALSE;

	/**
	 * Uses the same 2/0 coding as allowViewType, but as an int it reads 0 until set.
	 */
	@DatabaseField
	private int allowViewTypeFM;

	/**
	 * Taken as is from pushtype_fm.
	 */
	@DatabaseField
	private int allowPushTypeFM;

	/**
	 * The raw exts JSON object as text; read it through getExtsValue.
	 */
	@DatabaseField(columnDefinition = "TEXT")
	private String exts;

	/** 列表中是否被选中（不存库） */
	private boolean choosed;

	/** 经机构号会话时所属的机构号（不存库） */
	private transient Subscribe attachedSubscribe;

	public ContactPerson() {
	}

	/**
	 * Fields are read in exactly the order writeToParcel writes them; moving or adding a field on
	 * one side only shifts every later value. Nullable values use readValue, and plain flags use a
	 * single byte.
	 */
	protected ContactPerson(Parcel in) {
		setBelongAccount((Account) in.readParcelable(Account.class.getClassLoader()));
		setStateFlag((Integer) in.readValue(Integer.class.getClassLoader()));
		setActionFlag((Integer) in.readValue(Integer.class.getClassLoader()));
		setId((Integer) in.readValue(Integer.class.getClassLoader()));
		contactPersonID = in.readInt();
		otherId = (Integer) in.readValue(Integer.class.getClassLoader());
		nickname = in.readString();
		username = in.readString();
		remark = in.readString();
		phone = in.readString();
		email = in.readString();
		IDCard = in.readString();
		location = in.readString();
		headPortraits = in.readString();
		accountPortrait = in.readString();
		gender = (Boolean) in.readValue(Boolean.class.getClassLoader());
		birthday = in.readString();
		age = in.readInt();
		height = in.readString();
		weight = in.readString();
		athleteType = (Integer) in.readValue(Integer.class.getClassLoader());
		ruleState = in.readInt();
		tags = in.createByteArray();
		care = (Boolean) in.readValue(Boolean.class.getClassLoader());
		// active travels as one byte, 1 for true.
		active = in.readByte() == 1;
		allowedit = (Boolean) in.readValue(Boolean.class.getClassLoader());
		allowgauge = (Boolean) in.readValue(Boolean.class.getClassLoader());
		allowchat = (Boolean) in.readValue(Boolean.class.getClassLoader());
		allowpush = (Boolean) in.readValue(Boolean.class.getClassLoader());
		allowViewType = (Integer) in.readValue(Integer.class.getClassLoader());
		subsType = (Integer) in.readValue(Integer.class.getClassLoader());
		alloweditFM = (Boolean) in.readValue(Boolean.class.getClassLoader());
		allowgaugeFM = (Boolean) in.readValue(Boolean.class.getClassLoader());
		allowchatFM = (Boolean) in.readValue(Boolean.class.getClassLoader());
		allowpushFM = (Boolean) in.readValue(Boolean.class.getClassLoader());
		allowViewTypeFM = in.readInt();
		allowPushTypeFM = in.readInt();
		exts = in.readString();
		// choosed travels in the Parcel although it is not stored; attachedSubscribe does not
		// travel, so it is null after unparcelling.
		choosed = in.readByte() == 1;
	}

	public static final Parcelable.Creator<ContactPerson> CREATOR = new Parcelable.Creator<ContactPerson>() {
		@Override
		public ContactPerson createFromParcel(Parcel in) {
			return new ContactPerson(in);
		}

		@Override
		public ContactPerson[] newArray(int size) {
			return new ContactPerson[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The account is written first because the constructor reads it first.
		dest.writeParcelable(getBelongAccount(), flags);
		dest.writeValue(getStateFlag());
		dest.writeValue(getActionFlag());
		dest.writeValue(getId());
		dest.writeInt(contactPersonID);
		dest.writeValue(otherId);
		dest.writeString(nickname);
		dest.writeString(username);
		dest.writeString(remark);
		dest.writeString(phone);
		dest.writeString(email);
		dest.writeString(IDCard);
		dest.writeString(location);
		dest.writeString(headPortraits);
		dest.writeString(accountPortrait);
		dest.writeValue(gender);
		dest.writeString(birthday);
		dest.writeInt(age);
		dest.writeString(height);
		dest.writeString(weight);
		dest.writeValue(athleteType);
		dest.writeInt(ruleState);
		dest.writeByteArray(tags);
		dest.writeValue(care);
		dest.writeByte((byte) (active ? 1 : 0));
		dest.writeValue(allowedit);
		dest.writeValue(allowgauge);
		dest.writeValue(allowchat);
		dest.writeValue(allowpush);
		dest.writeValue(allowViewType);
		dest.writeValue(subsType);
		dest.writeValue(alloweditFM);
		dest.writeValue(allowgaugeFM);
		dest.writeValue(allowchatFM);
		dest.writeValue(allowpushFM);
		dest.writeInt(allowViewTypeFM);
		dest.writeInt(allowPushTypeFM);
		dest.writeString(exts);
		dest.writeByte((byte) (choosed ? 1 : 0));
	}

	/**
	 * 以服务器返回的一位联系人更新person（没有的字段不变），并绑定account。
	 */
	public static ContactPerson createOrUpdateContactPerson(JSONObject json, Account account, ContactPerson person) {
		// With no existing person a blank one is filled, so the same method serves both create and
		// update.
		if (person == null) {
			person = new ContactPerson();
		}
		// The account is bound even when json is null, in which case the person is returned with
		// nothing else changed.
		person.setBelongAccount(account);
		if (json == null) {
			return person;
		}
		// A present syncid both sets the server id and marks the row synchronized.
		if (has(json, "syncid")) {
			person.contactPersonID = json.optInt("syncid", person.contactPersonID);
			// 服务器以syncid答复的联系人已在服务器上：已同步
			person.setStateFlag(STATE_SYNCHRONIZED);
		}
		if (has(json, "otherid")) {
			person.otherId = json.optInt("otherid");
		}
		// str keeps the old value when the key is missing or JSON null, so a partial update does
		// not wipe the other fields.
		person.nickname = str(json, "nickname", person.nickname);
		person.username = str(json, "username", person.username);
		person.remark = str(json, "remark", person.remark);
		person.phone = str(json, "phone", person.phone);
		person.email = str(json, "email", person.email);
		person.IDCard = str(json, "idcode", person.IDCard);
		person.location = str(json, "address", person.location);
		person.headPortraits = str(json, "avatar", person.headPortraits);
		person.accountPortrait = str(json, "imagefile", person.accountPortrait);
		person.birthday = str(json, "birthday", person.birthday);
		person.height = str(json, "tall", person.height);
		person.weight = str(json, "weight", person.weight);
		// Gender becomes true for "男" or for "M" in any case, false for any other non-empty text,
		// and stays unchanged when empty or missing.
		String gender = str(json, "gender", null);
		if (!TextUtils.isEmpty(gender)) {
			person.gender = "男".equals(gender) || "M".equalsIgnoreCase(gender);
		}
		if (has(json, "age")) {
			person.age = json.optInt("age", person.age);
		}
		if (has(json, "athletetype")) {
			person.athleteType = json.optInt("athletetype");
		}
		if (has(json, "rulestate")) {
			person.ruleState = json.optInt("rulestate", person.ruleState);
		}
		person.care = yes(json, "iscare", person.care);
		person.allowedit = yes(json, "allowedit", person.allowedit);
		person.allowgauge = yes(json, "allowtest", person.allowgauge);
		person.allowchat = yes(json, "allowchat", person.allowchat);
		person.allowpush = yes(json, "allowpush", person.allowpush);
		// allowview arrives as a yes/no flag and is stored as 2 for yes or 0 for no.
		Boolean view = yes(json, "allowview", null);
		if (view != null) {
			person.allowViewType = view ? 2 : 0;
		}
		if (has(json, "substype")) {
			person.subsType = json.optInt("substype");
		}
		person.alloweditFM = yes(json, "allowedit_fm", person.alloweditFM);
		person.allowgaugeFM = yes(json, "allowtest_fm", person.allowgaugeFM);
		person.allowchatFM = yes(json, "allowchat_fm", person.allowchatFM);
		person.allowpushFM = yes(json, "allowpush_fm", person.allowpushFM);
		Boolean viewFM = yes(json, "allowview_fm", null);
		if (viewFM != null) {
			person.allowViewTypeFM = viewFM ? 2 : 0;
		}
		if (has(json, "pushtype_fm")) {
			person.allowPushTypeFM = json.optInt("pushtype_fm");
		}
		// applying is inverted, so a pending application leaves the contact inactive.
		Boolean applying = yes(json, "applying", null);
		if (applying != null) {
			person.active = !applying;
		}
		// Empty labels are dropped, so "a,,b" stores "a,b"; a labels value with no non-empty part
		// stores null tags.
		String labels = str(json, "labels", null);
		if (labels != null) {
			List<String> list = new ArrayList<String>();
			for (String label : labels.split(",")) {
				if (!TextUtils.isEmpty(label)) {
					list.add(label);
				}
			}
			person.tags = packList2Byte(list);
		}
		// Only a JSON object replaces exts; a missing or non-object value keeps the old one.
		JSONObject exts = json.optJSONObject("exts");
		if (exts != null) {
			person.exts = exts.toString();
		}
		return person;
	}

	/**
	 * 服务器返回的联系人列表（"root"），绑定account。
	 */
	public static List<ContactPerson> createOrUpdateContactPersonList(JsonResponse response, Account account) {
		// Each entry becomes a new person rather than an update; a null response or a missing
		// "root" gives an empty list.
		List<ContactPerson> list = new ArrayList<ContactPerson>();
		JSONObject json = response == null ? null : response.getJson();
		JSONArray array = json == null ? null : json.optJSONArray("root");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.optJSONObject(i);
				if (o != null) {
					list.add(createOrUpdateContactPerson(o, account, null));
				}
			}
		}
		return list;
	}

	private static boolean has(JSONObject json, String key) {
		// A key set to JSON null is treated like a missing key.
		return json.has(key) && !json.isNull(key);
	}

	private static String str(JSONObject json, String key, String fallback) {
		// optString turns numbers into text, so a numeric phone or tall value arrives as a string.
		return has(json, key) ? json.optString(key) : fallback;
	}

	private static Boolean yes(JSONObject json, String key, Boolean fallback) {
		if (!has(json, key)) {
			return fallback;
		}
		Object value = json.opt(key);
		// Real JSON booleans pass through. Other values are true only for "Y" or "true" in any
		// case, or exactly "1", so the number 1 is true while 1.0 and "N" are false.
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		return "Y".equalsIgnoreCase(String.valueOf(value)) || "1".equals(String.valueOf(value))
				|| "true".equalsIgnoreCase(String.valueOf(value));
	}

	/**
	 * 标签列表存为以逗号分隔的UTF-8字节。
	 */
	public static byte[] packList2Byte(List<String> list) {
		if (list == null || list.isEmpty()) {
			return null;
		}
		// ["a", "b"] becomes the UTF-8 bytes of "a,b"; an empty or null list becomes null rather
		// than an empty array.
		return TextUtils.join(",", list).getBytes(UTF8);
	}

	public List<String> getTagsList() {
		List<String> list = new ArrayList<String>();
		if (tags != null && tags.length > 0) {
			// Returns a new list on each call; changing it does not change tags unless packed
			// bytes are passed to setTags.
			list.addAll(Arrays.asList(new String(tags, UTF8).split(",")));
		}
		return list;
	}

	public void setTags(byte[] tags) {
		this.tags = tags;
	}

	/**
	 * 是否代表账号本人。
	 */
	public boolean isContactSelf(Account account) {
		// A null account is never self; otherwise the server id is compared with the account id.
		return account != null && contactPersonID == account.getId();
	}

	/**
	 * 与another是服务器上同一位联系人。
	 */
	public boolean isSame(ContactPerson another) {
		// Compares only contactPersonID; local ids and all other fields are ignored.
		return another != null && another.contactPersonID == contactPersonID;
	}

	@Override
	public boolean isSameRecord(Object item) {
		// Without a local id the row can be matched only by its server id; once it has one, the
		// base rule applies.
		if (item instanceof ContactPerson && getId() == null) {
			return isSame((ContactPerson) item);
		}
		return super.isSameRecord(item);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * 显示名：备注、昵称、姓名、手机号中第一个不为空的。
	 */
	public String getDisplayName() {
		// With the remark empty and a nickname set, the nickname is returned; with all four empty
		// the result is phone, which may be null.
		if (!TextUtils.isEmpty(remark)) {
			return remark;
		}
		if (!TextUtils.isEmpty(nickname)) {
			return nickname;
		}
		if (!TextUtils.isEmpty(username)) {
			return username;
		}
		return phone;
	}

	/**
	 * 显示名之下的说明：有备注时为昵称，否则为手机号。
	 */
	public String getDiscriptionMessage() {
		// The nickname is shown beneath only when the remark is the name, because otherwise the
		// nickname may already be the name; in every other case the phone is shown, or "" instead
		// of null.
		if (!TextUtils.isEmpty(remark) && !TextUtils.isEmpty(nickname)) {
			return nickname;
		}
		return phone == null ? "" : phone;
	}

	/**
	 * 显示的头像：联系人自己的头像，没有时为其账号的头像。
	 */
	public String getDisplayHeadPortraits() {
		// Falls back to the account picture when the contact's own picture is null or empty.
		return TextUtils.isEmpty(headPortraits) ? accountPortrait : headPortraits;
	}

	/**
	 * 扩展身体状况的值，没有记录时为defaultValue。
	 */
	public boolean getExtsValue(ExtraBodyState state, boolean defaultValue) {
		// No exts, a missing key, JSON null and malformed JSON all give defaultValue; otherwise
		// only "y" in any case is true, so "N" or "1" is false.
		if (TextUtils.isEmpty(exts)) {
			return defaultValue;
		}
		try {
			JSONObject json = new JSONObject(exts);
			if (!has(json, state.getKey())) {
				return defaultValue;
			}
			return "y".equalsIgnoreCase(json.getString(state.getKey()));
		} catch (JSONException e) {
			return defaultValue;
		}
	}

	/**
	 * 写入规则匹配用的用户属性。
	 */
	public void toMap(Map<String, String> map) {
		// ruleState and age are always written, even when 0; gender ("1" for true, "0" for false),
		// tall and athleteType are written only when known.
		map.put("user.ruleState", String.valueOf(ruleState));
		map.put("user.age", String.valueOf(age));
		if (gender != null) {
			map.put("user.gender", gender ? "1" : "0");
		}
		if (!TextUtils.isEmpty(height)) {
			map.put("user.tall", height);
		}
		if (athleteType != null) {
			map.put("user.athleteType", String.valueOf(athleteType));
		}
	}

	/**
	 * 测量时刻的值：按生日（yyyy-MM-dd）算出measureTime（毫秒）时的周岁，写为user.age；
	 * 没有或无法解析生日时不写。
	 */
	public void toMap(Map<String, String> map, long measureTime) {
		// Without a birthday the map is left as it is, keeping any age put there earlier.
		if (TextUtils.isEmpty(birthday)) {
			return;
		}
		try {
			java.util.Calendar birth = java.util.Calendar.getInstance();
			birth.setTime(new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).parse(birthday));
			java.util.Calendar at = java.util.Calendar.getInstance();
			at.setTimeInMillis(measureTime);
			// The year difference drops by one if the birthday has not yet come in the measuring
			// year; born on the 15th of a month and measured 30 years later on the 14th of that
			// month gives 30 - 1 = 29, while on the 15th it gives 30.
			int years = at.get(java.util.Calendar.YEAR) - birth.get(java.util.Calendar.YEAR);
			if (at.get(java.util.Calendar.MONTH) < birth.get(java.util.Calendar.MONTH)
					|| (at.get(java.util.Calendar.MONTH) == birth.get(java.util.Calendar.MONTH)
					&& at.get(java.util.Calendar.DAY_OF_MONTH) < birth.get(java.util.Calendar.DAY_OF_MONTH))) {
				years--;
			}
			// A birthday after measureTime gives a negative count, which is clamped to 0.
			map.put("user.age", String.valueOf(Math.max(years, 0)));
		} catch (java.text.ParseException e) {
			// 生日格式不对时保留toMap写入的年龄
		}
	}

	/**
	 * 身高数值，没有时为0。
	 */
	public float getHeightVal() {
		try {
			// Height text that is not a plain number, such as "175cm", yields 0 rather than an
			// exception.
			return TextUtils.isEmpty(height) ? 0f : Float.parseFloat(height);
		} catch (NumberFormatException e) {
			return 0f;
		}
	}

	/**
	 * 通过机构号与该联系人会话。
	 */
	public void attach(Subscribe subscribe) {
		// Not parcelled or stored, so after the object is recreated it must be attached again.
		this.attachedSubscribe = subscribe;
	}

	@Override
	public String getIChatInterlocutorId() {
		// Attached to a subscription with id 7 and a local id of 12, the result is "7,12"; with
		// nothing attached it is "0,12".
		String local = String.valueOf(getId());
		return (attachedSubscribe == null ? "0" : String.valueOf(attachedSubscribe.getId())) + "," + local;
	}

	@Override
	public String getIChatInterlocutorIdServer() {
		// Same format as the local id but with the server id, for example "0,345".
		String server = String.valueOf(contactPersonID);
		return (attachedSubscribe == null ? "0" : String.valueOf(attachedSubscribe.getId())) + "," + server;
	}

	@Override
	public String getIChatDisplayName() {
		return getDisplayName();
	}

	@Override
	public String getIChatHeadPortrait() {
		return getDisplayHeadPortraits();
	}

	public Integer getContactPersonID() {
		// Boxed from an int, so it is never null.
		return contactPersonID;
	}

	public void setContactPersonID(int contactPersonID) {
		this.contactPersonID = contactPersonID;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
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

	public String getIDCard() {
		return IDCard;
	}

	public void setIDCard(String IDCard) {
		this.IDCard = IDCard;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getHeadPortraits() {
		return headPortraits;
	}

	public void setHeadPortraits(String headPortraits) {
		this.headPortraits = headPortraits;
	}

	public Boolean getGender() {
		return gender;
	}

	public void setGender(Boolean gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public Integer getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public Integer getAthleteType() {
		return athleteType;
	}

	public void setAthleteType(Integer athleteType) {
		this.athleteType = athleteType;
	}

	public int getRuleState() {
		return ruleState;
	}

	public void setRuleState(int ruleState) {
		this.ruleState = ruleState;
	}

	public Boolean isCare() {
		// Unset (a contact the server sent without iscare) reads as not cared for.
		return Boolean.TRUE.equals(care);
	}

	public void setCare(Boolean care) {
		this.care = care;
	}

	public Boolean isActive() {
		// False while an application is pending; never null, since the field is a primitive.
		return active;
	}

	public boolean isChoosed() {
		return choosed;
	}

	public void setChoosed(boolean choosed) {
		this.choosed = choosed;
	}

	public Boolean getAllowedit() {
		return allowedit;
	}

	public void setAllowedit(Boolean allowedit) {
		this.allowedit = allowedit;
	}

	public Boolean getAllowgauge() {
		return allowgauge;
	}

	public void setAllowgauge(Boolean allowgauge) {
		this.allowgauge = allowgauge;
	}

	public Boolean getAllowchat() {
		return allowchat;
	}

	public void setAllowchat(Boolean allowchat) {
		this.allowchat = allowchat;
	}

	public Boolean getAllowpush() {
		return allowpush;
	}

	public void setAllowpush(Boolean allowpush) {
		this.allowpush = allowpush;
	}

	public Integer getAllowViewType() {
		return allowViewType;
	}

	public void setAllowViewType(Integer allowViewType) {
		this.allowViewType = allowViewType;
	}

	public Integer getSubsType() {
		return subsType;
	}

	public void setSubsType(Integer subsType) {
		this.subsType = subsType;
	}

	public Boolean getAlloweditFM() {
		return alloweditFM;
	}

	public void setAlloweditFM(Boolean alloweditFM) {
		this.alloweditFM = alloweditFM;
	}

	public Boolean getAllowgaugeFM() {
		return allowgaugeFM;
	}

	public void setAllowgaugeFM(Boolean allowgaugeFM) {
		this.allowgaugeFM = allowgaugeFM;
	}

	public Boolean getAllowchatFM() {
		return allowchatFM;
	}

	public void setAllowchatFM(Boolean allowchatFM) {
		this.allowchatFM = allowchatFM;
	}

	public void setAllowpushFM(Boolean allowpushFM) {
		this.allowpushFM = allowpushFM;
	}

	public int getAllowViewTypeFM() {
		return allowViewTypeFM;
	}

	public void setAllowViewTypeFM(int allowViewTypeFM) {
		this.allowViewTypeFM = allowViewTypeFM;
	}

	public void setAllowPushTypeFM(int allowPushTypeFM) {
		this.allowPushTypeFM = allowPushTypeFM;
	}

}
