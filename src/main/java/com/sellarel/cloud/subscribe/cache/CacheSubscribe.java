/*
 * Reads and deletes Subscribe rows through ORMLite DAOs, limited to one account by the
 * master_account_id column. The instance methods act only when isValid holds and use the attached
 * account, while the static helpers take the account as a parameter. Two upgrade helpers read
 * every row with no account filter and write an array of rows back, so the first one's result can
 * be passed to the second.
 */
package com.sellarel.cloud.subscribe.cache;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.sellarel.cloud.base.store.BaseCache;
import com.sellarel.cloud.comp.chatroom.session.MessageSessionManager;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.Subscribe;
import com.sellarel.mcloud.database.CloudDatabaseHelper;

import java.sql.SQLException;
import java.util.List;

public class CacheSubscribe extends BaseCache<Subscribe> {

	@Override
	public List<Subscribe> read() {
		List<Subscribe> list = null;
		// Returns null both when the cache is not valid and when the query throws, since the
		// SQLException is swallowed here.
		if (isValid()) {
			try {
				Dao<Subscribe, ?> dao = CloudDatabaseHelper.getInstance().getDao(Subscribe.class);
				QueryBuilder<Subscribe, ?> builder = dao.queryBuilder();
				builder.where().eq("master_account_id", getAccountAttached().getId());
				list = dao.query(builder.prepare());
			} catch (SQLException e) {
			}
		}
		return list;
	}

	public void deleteAll() {
		if (isValid()) {
			try {
				// Uses the DAO for the class held by BaseCache and removes only the rows of the
				// attached account.
				Dao<Subscribe, Long> dao = CloudDatabaseHelper.getInstance().getDao(parameterizedClazz);
				DeleteBuilder<Subscribe, Long> deleteBuilder = dao.deleteBuilder();
				Where<Subscribe, Long> where = deleteBuilder.where();
				where.eq("master_account_id", getAccountAttached().getId());
				deleteBuilder.setWhere(where);
				deleteBuilder.delete();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Matches both id and account, so a subscription owned by another account gives null; the
	 * first match is returned.
	 */
	public static Subscribe querySubscribeForId(Account account, long id) {
		try {
			Dao<Subscribe, ?> dao = CloudDatabaseHelper.getInstance().getDao(Subscribe.class);
			QueryBuilder<Subscribe, ?> builder = dao.queryBuilder();
			Where<Subscribe, ?> where = builder.where();
			where.eq("id", id);
			where.and();
			where.eq("master_account_id", account.getId());
			List<Subscribe> list = dao.query(builder.prepare());
			if (list != null && list.size() > 0) {
				return list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void deleteSubscribe(Account account, Subscribe subscribe) {
		if (account == null || subscribe == null) {
			return;
		}
		// The chat session is removed before the row is deleted, and stays removed even if the
		// delete then fails.
		MessageSessionManager.removeSessionForChat(account, subscribe);

		try {
			Dao<Subscribe, Long> dao = CloudDatabaseHelper.getInstance().getDao(Subscribe.class);
			DeleteBuilder<Subscribe, Long> deleteBuilder = dao.deleteBuilder();
			Where<Subscribe, Long> where = deleteBuilder.where();
			where.eq("id", subscribe.getId());
			where.and();
			where.eq("master_account_id", account.getId());
			deleteBuilder.setWhere(where);
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static List<Subscribe> prepareUpgradeData() {
		List<Subscribe> list = null;
		try {
			Dao<Subscribe, ?> dao = CloudDatabaseHelper.getInstance().getDao(Subscribe.class);
			list = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		if (list != null && list.size() > 0) {
			Log.e("robert", "prepareUpgradeData:" + list.size());
		} else {
			Log.e("robert", "prepareUpgradeData:0");
		}
		return list;
	}

	public static void runUpgradeDataTransfer(Object[] objects, Integer oldVersion, Integer newVersion) {
		// Only the first element's type is checked, yet each element is cast below, so every
		// element must be a Subscribe.
		if (objects != null && objects.length > 0 && objects[0] instanceof Subscribe) {
			try {
				Dao<Subscribe, ?> dao = CloudDatabaseHelper.getInstance().getDao(Subscribe.class);
				for (Object contact : objects) {
					Subscribe contacts = (Subscribe) contact;
					// createOrUpdate inserts rows that are missing and updates those whose id
					// already exists, so the transfer can run more than once.
					dao.createOrUpdate(contacts);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
