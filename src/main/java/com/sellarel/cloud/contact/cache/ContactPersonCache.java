/*
 * Account-scoped store of ContactPerson rows, built on AccountCache and the ORMLite DAO from
 * CloudDatabaseHelper. read loads the rows whose master_account_id matches the attached account,
 * and the tag and id checks scan snapshot(). The static helpers query the database directly,
 * without any account check. Both delete overloads route through deleteContact, which first
 * removes the chat session for that contact. SQL errors are printed and yield null or 0 rather
 * than an exception.
 */
package com.sellarel.cloud.contact.cache;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.sellarel.cloud.base.store.AccountCache;
import com.sellarel.cloud.comp.chatroom.session.MessageSessionManager;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.bean.BaseDatabaseObject;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.database.CloudDatabaseHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ContactPersonCache extends AccountCache<ContactPerson> {

	@Override
	public int delete(ContactPerson baseDatabaseObject) {
		return deleteContact(baseDatabaseObject);
	}

	@Override
	public int delete(Object obj) {
		// This overload casts, so an argument that is not a ContactPerson throws
		// ClassCastException.
		return deleteContact((ContactPerson) obj);
	}

	/**
	 * 获取指定Account的联系人
	 */
	@Override
	public List<ContactPerson> read() {
		List<ContactPerson> result = null;
		// When isValid fails, null is returned without touching the database.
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
	 * 根据contactPersonId获取ContactPerson
	 * 
	 * @param contactPersonId
	 */
	public static ContactPerson queryById(long contactPersonId) {
		ContactPerson result = null;
		try {
			Dao<ContactPerson, Long> dao = CloudDatabaseHelper.getInstance()
					.getDao(ContactPerson.class);
			// Looks the row up by primary key; the result is null when no row matches or the query
			// fails.
			result = dao.queryForId(contactPersonId);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 返回指定的Account下的contactPerson
	 * 
	 * @param account
	 * @param contactId
	 */
	public static ContactPerson queryByAccount(Account account, long contactId) {
		ContactPerson result = null;
		if (account == null) {
			return result;
		}
		try {
			Dao<ContactPerson, Integer> dao = CloudDatabaseHelper.getInstance()
					.getDao(ContactPerson.class);
			QueryBuilder<ContactPerson, Integer> qb = dao.queryBuilder();
			Where<ContactPerson, Integer> where = qb.where();
			where.eq("master_account_id", account.getId());
			where.and();
			where.eq("contactPersonID", contactId);
			PreparedQuery<ContactPerson> pq = qb.prepare();
			List<ContactPerson> contacts = dao.query(pq);
			// More than one row can match the account and contactPersonID pair; only the first in
			// query order is returned, and null when none match.
			if (contacts.size() > 0) {
				return contacts.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 用于判断当前联系人之中是否存在指定的标签。
	 * 
	 * @param tag
	 */
	public boolean containsTag(String tag) {
		if (this.isValid()) {
			// Returns at the first contact whose tag list contains the tag; it is false when the
			// cache is invalid or no contact matches.
			for (ContactPerson person : snapshot()) {
				List<String> tags = person.getTagsList();
				if (tags != null && tags.size() != 0) {
					if (tags.contains(tag)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 缓存中是否有指定contactPersonID的联系人
	 */
	public boolean containsContact(String contactID) {
		if (this.isValid()) {
			for (ContactPerson person : snapshot()) {
				// The comparison is made on strings, so "42" matches ID 42 but "042" does not.
				if (contactID.equals(String.valueOf(person.getContactPersonID()))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 获取指定标签的所有联系人
	 * 
	 * @param tag
	 */
	public List<ContactPerson> getContactsByTag(String tag) {
		// The result stays null rather than an empty list when nothing matches or the cache is
		// invalid, so callers must check for null.
		List<ContactPerson> results = null;
		if (this.isValid()) {
			for (ContactPerson person : snapshot()) {
				List<String> tags = person.getTagsList();
				if (tags != null && tags.size() != 0) {
					if (tags.contains(tag)) {
						if (results == null) {
							results = new ArrayList<ContactPerson>();
						}
						results.add(person);
					}
				}
			}
		}
		return results;
	}

	/**
	 * 刷新指定的联系人对象
	 * 
	 * @param contactPerson
	 */
	public static int refresh(ContactPerson contactPerson) {
		int result = 0;

		try {
			// ORMLite refresh reloads the object's fields from its database row and returns the
			// number of rows found; this method returns 0 on error.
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

	/**
	 * The session is removed before super.delete runs, whatever that delete then returns.
	 */
	public int deleteContact(ContactPerson data) {
		// 删除的时候，也需要移除掉会话列表中的相关数据。
		MessageSessionManager.removeSessionForChat(
				getAccountAttached(), data);
		return super.delete(data);
	}

}
