/*
 * Base for stored measurement records: an ORMLite mapping of the columns common to every
 * measurement type, with subclasses supplying the health judgement and a type name. Server data
 * arrive through parseCommon, which sets only keys that are present and not null, then marks the
 * record synchronized. Parcelable subclasses pair writeCommon with readCommon, and the two must
 * keep exactly the same field order. setMeasureTime keeps the time in seconds and its text copy
 * measureTimeHelp in step, and setMeasureUID can derive that time from a UID that begins with a
 * timestamp.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import com.j256.ormlite.field.DatabaseField;
import com.sellarel.mcloud.base.data.bean.BasePagingContent;

import java.util.HashMap;
import java.util.Map;

/**
 * 一条测量记录：测量时间、本地测量UID、服务器记录id、状态（abnormal，0或空为正常）、测量对象（联系人），
 * 以及代测（isTestCreateData，由dataCreateID的账号代测）的标记。
 * <p>
 * 列 id、master_account_id、measureTime（秒）、master_contact_person_id 也供UseLog触发器使用。
 */
public abstract class BaseMeasureData extends BasePagingContent<Object> {

	private static final long serialVersionUID = -1937386421934516045L;

	public static final String NAME_FIELD_MEASURE_TIME = "measureTime";
	public static final String NAME_FIELD_MEASURE_UID = "measureUID";
	public static final String NAME_FIELD_RECORD_ID = "recordID";
	public static final String NAME_FIELD_CONTACT_PERSON = "master_contact_person_id";

	/**
	 * Seconds since the epoch, not milliseconds; setMeasureTime multiplies by 1000 only when
	 * formatting.
	 */
	@DatabaseField(columnName = NAME_FIELD_MEASURE_TIME)
	private Long measureTime;

	/** 测量时间（秒）的本地日期时间yyyyMMddHHmmss，供按年月统计的查询使用 */
	@DatabaseField
	private String measureTimeHelp;

	@DatabaseField(columnName = NAME_FIELD_MEASURE_UID)
	private String measureUID;

	@DatabaseField(columnName = NAME_FIELD_RECORD_ID)
	private Integer recordID;

	@DatabaseField
	private Integer abnormal;

	@DatabaseField
	private String source;

	@DatabaseField
	private String readme;

	@DatabaseField
	private Double x;

	@DatabaseField
	private Double y;

	@DatabaseField
	private Double z;

	/**
	 * Stored with dataCreateID, the account id that created the record when it was made on the
	 * owner's behalf.
	 */
	@DatabaseField
	private boolean isTestCreateData;

	@DatabaseField
	private int dataCreateID;

	/**
	 * A foreign column: ORMLite stores only the contact person's id here, so other fields of the
	 * loaded object may be unset until it is refreshed.
	 */
	@DatabaseField(columnName = NAME_FIELD_CONTACT_PERSON, foreign = true)
	private ContactPerson belongContactPerson;

	/** 测量地点 */
	@DatabaseField
	private String location;

	/** 宝宝成长记录：阶段图片、宝宝名、性别与年龄描述 */
	@DatabaseField
	private String stageImage;

	@DatabaseField
	private String babyName;

	@DatabaseField
	private boolean isMale;

	@DatabaseField
	private String ageDesc;

	/**
	 * 是否为正常的测量结果。
	 */
	public abstract boolean isHealthState();

	/**
	 * 测量类型的名称（如"bbt"）。
	 */
	public abstract String getMeasureName();

	/**
	 * 把用于规则匹配的测量值写入map，默认没有。
	 */
	public void toMap(Map<String, String> map) {
	}

