/*
 * Base for ORMLite records keyed by an integer id that the database generates unless the record
 * already carries one; subclasses may report a grouping key, and record identity is decided by
 * comparing ids.
 */
package com.sellarel.mcloud.base.data.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 拥有本地唯一自增ID的数据记录。
 *
 * @param <K>
 *            记录在DAO中的键类型
 */
public abstract class BaseIdDatabaseObject<K> extends BaseDatabaseObject implements Serializable {

	private static final long serialVersionUID = -6450814482023327542L;
	/**
	 * Column name used by the id field's annotation below.
	 */
	public static final String FIELD_PRIMARY_NAME_ID = "id";

	// 已带id的记录（如以服务端id为id的机构号）按该id写入，否则自增。
	@DatabaseField(columnName = FIELD_PRIMARY_NAME_ID, generatedId = true, allowGeneratedIdInsert = true)
	protected Integer id;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * 按键分组的缓存（DataStore）中该记录所属的键；不分组的记录为null。
	 */
	public K obtainKey() {
		// Default for records that are not grouped; subclasses that group override it.
		return null;
	}

	/**
	 * 同一条记录：两者的id都不为空且数值相同。
	 */
	@Override
	public boolean isSameRecord(Object item) {
		if (!(item instanceof BaseIdDatabaseObject)) {
			return false;
		}
		BaseIdDatabaseObject<?> other = (BaseIdDatabaseObject<?>) item;
		// Unsaved records with null ids never match, not even themselves; ids 5 and 5 match, while
		// 5 and null do not.
		return getId() != null && other.getId() != null && getId().intValue() == other.getId().intValue();
	}

}
