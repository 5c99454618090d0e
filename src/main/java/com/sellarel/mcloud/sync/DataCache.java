/*
 * Adds lookups to a DataStore: by local id over the values held in memory, and by measure UID or
 * server record id through an ORMLite query on the entity's table, limited to the attached
 * account. Database lookups give null rather than throw.
 */
package com.sellarel.mcloud.sync;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.sellarel.mcloud.base.data.bean.BaseIdDatabaseObject;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.database.CloudDatabaseHelper;
import com.sellarel.mcloud.store.DataStore;

import java.sql.SQLException;
import java.util.List;

/**
 * 参与同步的记录缓存：可按本地id（内存）、测量UID与服务器记录id（数据库）查找。
 */
public abstract class DataCache<K, T extends BaseIdDatabaseObject> extends DataStore<K, T> {

	private static final String TAG = DataCache.class.getSimpleName();

	/**
	 * 内存中键为key的记录。
	 */
	public List<T> getList(K key) {
		return valuesFor(key);
	}

	public int getListSize(K key) {
		return countOf(key);
	}

	/**
	 * 内存中本地id为id的记录，没有时为null。
	 */
	public T findById(int id) {
		// Linear scan of every in-memory value; null entries and null ids are skipped, and the
		// first match wins.
		for (T item : allValues()) {
			if (item != null && item.getId() != null && item.getId().intValue() == id) {
				return item;
			}
		}
		return null;
	}

	/**
	 * 数据库中与该测量记录同一测量UID的记录，没有时为null。
	 */
	public T findStored(T item) {
		if (!(item instanceof BaseMeasureData)) {
			return null;
		}
		return findByMeasureUID(((BaseMeasureData) item).getMeasureUID());
	}

	public T findByMeasureUID(String measureUID) {
		return queryFirst(BaseMeasureData.NAME_FIELD_MEASURE_UID, measureUID);
	}

	public T findByRecordId(String recordId) {
		return queryFirst(BaseMeasureData.NAME_FIELD_RECORD_ID, recordId);
	}

	private T queryFirst(String column, Object value) {
		// No value, no known entity class or an invalid cache gives null without touching the
		// database.
		if (value == null || parameterizedClazz == null || !isValid()) {
			return null;
		}
		try {
			Dao<T, ?> dao = CloudDatabaseHelper.getInstance().getDao(parameterizedClazz);
			List<T> list = dao.query(dao.queryBuilder().where().eq(column, value).and()
					.eq("master_account_id", getAccountAttached().getId()).prepare());
			// When several rows match, only the first one returned is used.
			return list == null || list.isEmpty() ? null : list.get(0);
		} catch (SQLException e) {
			Log.w(TAG, "queryFirst> " + e.getMessage());
			return null;
		}
	}

}
