package com.sellarel.framework.data.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 本类被设计为一个用于创建可以拥有唯一ID的默认实现，牺牲一定的灵活性。
 * 
 * @see {@link BaseDatabaseObject}
 * 
 */
public abstract class BaseIdDatabaseObject extends BaseDatabaseObject implements Serializable {

	private static final long serialVersionUID = -6450814482023327542L;
	public static final String FIELD_PRIMARY_NAME_ID = "id";

	public BaseIdDatabaseObject() {
	}

	@DatabaseField(columnName = FIELD_PRIMARY_NAME_ID, generatedId = true)
	protected Integer id;

	@Override
	public void cloneFrom(Object item) {
		super.cloneFrom(item);
		// The cast makes any argument that is not a BaseIdDatabaseObject throw ClassCastException.
		// A null id is copied as null.
		Integer id = ((BaseIdDatabaseObject) item).getId();
		setId(id);
	}

	@Override
	public boolean isSameRecord(Object item) {
		BaseIdDatabaseObject other = (BaseIdDatabaseObject) item;
		// Objects with a null id never match anything, not even each other. Ids compare by int
		// value, so ids 7 and 7 match even when they are distinct Integer objects.
		return !(getId() == null || other.getId() == null) && getId().intValue() == other.getId().intValue();
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

}
