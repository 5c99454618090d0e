/*
 * Extends BaseListCache with an account binding and ORMLite persistence, using the record type
 * found by reflection on the subclass. The synchronous flush and delete resolve a DAO on each call
 * and log SQL errors instead of throwing. The async variants queue the same work on one shared
 * writer thread, and flush() blocks until everything queued before the call has run.
 */
package com.sellarel.cloud.base.store;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.bean.BaseDatabaseObject;
import com.sellarel.mcloud.base.data.bean.BaseIdDatabaseContent;
import com.sellarel.mcloud.base.data.cache.BaseListCache;
import com.sellarel.mcloud.database.CloudDatabaseHelper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 绑定一个账号的内存列表缓存，并可把记录写入数据库：
 * addOrUpdate/remove只改内存，flush(记录或列表)/delete同步写库，asyncFlush/asyncDelete在后台写库，flush()等待后台写完。
 *
 * @param <T> 记录类型，由子类声明的类型参数得出其DAO
 */
public abstract class BaseCache<T extends BaseDatabaseObject> extends BaseListCache<T> {

	private static final String TAG = BaseCache.class.getSimpleName();

	/**
	 * 所有缓存共用的写库线程，保证写入按提交顺序进行。
	 */
	private static final ExecutorService writer = Executors.newSingleThreadExecutor();

	/**
	 * 子类声明的记录类型，子类没有给出具体类型时为null。
	 */
	protected final Class<T> parameterizedClazz;

	private Account accountAttached;

	public BaseCache() {
		// Resolved once per instance, from the subclass's generic superclass.
		parameterizedClazz = findRecordClass();
	}

	@SuppressWarnings("unchecked")
	private Class<T> findRecordClass() {
		// Walks from the concrete class up toward BaseCache, and the first usable type argument
		// wins. For X extends AccountCache<Y>, Y is returned; for an argument Z<Q>, the raw class
		// Z. A type variable fits neither branch, so the search moves upward and may end in null.
		for (Class<?> c = getClass(); c != null && c != BaseCache.class; c = c.getSuperclass()) {
			Type type = c.getGenericSuperclass();
			if (type instanceof ParameterizedType) {
				Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
				if (arg instanceof Class) {
					return (Class<T>) arg;
				}
				if (arg instanceof ParameterizedType) {
					return (Class<T>) ((ParameterizedType) arg).getRawType();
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
		// An account with id 0 or below counts as not attached.
		return accountAttached != null && accountAttached.getId() > 0;
	}

	/**
	 * 内存中有同一条记录时替换它，否则追加。
	 */
	@Override
	public void addOrUpdate(T item) {
		// The search runs on a snapshot, and the matching index is written with set. A match is by
		// identity or by isSameRecord, and only the first match is replaced.
		List<T> snapshot = snapshot();
		for (int i = 0; i < snapshot.size(); i++) {
			T old = snapshot.get(i);
			if (old == item || (old != null && old.isSameRecord(item))) {
				set(i, item);
				return;
			}
		}
		add(item);
	}

	@SuppressWarnings("unchecked")
	private Dao<T, ?> dao(T item) throws SQLException {
		// Without a resolved class, the item's own runtime class picks the DAO. A null DAO becomes
		// an SQLException, so callers log it like any other database error.
		Class<T> clazz = parameterizedClazz != null ? parameterizedClazz : (Class<T>) item.getClass();
		Dao<T, ?> dao = CloudDatabaseHelper.getInstance().getDao(clazz);
		if (dao == null) {
			throw new SQLException("no table for " + clazz.getName());
		}
		return dao;
	}

	/**
	 * 把记录写入数据库（新增或更新）。
	 */
	@SuppressWarnings("unchecked")
	public void flush(T item) {
		try {
			Dao<T, Object> dao = (Dao<T, Object>) dao(item);
			// createOrUpdate inserts or updates by id. It is skipped when the write would replace
			// a row that belongs to an account.
			if (!overwritesAccountRow(dao, item)) {
				dao.createOrUpdate(item);
			}
		} catch (SQLException e) {
			Log.w(TAG, "flush> " + e.getMessage());
		}
	}

	/**
	 * 不带账号的记录（如曲线按天读出的只含部分字段的记录）不覆盖库中属于某账号的同一行。
	 */
	private boolean overwritesAccountRow(Dao<T, Object> dao, T item) throws SQLException {
		// Only BaseIdDatabaseContent items without an account are checked, and for them a read by
		// id decides. Example: an item with id 12 and no account, while stored row 12 has an
		// account, is not written.
		if (!(item instanceof BaseIdDatabaseContent) || ((BaseIdDatabaseContent<?>) item).getBelongAccount() != null) {
			return false;
		}
		Object id = dao.extractId(item);
		T stored = id == null ? null : dao.queryForId(id);
		return stored != null && ((BaseIdDatabaseContent<?>) stored).getBelongAccount() != null;
	}

	/**
	 * 把列表中的记录写入数据库。
	 */
	public void flush(List<T> items) {
		for (T item : items) {
			flush(item);
		}
	}

	/**
	 * 从数据库与内存中删除记录，返回删除的行数。
	 */
	public int delete(T item) {
		int count = 0;
		try {
			count = dao(item).delete(item);
		} catch (SQLException e) {
			Log.w(TAG, "delete> " + e.getMessage());
		}
		// The item leaves memory even when the database delete fails, so a result of 0 can mean an
		// error as well as no matching row.
		remove(item);
		return count;
	}

	/**
	 * 删除一个以Object给出的记录，同delete(T)。
	 */
	@SuppressWarnings("unchecked")
	public int delete(Object item) {
		// The cast checks only the erased bound BaseDatabaseObject.
		return delete((T) item);
	}

	public void asyncFlush(final T item) {
		writer.execute(new Runnable() {
			@Override
			public void run() {
				flush(item);
			}
		});
	}

	public void asyncFlush(List<T> list) {
		// The list is copied on the caller's thread, so later changes to it don't alter what the
		// writer stores.
		final List<T> copy = new ArrayList<T>(list);
		writer.execute(new Runnable() {
			@Override
			public void run() {
				for (T item : copy) {
					flush(item);
				}
			}
		});
	}

	public void asyncDelete(final T item) {
		writer.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Unlike delete(T), the async deletes leave the in-memory list unchanged.
					dao(item).delete(item);
				} catch (SQLException e) {
					Log.w(TAG, "asyncDelete> " + e.getMessage());
				}
			}
		});
	}

	public void asyncDelete(List<T> items) {
		final List<T> copy = new ArrayList<T>(items);
		writer.execute(new Runnable() {
			@Override
			public void run() {
				// Each item is deleted on its own, so one failure is logged and the remaining
				// deletes still run.
				for (T item : copy) {
					try {
						dao(item).delete(item);
					} catch (SQLException e) {
						Log.w(TAG, "asyncDelete> " + e.getMessage());
					}
				}
			}
		});
	}

	/**
	 * 等待已提交的后台写入完成。
	 */
	@Override
	public void flush() {
		try {
			// The empty task is queued behind all earlier writes on the single writer thread, so
			// get returns once they have run. On interrupt the flag is restored and the method
			// returns without waiting.
			writer.submit(new Runnable() {
				@Override
				public void run() {
				}
			}).get();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			Log.w(TAG, "flush> " + e.getMessage());
		}
	}

}
