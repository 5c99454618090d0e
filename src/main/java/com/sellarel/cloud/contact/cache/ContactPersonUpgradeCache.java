/*
 * Per-account store of ContactPerson rows, working like ContactPersonCache but without the tag and
 * id lookups. read returns the rows whose master_account_id matches the attached account, and
 * returns null when the cache is invalid. Both delete overloads go through deleteContact, which
 * drops the contact's chat session before deleting the row. prepareUpgradeData instead loads every
 * ContactPerson row regardless of account. Database errors are printed and yield null or 0.
 */
package com.sellarel.cloud.contact.cache;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.sellarel.cloud.base.store.AccountCache;
import com.sellarel.cloud.comp.chatroom.session.MessageSessionManager;
import com.sellarel.mcloud.base.data.bean.BaseDatabaseObject;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.database.CloudDatabaseHelper;

import java.sql.SQLException;
import java.util.List;

public class ContactPersonUpgradeCache extends AccountCache<ContactPerson> {

	@Override
	public int delete(ContactPerson baseDatabaseObject) {
		return deleteContact(baseDatabaseObject);
	}

	@Override
	public int delete(Object obj) {
		return deleteContact((ContactPerson) obj);
	}

	/**
	 * 获取指定Account的联系人
	 */
	@Override
	public List<ContactPerson> read() {
		List<ContactPerson> result = null;
		if (isValid()) {
			int masterId = getAccountAttached().getId();
			try {
				Dao<ContactPerson, Integer> dao = CloudDatabaseHelper
						.getInstance().getDao(ContactPerson.class);
				QueryBuilder<ContactPerson, Integer> queryBuilder = dao
						.queryBuilder();
				queryBuilder.where().eq("master_account_id", masterId);
				PreparedQuery<ContactPerson> prepareQuery = queryBuilder
						.prepare();
				result = dao.query(prepareQuery);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 刷新指定的联系人对象
	 * 
	 * @param contactPerson
	 */
	public static int refresh(ContactPerson contactPerson) {
		int result = 0;

		try {
			result = CloudDatabaseHelper.getInstance()
					.getDao(ContactPerson.class).refresh(contactPerson);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public synchronized void flush() {
		super.flush();
	}

	public int deleteContact(ContactPerson data) {
		// 删除的时候，也需要移除掉会话列表中的相关数据。
		MessageSessionManager.removeSessionForChat(
				getAccountAttached(), data);
		return super.delete(data);
	}

	/**
	 * Reads all rows across all accounts, and returns null when the query throws.
	 */
	public static List<ContactPerson> prepareUpgradeData() {
		List<ContactPerson> result = null;

		try {
			Dao<ContactPerson, Integer> dao = CloudDatabaseHelper.getInstance()
					.getDao(ContactPerson.class);

			result = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		
		// The log reports the row count, and shows "0" for both a null result and an empty list.
		if(null != result && result.size()>0){
			Log.e("jdoe", "prepareUpgradeData:"+ result.size());
		}else{
			Log.e("jdoe", "prepareUpgradeData:"+ "0");
		}

		return result;
	}

}
