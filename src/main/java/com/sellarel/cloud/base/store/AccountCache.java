/*
 * Adds lookups to BaseCache. Three of them query the database for the first row that matches one
 * column and belongs to the attached account, all through queryFirst, which returns null instead
 * of throwing. hitMemoryById scans the in-memory list instead. proxyPerson is only stored and
 * returned here.
 */
package com.sellarel.cloud.base.store;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.sellarel.mcloud.base.data.bean.BaseDatabaseObject;
import com.sellarel.mcloud.base.data.bean.BaseIdDatabaseObject;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.database.CloudDatabaseHelper;

import java.sql.SQLException;
import java.util.List;

/**
 * 账号的记录缓存；测量记录还可按测量UID、服务器记录id查找，并可代一位联系人（proxyPerson）保存。
 */
public abstract class AccountCache<T extends BaseDatabaseObject> extends BaseCache<T> {

	private static final String TAG = AccountCache.class.getSimpleName();

	private ContactPerson proxyPerson;

	public ContactPerson getProxyPerson() {
		return proxyPerson;
	}

	public void setProxyPerson(ContactPerson proxyPerson) {
		this.proxyPerson = proxyPerson;
	}

	/**
	 * 数据库中与该测量记录同一测量UID的记录，没有时为null。
	 */
	public T queryForMeasureUID(T item) {
		// Records that are not BaseMeasureData have no measure UID, so they match nothing.
		if (!(item instanceof BaseMeasureData)) {
			return null;
		}
		return queryForMeasureUID(((BaseMeasureData) item).getMeasureUID());
	}

	public T queryForMeasureUID(String measureUID) {
		return queryFirst("measureUID", measureUID);
	}

	/**
	 * 数据库中服务器记录id为recordId的记录，没有时为null。
	 */
	public T queryForMeasureRID(String recordId) {
		return queryFirst("recordID", recordId);
	}

	/**
	 * 数据库中本地id为id的记录，没有时为null。
	 */
	public T queryForId(int id) {
		return queryFirst(BaseIdDatabaseObject.FIELD_PRIMARY_NAME_ID, id);
	}

	private T queryFirst(String column, Object value) {
		// Null is returned without a query when the value is null, when the record class is
		// unknown, or when no account with an id above 0 is attached.
		if (value == null || parameterizedClazz == null || !isValid()) {
			return null;
		}
		try {
			Dao<T, ?> dao = CloudDatabaseHelper.getInstance().getDao(parameterizedClazz);
			QueryBuilder<T, ?> builder = dao.queryBuilder();
			// Every query is limited to rows of the attached account, so an equal UID under
			// another account is not returned.
			builder.where().eq(column, value).and().eq("master_account_id", getAccountAttached().getId());
			List<T> list = dao.query(builder.prepare());
			// When several rows match, the first row the database returns is used.
			return list == null || list.isEmpty() ? null : list.get(0);
		} catch (SQLException e) {
			Log.w(TAG, "queryFirst> " + e.getMessage());
			return null;
		}
	}

	/**
	 * 内存中id为id的记录，没有时为null。
	 */
	public T hitMemoryById(int id) {
		for (T item : snapshot()) {
			if (item instanceof BaseIdDatabaseObject) {
				Integer itemId = ((BaseIdDatabaseObject<?>) item).getId();
				// A null id is skipped before the Integer is unboxed for the compare, so it cannot
				// throw.
				if (itemId != null && itemId == id) {
					return item;
				}
			}
		}
		return null;
	}

}