	/**
	 * 从服务器的一条记录读取共有的字段（recordid, measureuid, source, readme, x, y, z, state 或 ext.state,
	 * uptime, measuretime），并标记为已同步；读取失败的字段保持不变。
	 */
	protected void parseCommon(org.json.JSONObject jso) {
		// Each key is applied only when present and not JSON null, so a partial reply leaves the
		// other stored values untouched.
		if (jso.has("recordid") && !jso.isNull("recordid")) {
			setRecordID(jso.optInt("recordid"));
		}
		if (jso.has("measureuid") && !jso.isNull("measureuid")) {
			setMeasureUID(jso.optString("measureuid"));
		}
		if (jso.has("source") && !jso.isNull("source")) {
			setSource(jso.optString("source"));
		}
		if (jso.has("readme") && !jso.isNull("readme")) {
			setReadme(jso.optString("readme"));
		}
		if (jso.has("x") && !jso.isNull("x")) {
			setX(jso.optDouble("x"));
		}
		if (jso.has("y") && !jso.isNull("y")) {
			setY(jso.optDouble("y"));
		}
		if (jso.has("z") && !jso.isNull("z")) {
			setZ(jso.optDouble("z"));
		}
		if (jso.has("state") && !jso.isNull("state")) {
			setAbnormal(jso.optInt("state"));
		}
		org.json.JSONObject ext = jso.optJSONObject("ext");
		// ext.state is read after the top-level state, so the nested one wins when both exist;
		// state 0 with ext.state 1 leaves abnormal at 1.
		if (ext != null && ext.has("state") && !ext.isNull("state")) {
			setAbnormal(ext.optInt("state"));
		}
		if (jso.has("uptime") && !jso.isNull("uptime")) {
			setUptime(jso.optLong("uptime"));
		}
		if (jso.has("measuretime") && !jso.isNull("measuretime")) {
			// Goes through setMeasureTime so measureTimeHelp is refreshed as well.
			setMeasureTime(jso.optLong("measuretime"));
		}
		// Runs after every field, whichever keys were present, so a reply with none of these keys
		// still marks the record synchronized.
		setStateFlag(STATE_SYNCHRONIZED);
	}

	/**
	 * 把共有的字段写入Parcel（可Parcelable的子类使用，与readCommon的顺序一致）。
	 */
	protected void writeCommon(android.os.Parcel dest, int flags) {
		// The field order here is a contract with readCommon; adding or moving a field on only one
		// side shifts every field read after it.
		dest.writeValue(getId());
		dest.writeParcelable(getBelongAccount(), flags);
		dest.writeParcelable(belongContactPerson, flags);
		dest.writeValue(measureTime);
		dest.writeString(measureUID);
		dest.writeValue(recordID);
		dest.writeValue(abnormal);
		dest.writeString(source);
		dest.writeString(readme);
		dest.writeValue(x);
		dest.writeValue(y);
		dest.writeValue(z);
		// The flag travels as a byte, 1 or 0, and readCommon treats only 1 as true.
		dest.writeByte((byte) (isTestCreateData ? 1 : 0));
		dest.writeInt(dataCreateID);
		dest.writeString(location);
		// writeValue keeps boxed values, including null, so readCommon gets back exactly what was
		// written.
		dest.writeValue(getStateFlag());
		dest.writeValue(getActionFlag());
		dest.writeValue(getUptime());
	}

	protected void readCommon(android.os.Parcel in) {
		setId((Integer) in.readValue(Integer.class.getClassLoader()));
		setBelongAccount((com.sellarel.mcloud.base.data.bean.Account) in.readParcelable(com.sellarel.mcloud.base.data.bean.Account.class.getClassLoader()));
		belongContactPerson = in.readParcelable(ContactPerson.class.getClassLoader());
		// Goes through setMeasureTime so measureTimeHelp, which is not written to the Parcel, is
		// rebuilt from the time.
		setMeasureTime((Long) in.readValue(Long.class.getClassLoader()));
		measureUID = in.readString();
		recordID = (Integer) in.readValue(Integer.class.getClassLoader());
		abnormal = (Integer) in.readValue(Integer.class.getClassLoader());
		source = in.readString();
		readme = in.readString();
		x = (Double) in.readValue(Double.class.getClassLoader());
		y = (Double) in.readValue(Double.class.getClassLoader());
		z = (Double) in.readValue(Double.class.getClassLoader());
		isTestCreateData = in.readByte() == 1;
		dataCreateID = in.readInt();
		location = in.readString();
		setStateFlag((Integer) in.readValue(Integer.class.getClassLoader()));
		setActionFlag((Integer) in.readValue(Integer.class.getClassLoader()));
		Long uptime = (Long) in.readValue(Long.class.getClassLoader());
		// A null uptime keeps the current value, because setUptime is called only when one was
		// written.
		if (uptime != null) {
			setUptime(uptime);
		}
	}

