/*
 * Extends the list cache with an account binding, an optional proxy contact and write-through to
 * the database. The constructor finds the record class once from the subclass's generic signature.
 * dao picks the DAO from that class or from the item's own class. flush and delete write each
 * record at once and only log SQL errors.
 */
package com.sellarel.mcloud.store;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.bean.BaseDatabaseObject;
import com.sellarel.mcloud.base.data.cache.LruListCache;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.database.CloudDatabaseHelper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.List;

/**
 * 按键分组的记录缓存（每个键一个列表），绑定一个账号，并可代一位联系人（proxyPerson）读写；
 * 记录以子类声明的类型参数T的DAO写入数据库。
 */
public abstract class DataStore<K, T extends BaseDatabaseObject> extends LruListCache<K, T> {

	private static final String TAG = DataStore.class.getSimpleName();

	/**
	 * 子类声明的记录类型，子类没有给出具体类型时为null。
	 */
	protected final Class<T> parameterizedClazz;

	private Account accountAttached;

	private ContactPerson proxyPerson;

	public DataStore() {
		parameterizedClazz = findRecordClass();
	}

	@SuppressWarnings("unchecked")
	private Class<T> findRecordClass() {
		// Walks from the runtime class up to DataStore; for example, class BpStore extends
		// DataStore<String, BloodPressure> yields BloodPressure, while a type variable in the
		// second slot makes the loop look further up.
		for (Class<?> c = getClass(); c != null && c != DataStore.class; c = c.getSuperclass()) {
			Type type = c.getGenericSuperclass();
			if (type instanceof ParameterizedType) {
				Type[] args = ((ParameterizedType) type).getActualTypeArguments();
				if (args.length > 1 && args[1] instanceof Class) {
					return (Class<T>) args[1];
				}
			}
		}
		return null;
	}

	public Account getAccountAttached() {
		return accountAttached;
	}

	public void setAccountAttached(Account account) {
		this.accountAttached = account;
	}

	/**
	 * 已绑定一个有效（id大于0）的账号。
	 */
	public boolean isValid() {
		// An account with an id of 0 or below counts as not attached.
		return accountAttached != null && accountAttached.getId() > 0;
	}

	public ContactPerson getProxyPerson() {
		return proxyPerson;
	}

	public void setProxyPerson(ContactPerson proxyPerson) {
		this.proxyPerson = proxyPerson;
	}

	@Override
	public int countOf(K key) {
		// Counts what valuesFor returns for the key; no database query is made here.
		return valuesFor(key).size();
	}

	@SuppressWarnings("unchecked")
	protected Dao<T, ?> dao(T item) throws SQLException {
		Class<T> clazz = parameterizedClazz != null ? parameterizedClazz : (Class<T>) item.getClass();
		Dao<T, ?> dao = CloudDatabaseHelper.getInstance().getDao(clazz);
		if (dao == null) {
			// Turns an unregistered table into the SQLException that flush and delete catch and
			// log.
			throw new SQLException("no table for " + clazz.getName());
		}
		return dao;
	}

	/**
	 * 把记录写入数据库（新增或更新）；item须为T。
	 */
	@SuppressWarnings("unchecked")
	public void flush(BaseDatabaseObject item) {
		try {
			dao((T) item).createOrUpdate((T) item);
		} catch (SQLException e) {
			Log.w(TAG, "flush> " + e.getMessage());
		}
	}

	public void flush(List<T> items) {
		for (T item : items) {
			flush(item);
		}
	}

	/**
	 * 从数据库删除记录，返回删除的行数。
	 */
	public int delete(T item) {
		try {
			return dao(item).delete(item);
		} catch (SQLException e) {
			Log.w(TAG, "delete> " + e.getMessage());
			// A failed delete reports 0 rows, the same as deleting a record that is not there.
			return 0;
		}
	}

	/**
	 * 写入是同步进行的，没有待写的数据。
	 */
	@Override
	public void flush() {
	}

}
