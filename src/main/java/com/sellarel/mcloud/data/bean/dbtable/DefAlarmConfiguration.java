/*
 * Keeps one row per alarm, recording which version of the default alarm configuration was already
 * applied for an account. The setters fill the account, version and clock id before the row is
 * stored through the ORMLite mapping.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import com.j256.ormlite.field.DatabaseField;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.bean.BaseDatabaseObject;

/**
 * 记录某账号已按哪一版默认闹钟配置建立过闹钟（每个闹钟一条）。
 */
public class DefAlarmConfiguration extends BaseDatabaseObject {

	@DatabaseField(generatedId = true)
	private Integer id;

	@DatabaseField(columnName = "foreign_account_id", foreign = true)
	private Account account;

	@DatabaseField(columnName = "version")
	private int version;

	@DatabaseField(columnName = "clock_id")
	private Integer clockID;

	public void setAccount(Account account) {
		this.account = account;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setClockID(Integer clockID) {
		this.clockID = clockID;
	}

	@Override
	public boolean isSameRecord(Object another) {
		// Two records match only by their generated id. A record whose id is still null matches
		// nothing, not even itself.
		return another instanceof DefAlarmConfiguration && id != null && id.equals(((DefAlarmConfiguration) another).id);
	}

}
