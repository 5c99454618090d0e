/*
 * Account-scoped store of NotifyMessage rows that also serves as a PageSource. read and getSource
 * return the attached account's messages sorted by messageId in descending order, and getSource
 * also filters by actionFlag. deleteAll removes all of the account's messages with one DELETE
 * statement. Each method does nothing when isValid fails, and SQL errors are printed, leaving the
 * result null.
 */
package com.sellarel.cloud.contact.cache;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.sellarel.cloud.base.store.AccountCache;
import com.sellarel.cloud.base.store.query.PageSource;
import com.sellarel.mcloud.data.bean.dbtable.NotifyMessage;
import com.sellarel.mcloud.database.CloudDatabaseHelper;

import java.sql.SQLException;
import java.util.List;

public class NotifyMessageCache extends AccountCache<NotifyMessage> implements
		PageSource<NotifyMessage> {

	@Override
	public List<NotifyMessage> read() {
		List<NotifyMessage> results = null;
		if (isValid()) {
			try {
				Dao<NotifyMessage, Integer> dao = CloudDatabaseHelper
						.getInstance().getDao(NotifyMessage.class);
				QueryBuilder<NotifyMessage, Integer> qb = dao.queryBuilder();
				// false means descending order, so ids come back as, for example, 9, 7, 3.
				qb.orderBy("messageId", false);
				Where<NotifyMessage, Integer> where = qb.where();
				where.eq("master_account_id", getAccountAttached()
						.getId());
				PreparedQuery<NotifyMessage> pq = qb.prepare();
				results = dao.query(pq);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return results;
	}

	/**
	 * 删除当前帐户下的所有消息。
	 */
	public void deleteAll() {
		if (isValid()) {
			try {
				Dao<NotifyMessage, Integer> dao = CloudDatabaseHelper
						.getInstance().getDao(NotifyMessage.class);
				DeleteBuilder<NotifyMessage, Integer> builder = dao
						.deleteBuilder();
				Where<NotifyMessage, Integer> where = builder.where();
				where.eq("master_account_id", getAccountAttached()
						.getId());
				// A single prepared DELETE with master_account_id as its condition, so rows of
				// other accounts are untouched.
				PreparedDelete<NotifyMessage> pd = builder.prepare();
				dao.delete(pd);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public List<NotifyMessage> getSource(int actionFlag) {
		List<NotifyMessage> notifys = null;
		if (isValid()) {
			try {
				Dao<NotifyMessage, Integer> dao = CloudDatabaseHelper
						.getInstance().getDao(NotifyMessage.class);
				final QueryBuilder<NotifyMessage, Integer> builder = dao
						.queryBuilder();
				// Uses the same descending order as read, so a page lists the newest ids first.
				builder.orderBy("messageId", false);
				final Where<NotifyMessage, Integer> where = builder.where();
				where.eq("master_account_id", getAccountAttached()
						.getId());
				where.and();
				where.eq("actionFlag", actionFlag);
				// where.and() joins the two conditions, so only messages of this account whose
				// actionFlag equals the argument are returned.
				notifys = dao.query(builder.prepare());
			} catch (SQLException sqle) {
				sqle.printStackTrace();
			}
		}
		return notifys;
	}

}
