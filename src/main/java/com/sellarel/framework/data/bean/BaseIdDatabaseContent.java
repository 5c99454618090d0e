/*
 * Adds a link to the owning Account on top of the synced, id-keyed record, so per-account tables
 * share the id, sync and ownership columns.
 */
package com.sellarel.framework.data.bean;

import com.j256.ormlite.field.DatabaseField;
import com.sellarel.mcloud.base.data.bean.Account;

/**
 * 所有表内容基类，该基类支持通过{@link Account}
 * 的所有表定义至此。如果某个表不需要根据账户划分，请使用{@link BaseIdDatabaseObject}。
 */
public class BaseIdDatabaseContent extends BaseIdSyncDatabaseObject {
    private static final long serialVersionUID = -6553614408215912170L;

    public static final String FIELD_FOREIGN_NAME_MASTER_ACCOUNT_ID = "master_account_id";

	public BaseIdDatabaseContent() {
	}

	/**
	 * ORMLite's foreign field stores only the account's id in master_account_id. A freshly loaded
	 * row holds an Account with just that id filled in unless it is refreshed.
	 */
	@DatabaseField(columnName = FIELD_FOREIGN_NAME_MASTER_ACCOUNT_ID, foreign = true)
	private Account belongAccount;

	public Account getBelongAccount() {
		return belongAccount;
	}

	public void setBelongAccount(Account belongAccount) {
		this.belongAccount = belongAccount;
	}

}
