/*
 * Singleton ORMLite open helper that builds the schema from a static DatabaseConfig, installs SQL
 * triggers, caches DAOs and migrates data on upgrade. init must run before getInstance and before
 * any construction, because the constructor reads the static config. init stores the config, the
 * cache-class map and the version table map, then opens the database, which triggers onCreate or
 * onUpgrade. On upgrade, each upgrade table's old rows are fetched through a reflected static
 * method on its cache class. The table is then dropped and recreated with its triggers, and the
 * rows are handed to a second reflected method. release clears the instance and the DAO cache so
 * that init can run again.
 */
package com.sellarel.framework.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoreDatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static String TAG = CoreDatabaseHelper.class.getSimpleName();

	/**
	 * Set only by init. The constructor, onCreate, onUpgrade and getDao all read it, and the
	 * constructor throws NullPointerException while it is unset.
	 */
	private static DatabaseConfig config;
	/**
	 * 持有升级之前的一些结构缓存。 用于数据转换或其他操作。
	 */
	private static HashMap<Class<?>, Class<?>> cacheClasses = new HashMap<Class<?>, Class<?>>();
	/**
	 * 按键持有的表类型，升级时键 0 对应的表会被删除触发器。
	 */
	private static SparseArray<List<Class<?>>> versionTables = new SparseArray<List<Class<?>>>();
	/**
	 * Holds one DAO per table class, shared across instances and emptied by release. Only classes
	 * listed in config are ever put here.
	 */
	private static HashMap<Class<?>, Dao<?, Long>> daoCache = new HashMap<Class<?>, Dao<?, Long>>();

	public CoreDatabaseHelper(Context context) {
		super(context, config.getDatabaseName(), null, config.getDatabaseVersion());
	}

	/**
	 * 获取键值指定的触发器文件。
	 * 
	 * @param key
	 * @param clazz
	 * @return
	 */
	private static String findTriggerSql(TriggerType key, Class<?> clazz) {
		// Searches the configured insert or delete trigger map linearly. It returns null when that
		// map is absent or has no entry for the class, and runSql then skips the null.
		HashMap<Class<?>, String> tableTriggerMap = null;
		switch (key) {
		case DELETE:
			tableTriggerMap = config.getDeleteTriggers();
			break;
		case INSERT:
			tableTriggerMap = config.getInsertTriggers();
			break;
		}
		if (tableTriggerMap != null) {
			for (Map.Entry<Class<?>, String> triggerTable : tableTriggerMap.entrySet()) {
				if (clazz.equals(triggerTable.getKey())) {
					return triggerTable.getValue();
				}
			}
		}
		return null;
	}

	private static CoreDatabaseHelper instance;

	public static CoreDatabaseHelper getInstance() {
		if (instance == null) {
			// Thrown when init has not yet run, or when release has cleared the instance.
			throw new NullPointerException("\u4f60\u5fc5\u987b\u4fdd\u969cinit\u603b\u662f\u7b2c\u4e00\u65f6\u95f4\u88ab\u521d\u59cb\u5316\u3002");
		}
		return instance;
	}

	public static synchronized void init(Context context, DatabaseConfig config, HashMap<Class<?>, Class<?>> cacheTables, SparseArray<List<Class<?>>> versionTables) {
		if (instance == null) {
			CoreDatabaseHelper.config = config;
			CoreDatabaseHelper.cacheClasses = cacheTables;
			CoreDatabaseHelper.versionTables = versionTables;
			instance = OpenHelperManager.getHelper(context, CoreDatabaseHelper.class);
			// Forces the database open here, so onCreate or onUpgrade runs inside init rather than
			// on the first query. A later init call is ignored while an instance exists, so a new
			// config only takes effect after release.
			instance.getReadableDatabase();
		}
	}

	private static void runSql(SQLiteDatabase db, String sql) {
		// Null or empty SQL, such as a trigger with no configured entry, is skipped silently, as
		// is a null database.
		if (!TextUtils.isEmpty(sql) && db != null) {
			db.execSQL(sql);
			Log.i(TAG, "runSql>" + sql);
		}
	}

	/**
	 * 删除已知的所有触发器
	 * 
	 * @param db
	 * @param tables
	 */
	private static void dropAllTriggers(SQLiteDatabase db, List<Class<?>> tables) {
		Log.i(TAG, "+ dropAllTriggers");
		// A null or empty list does nothing. For each class, the insert and delete triggers are
		// dropped by the name that DatabaseConfig.getTriggerSql returns.
		if (tables != null && tables.size() > 0) {
			for (Class<?> table : tables) {
				Log.e(TAG, "drop trigger>" + table.getSimpleName());
				runSql(db, String.format("DROP TRIGGER %s;", DatabaseConfig.getTriggerSql(TriggerType.INSERT, table)));
				runSql(db, String.format("DROP TRIGGER %s;", DatabaseConfig.getTriggerSql(TriggerType.DELETE, table)));
			}
		}
		Log.i(TAG, "- dropAllTriggers");
	}

	private void createTable(Class<?> table) {
		Log.i(TAG, "+ createTable>" + table.getSimpleName());
		// A failed create, such as a table that already exists, is only logged, so the remaining
		// tables still get created.
		try {
			TableUtils.createTable(connectionSource, table);
		} catch (SQLException e) {
			Log.w(TAG, e.getMessage());
		}
		Log.i(TAG, "- createTable>" + table.getSimpleName());
	}

	/**
	 * 根据缓存表中的配置，调用起准备的方法，获取缓存数据。
	 * 
	 * @param table
	 * @return
	 */
	private static List<?> prepareUpgradeData(Class<?> table) {
		List<?> transferData = null;
		Log.i(TAG, "+ reflectPrepareUpgradeData" + table.getSimpleName());
		// A table with no cache class returns null, and onUpgrade then migrates no rows for it.
		Class<?> cacheTable = cacheClasses.get(table);
		Log.i(TAG, " get cache >" + (cacheTable != null ? cacheTable.getSimpleName() : null));
		if (cacheTable != null) {
			try {
				// The cache class must declare a static, no-argument prepareUpgradeData returning
				// a List. Any failure is logged and rethrown, so the upgrade is rolled back
				// before the table is dropped.
				Method m = cacheTable.getDeclaredMethod("prepareUpgradeData");
				transferData = (List<?>) m.invoke(null);
				Log.i(TAG, cacheTable.getSimpleName() + ">query transfer data size>" + (transferData == null ? 0 : transferData.size()));
			} catch (Exception e) {
				Log.w(TAG, e.getMessage());
				throw new RuntimeException(e);
			}
			Log.i(TAG, "- reflectPrepareUpgradeData" + table.getSimpleName());
		}
		return transferData;
	}

	public static void release() {
		// Clears the instance and the cached DAOs after releasing the helper, so the next init
		// builds a new helper and new DAOs.
		OpenHelperManager.releaseHelper();
		instance = null;
		daoCache.clear();
	}

	/**
	 * 获取表应用
	 * 
	 * @param clazz
	 *            表类型
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
		Dao<?, Long> dao = null;
		if (config != null) {
			@SuppressWarnings("rawtypes")
			List<Class<?>> tableClasses = config.getTableClasses();
			// Returns null for a class not listed in config.getTableClasses, and for every class
			// while config is unset. The first request for a class creates its DAO through
			// ORMLite, and later requests reuse it.
			if (tableClasses.contains(clazz)) {
				if (!daoCache.containsKey(clazz)) {
					daoCache.put(clazz, super.getDao(clazz));
				}
				dao = daoCache.get(clazz);
			}
		}
		return (D) dao;

	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		Log.i(TAG, "+ onCreate");
		if (config == null) {
			throw new NullPointerException("Please ensure the first configured database table structure.");
		}
		
		// All tables are created first, so the trigger SQL that runs afterwards finds its tables.
		// Each map value is executed as complete SQL, with insert triggers before delete triggers.
		for (Class<?> table : config.getTableClasses()) {
			createTable(table);
		}
		Log.i(TAG, "+ setAllTriggers");
		if (config.getInsertTriggers() != null) {
			for (Map.Entry<Class<?>, String> triggerTable : config.getInsertTriggers().entrySet()) {
				runSql(db, triggerTable.getValue());
			}
		} else {
			Log.i(TAG, "no trigger can set.");
		}

		if (config.getDeleteTriggers() != null) {
			for (Map.Entry<Class<?>, String> triggerTable : config.getDeleteTriggers().entrySet()) {
				runSql(db, triggerTable.getValue());
			}
		} else {
			Log.i(TAG, "no trigger can set.");
		}

		Log.i(TAG, "- setAllTriggers");

		Log.i(TAG, "- onCreate");
	}

	/**
	 * 升级时先删除已知的触发器，再对配置中的每个升级表：通过缓存类准备数据，重建表和触发器，并通过缓存类反射迁移数据。
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		Log.i(TAG, "+ onUpgrade: oldVersion>" + oldVersion + ",newVersion>" + newVersion);

		if (config != null) {
			Log.i(TAG, "+ onDropTrigger");
			// Only the classes stored under key 0 of versionTables lose their triggers. When the
			// map is null, nothing is dropped.
			dropAllTriggers(db, versionTables == null ? null : versionTables.get(0));
			// An empty upgrade list ends the upgrade after the triggers are dropped. Tables not in
			// the list are never dropped, so their rows stay in place.
			List<Class<?>> tableClasses = config.getUpgradeClasses();
			if (tableClasses.size() <= 0) {
				Log.w(TAG, "- onUpgrade:No specified upgrade table .");
			} else {
				for (Class<?> table : tableClasses) {
					Log.i(TAG, "+ for : do operation at >" + table.getSimpleName());
					// Old rows are read before the drop, because dropTable destroys them. A
					// failure here throws and ends the loop.
					List<?> transferData = prepareUpgradeData(table);

					Log.i(TAG, "+ dropTable>" + table.getSimpleName());
					try {
						// ignoreErrors is true, so a missing table is tolerated. Any SQLException
						// is logged and recreation goes ahead.
						TableUtils.dropTable(this.connectionSource, table, true);
					} catch (SQLException e) {
						Log.w(TAG, e.getMessage());
					}
					Log.i(TAG, "- dropTable>" + table.getSimpleName());

					createTable(table);

					Log.i(TAG, "+ setTrigger>" + table.getSimpleName());
					try {
						// The recreated table gets back its insert and delete trigger SQL from the
						// config maps. A class with no entry yields null, which runSql skips, and
						// errors from executing the triggers are only logged.
						runSql(db, findTriggerSql(TriggerType.INSERT, table));
						runSql(db, findTriggerSql(TriggerType.DELETE, table));
					} catch (Exception e) {
						Log.w(TAG, e.getMessage());
					}
					Log.i(TAG, "- setTrigger>" + table.getSimpleName());

					Log.i(TAG, "+ transfer>" + table.getSimpleName());
					Log.i(TAG, "+ reflectRunDataTransfer>" + table.getSimpleName());
					Class<?> cacheTable = cacheClasses.get(table);
					Log.i(TAG, " get cache >" + (cacheTable != null ? cacheTable.getSimpleName() : null));
					if (cacheTable != null) {
						if (transferData == null || transferData.size() <= 0) {
							Log.i(TAG, cacheTable.getSimpleName() + ">no data can transfer.");
						} else {
							try {
								// The parameter types must match exactly. The first is the runtime
								// class of transferData.toArray(), which is Object[] for an
								// ArrayList, and the two int versions are boxed to fit the Integer
								// parameters. For example, an upgrade from version 3 to 4 with 2
								// cached rows calls the method with a 2-element array, 3 and 4.
								Method m = cacheTable.getDeclaredMethod("runUpgradeDataTransfer", transferData.toArray().getClass(), Integer.class, Integer.class);
								m.invoke(null, transferData.toArray(), oldVersion, newVersion);
								Log.i(TAG, cacheTable.getSimpleName() + ">do transfer operation> success!");
							} catch (Exception e) {
								Log.w(TAG, e.getMessage());
								// A failed transfer throws in the same way as prepareUpgradeData,
								// so the upgrade does not finish for this table or any later one.
								throw new RuntimeException(e);
							}
						}
						Log.i(TAG, "- reflectRunDataTransfer>" + table.getSimpleName());
					}
					Log.i(TAG, "- transfer>" + table.getSimpleName());
					Log.i(TAG, "- for : do operation at >" + table.getSimpleName());
				}
			}
		}
	}

}
