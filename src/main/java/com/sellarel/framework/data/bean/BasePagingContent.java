/*
 * Adds a local boolean column that marks the boundary between pages loaded by pull-up and by
 * pull-down in an account-owned, synced record.
 */
package com.sellarel.framework.data.bean;

import com.j256.ormlite.field.DatabaseField;

public abstract class BasePagingContent extends BaseIdDatabaseContent {
	private static final long serialVersionUID = 1262845122815734031L;

	/**
	 * 本地标记位，该标记位代表上拉和下拉的分割线
	 */
	public static final String NAME_FIELD_IS_DIVIDER = "isDivider";

	/**
	 * 是否分割线
	 */
	@DatabaseField
	protected boolean isDivider = false;

	/**
	 * The column has no explicit name, so ORMLite uses the field name isDivider, which matches
	 * NAME_FIELD_IS_DIVIDER. Renaming the field breaks that match.
	 */
	public boolean isDivider() {
		return isDivider;
	}

	public void setDivider(boolean isDivide) {
		this.isDivider = isDivide;
	}
}