	/**
	 * 一个新的map，供toMap写入测量值后进行规则匹配。
	 */
	public Map<String, String> getStateMap() {
		// Each call returns a new empty map, so callers can fill it through toMap without sharing
		// state between calls.
		return new HashMap<String, String>();
	}

	/** 测量时间的文本形式（yyyyMMddHHmmss） */
	public String getMeasureTimeHelp() {
		return measureTimeHelp;
	}

	public Long getMeasureTime() {
		return measureTime;
	}

	public void setMeasureTime(Long measureTime) {
		this.measureTime = measureTime;
		// Seconds are turned into milliseconds for Date and formatted in the device's default time
		// zone; the same measureTime therefore yields different text on devices set to different
		// zones.
		this.measureTimeHelp = measureTime == null ? null
				: new java.text.SimpleDateFormat("yyyyMMddHHmmss", java.util.Locale.CHINA).format(new java.util.Date(measureTime * 1000L));
	}

	public String getMeasureUID() {
		return measureUID;
	}

	/**
	 * 本地测量的UID以测量时间开头（yyyyMMddHHmmss，见UnitConverter.createMeasureUID）：还没有测量时间时由它得出。
	 */
	public void setMeasureUID(String measureUID) {
		this.measureUID = measureUID;
		// The UID must be all digits, at least 14 of them. Only the first 14 are parsed as
		// yyyyMMddHHmmss, and an existing measure time is never replaced. A 17-digit UID uses its
		// first 14 digits, while a 13-digit UID or one containing letters leaves the time unset.
		if (measureTime == null && measureUID != null && measureUID.matches("\\d{14,}")) {
			// Date.getTime is in milliseconds, so dividing by 1000 returns the seconds that
			// measureTime stores.
			setMeasureTime(new java.text.SimpleDateFormat("yyyyMMddHHmmss", java.util.Locale.CHINA)
					.parse(measureUID.substring(0, 14), new java.text.ParsePosition(0)).getTime() / 1000L);
		}
	}

	public Integer getRecordID() {
		return recordID;
	}

	public void setRecordID(Integer recordID) {
		this.recordID = recordID;
	}

	public Integer getAbnormal() {
		return abnormal;
	}

	public void setAbnormal(Integer abnormal) {
		this.abnormal = abnormal;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getReadme() {
		return readme;
	}

	public void setReadme(String readme) {
		this.readme = readme;
	}

	public Double getX() {
		return x;
	}

	public void setX(Double x) {
		this.x = x;
	}

	public Double getY() {
		return y;
	}

	public void setY(Double y) {
		this.y = y;
	}

	public Double getZ() {
		return z;
	}

	public void setZ(Double z) {
		this.z = z;
	}

	public boolean isTestCreateData() {
		return isTestCreateData;
	}

	public void setTestCreateData(boolean testCreateData) {
		this.isTestCreateData = testCreateData;
	}

	public int getDataCreateID() {
		return dataCreateID;
	}

	public void setDataCreateID(int dataCreateID) {
		this.dataCreateID = dataCreateID;
	}

	public ContactPerson getBelongContactPerson() {
		return belongContactPerson;
	}

	public void setBelongContactPerson(ContactPerson contactPerson) {
		this.belongContactPerson = contactPerson;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getStageImage() {
		return stageImage;
	}

	public void setStageImage(String stageImage) {
		this.stageImage = stageImage;
	}

	public String getBabyName() {
		return babyName;
	}

	public void setBabyName(String babyName) {
		this.babyName = babyName;
	}

	public boolean isMale() {
		return isMale;
	}

	public void setIsMale(boolean isMale) {
		this.isMale = isMale;
	}

	public String getAgeDesc() {
		return ageDesc;
	}

	public void setAgeDesc(String ageDesc) {
		this.ageDesc = ageDesc;
	}

}
