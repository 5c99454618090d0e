/*
 * Adds an isDivider column that marks a record as a paging separator rather than real content. It
 * defaults to false.
 */
package com.sellarel.mcloud.base.data.bean;

import com.j256.ormlite.field.DatabaseField;

/**
 * 分页内容基础类
 */
public abstract class BasePagingContent<K> extends BaseIdDatabaseContent<K> {

	private static final long serialVersionUID = 1262845122815734031L;

	/**
	 * Matches the column name, because the annotation below sets no columnName and ORMLite uses
	 * the field name.
	 */
	public static final String NAME_FIELD_IS_DIVIDER = "isDivider";

	@DatabaseField
	protected boolean isDivider = false;

	public boolean isDivider() {
		return isDivider;
	}

	/**
	 * 设置是否用于分页的标示
	 */
	public void setDivider(boolean isDivider) {
		this.isDivider = isDivider;
	}

}
