/*
 * Database access for DefAlarmConfiguration rows, the records marking which default-clock version
 * an account has received. Every query is keyed on the account's id in foreign_account_id, and SQL
 * errors are printed instead of thrown.
 */
package com.sellarel.cloud.clock.store;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.sellarel.cloud.base.store.BaseCache;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.DefAlarmConfiguration;
import com.sellarel.mcloud.database.CloudDatabaseHelper;

import java.sql.SQLException;
import java.util.List;

public class AlarmConfigDao extends BaseCache<DefAlarmConfiguration> {

	@Override
	public List<DefAlarmConfiguration> read() {
		return null;
	}

	public int deleteByAccount(Account account) {
		// Stays -1 when the delete throws, otherwise it holds the number of rows deleted.
		int result = -1;
		try {
			Dao<DefAlarmConfiguration, String> baseColumnEnumDao = (Dao<DefAlarmConfiguration, String>) CloudDatabaseHelper
					.getInstance().getDao(DefAlarmConfiguration.class);

			DeleteBuilder<DefAlarmConfiguration, String> deleteBuilder = baseColumnEnumDao.deleteBuilder();

			Where<DefAlarmConfiguration, String> mWhere = deleteBuilder.where();

			// Deletes every version's rows for the account, not just one.
			mWhere.eq("foreign_account_id", account.getId());

			deleteBuilder.setWhere(mWhere);

			result = deleteBuilder.delete();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * True only when a row matches both the account id and the version; an empty result or an
	 * SQLException gives false.
	 */
	public boolean existsForVersion(Account account, int version) {
		try {
			Dao<DefAlarmConfiguration, String> baseColumnEnumDao = (Dao<DefAlarmConfiguration, String>) CloudDatabaseHelper
					.getInstance().getDao(DefAlarmConfiguration.class);
			QueryBuilder<DefAlarmConfiguration, String> queryBuilder = baseColumnEnumDao.queryBuilder();

			Where<DefAlarmConfiguration, String> mWhere = queryBuilder.where();

			mWhere.eq("foreign_account_id", account.getId());
			mWhere.and();
			mWhere.eq("version", version);

			List<DefAlarmConfiguration> query = baseColumnEnumDao.query(queryBuilder.prepare());
			if (query != null && query.size() > 0) {
				return true;
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return false;
	}

}
