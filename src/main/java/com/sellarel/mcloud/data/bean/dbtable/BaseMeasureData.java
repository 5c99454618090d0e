package com.sellarel.mcloud.data.bean.dbtable;

import com.j256.ormlite.field.DatabaseField;
import com.sellarel.mcloud.base.data.bean.BaseIdDatabaseContent;

import java.util.HashMap;
import java.util.Map;

/**
 * 一条测量记录：测量时间、本地测量UID、服务器记录id、状态（abnormal，0或空为正常）、测量对象（联系人），
 * 以及代测（isTestCreateData，由dataCreateID的账号代测）的标记。
 * <p>
 * 列 id、master_account_id、measureTime、master_contact_person_id 也供UseLog触发器使用。
 */
public abstract class BaseMeasureData extends BaseIdDatabaseContent<Integer> {

	private static final long serialVersionUID = -1937386421934516045L;

	public static final String NAME_FIELD_MEASURE_TIME = "measureTime";
	public static final String NAME_FIELD_MEASURE_UID = "measureUID";
	public static final String NAME_FIELD_RECORD_ID = "recordID";
	public static final String NAME_FIELD_CONTACT_PERSON = "master_contact_person_id";

	@DatabaseField(columnName = NAME_FIELD_MEASURE_TIME)
	private Long measureTime;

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

	@DatabaseField
	private boolean isTestCreateData;

	@DatabaseField
	private int dataCreateID;

	@DatabaseField(columnName = NAME_FIELD_CONTACT_PERSON, foreign = true)
	private ContactPerson contactPerson;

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
	 * 一个新的map，供toMap写入测量值后进行规则匹配。
	 */
	public Map<String, String> getStateMap() {
		return new HashMap<String, String>();
	}

	public Long getMeasureTime() {
		return measureTime;
	}

	public void setMeasureTime(Long measureTime) {
		this.measureTime = measureTime;
	}

	public String getMeasureUID() {
		return measureUID;
	}

	public void setMeasureUID(String measureUID) {
		this.measureUID = measureUID;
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

	public ContactPerson getContactPerson() {
		return contactPerson;
	}

	public void setContactPerson(ContactPerson contactPerson) {
		this.contactPerson = contactPerson;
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
