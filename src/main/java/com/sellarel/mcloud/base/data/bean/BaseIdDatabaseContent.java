/*
 * Adds ownership by an Account to the id and sync state it inherits. ORMLite stores the owner as a
 * foreign key in the master_account_id column.
 */
package com.sellarel.mcloud.base.data.bean;

import com.j256.ormlite.field.DatabaseField;

/**
 * 提供ID属性与时间标示的内容，并绑定所属Account；
 * 
 * @param <K>
 *            ID的类型
 */
public class BaseIdDatabaseContent<K> extends BaseIdSyncDatabaseObject<K> {

	private static final long serialVersionUID = -6553614408215912170L;
	/**
	 * @Fields FIELD_FOREIGN_NAME_MASTER_ACCOUNT_ID : 外键名,将主帐户的ID作为字段.
	 */
	public static final String FIELD_FOREIGN_NAME_MASTER_ACCOUNT_ID = "master_account_id";

	/**
	 * External Key,绑定其父级Account.
	 */
	@DatabaseField(columnName = FIELD_FOREIGN_NAME_MASTER_ACCOUNT_ID, foreign = true)
	private Account belongAccount;

	/**
	 * 获取所属Account
	 */
	public Account getBelongAccount() {
		// When the row is loaded by ORMLite, this foreign Account is normally filled only with its
		// id unless it is refreshed.
		return belongAccount;
	}

	/**
	 * 设置所属Account.
	 */
	public void setBelongAccount(Account belongAccount) {
		// Passing null leaves the master_account_id column empty on the next save.
		this.belongAccount = belongAccount;
	}

}
