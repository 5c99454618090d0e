/*
 * Binds the base DAO's per-account read, getFirst and save to DailyNote and the current account.
 */
package com.sellarel.cloud.pregnancy.dao;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.mcloud.data.bean.dbtable.DailyNote;

public class DailyNoteDao extends PregnancyBaseDao<DailyNote> {

	public DailyNoteDao() {
		setAccountAttached(AccountProxy.getInstance().getCurrentAccount());
	}

}
