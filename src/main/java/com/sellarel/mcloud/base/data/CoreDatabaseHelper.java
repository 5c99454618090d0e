/*
 * Opens the app's SQLite database through ORMLite, with the schema, triggers and upgrade table
 * lists taken from static state that init stores before the helper is built. On create, it makes
 * every configured table and installs the insert and delete trigger SQL. On upgrade, it drops the
 * triggers, then for each upgrade table it backs up rows, drops and recreates the table,
 * reinstalls its triggers and hands the backed-up rows to a migration class. The migration class
 * is found by name and called through reflection. DAOs are cached per entity class until release.
 */
package com.sellarel.mcloud.base.data;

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

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

public class CoreDatabaseHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Shared by every instance and read by the constructor, so it must be set before the helper is
     * built.
     */
    static UseLogTriggers config;
    
	private static List<Class<?>> getUpgradeTables(int oldVersion){
		return  (upgradeTables==null)?null:upgradeTables.get(0);
	}

	private static CoreDatabaseHelper instance;
	static String TAG =CoreDatabaseHelper.class.getSimpleName();

	/**
	 * Maps an entity class to the fully qualified name of a class whose static prepareUpgradeData
	 * and runUpgradeDataTransfer methods do that table's data migration.
	 */
	private static HashMap<Class<?>, String> cacheClassNames = new HashMap<Class<?>, String>();
	private static SparseArray<List<Class<?>>> upgradeTables = new SparseArray<List<Class<?>>> ();
	
	public CoreDatabaseHelper(Context context) {
		// ORMLite builds the helper through this constructor, so a null config here fails before
		// onCreate's own null check is reached.
		super(context,config.getName(), null,config.getVersion());
	}

	public static CoreDatabaseHelper getInstance() {
		if (null == instance) {
			// Thrown whenever init has not run yet, or after release has cleared the instance.
			throw new NullPointerException("你必须保障init总是第一时间被初始化。");
		}
		return instance;
	}

    public static synchronized void init(Context context,UseLogTriggers config,
                                         HashMap<Class<?>, String> cacheNames, 
                                         SparseArray<List<Class<?>>> upgradeTables) {
        // Only the first call takes effect; later calls with another config or map are ignored
        // until release.
        if (null == instance) {
            CoreDatabaseHelper.config=config;
            CoreDatabaseHelper.cacheClassNames = cacheNames;
            CoreDatabaseHelper.upgradeTables=upgradeTables;

            // The statics are assigned above because OpenHelperManager constructs the helper here
            // and the constructor reads config.
            instance = OpenHelperManager.getHelper(context, CoreDatabaseHelper.class);
            // Forces the database open now, so onCreate or onUpgrade runs during init rather than
            // on first query.
            instance.getReadableDatabase();
        }
    }

	public static void release() {
		OpenHelperManager.releaseHelper();
		// The cached DAOs belong to the released connection, so they are dropped, and nulling
		// instance lets init run again.
		daoCache.clear();
		instance=null;
	}

	private void setAllTriggers(SQLiteDatabase db) {
		Log.i(TAG, "+ setAllTriggers");
	
		if (null != config.getInsertTriggers()) {
			Iterator<Entry<Class<?>, String>> iterator = config
					.getInsertTriggers().entrySet().iterator();
			while (iterator.hasNext()) {
				Entry<Class<?>, String> next = iterator.next();
				runSql(db, next.getValue());
			}
		}else{
			Log.i(TAG, "no trigger can set.");
		}

		if (null != config.getDeleteTriggers()) {
			Iterator<Entry<Class<?>, String>> iterator = config
					.getDeleteTriggers().entrySet().iterator();
			while (iterator.hasNext()) {
				Entry<Class<?>, String> next = iterator.next();
				runSql(db, next.getValue());
			}
		}else{
			Log.i(TAG, "no trigger can set.");
		}

		Log.i(TAG, "- setAllTriggers");
	}

	private void dropAllTriggers(SQLiteDatabase db,List<Class<?>> tableList) {
		Log.i(TAG, "+ dropAllTriggers");
		if (tableList != null && tableList.size() > 0) {
			for (Class<?> table : tableList) {
				Log.e(TAG, "drop trigger>" + table.getSimpleName());
				// If a trigger does not exist, the DROP fails; runSql swallows that error, so the
				// loop still reaches the remaining statements.
				runSql(db, String.format("DROP TRIGGER %s;", UseLogTriggers.triggerName(
						TriggerOperation.INSERT, table)));
				runSql(db, String.format("DROP TRIGGER %s;", UseLogTriggers.triggerName(
						TriggerOperation.DELETE, table)));
			}
		}

		Log.i(TAG, "- dropAllTriggers");
	}

	private String getTriggerSql(TriggerOperation operation, Class<?> clazz) {
		HashMap<Class<?>, String> hashMap = null;

		switch (operation) {
		case INSERT:
			hashMap = config.getInsertTriggers();
			break;
		case DELETE:
			hashMap = config.getDeleteTriggers();
			break;
		default:
			break;
		}
		if (null != hashMap) {

			Iterator<Entry<Class<?>, String>> iterator = hashMap.entrySet()
					.iterator();
			while (iterator.hasNext()) {
				Entry<Class<?>, String> next = iterator.next();
				// Linear scan comparing with equals, so the result is the same as a direct map
				// lookup by class; null when no SQL is registered for it.
				if (clazz.equals(next.getKey())) {
					return next.getValue();
				}
			}
		}
		return null;

	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		Log.i(TAG, "+ onCreate");

		if (config==null) {
			throw new NullPointerException("Please ensure the first configured database table structure.");
		} else {
			// createTable logs and swallows SQLException, so one failing table does not stop the
			// others or the trigger setup.
			for (Class<?> t : config.getCreateTables()) {
				createTable(t);
			}
		}
		setAllTriggers(db);
		Log.i(TAG, "- onCreate");
	}

	private void dropTable(Class<?> clazz) {
		Log.i(TAG, "+ dropTable>" + clazz.getSimpleName());
		try {
			// The true flag makes ORMLite ignore errors while dropping, such as a table that is
			// absent.
			TableUtils.dropTable(this.connectionSource, clazz, true);
		} catch (SQLException e) {
			Log.w(TAG, e.getMessage());
		}
		Log.i(TAG, "- dropTable>" + clazz.getSimpleName());
	}

	private void createTable(Class<?> clazz) {
		Log.i(TAG, "+ createTable>" + clazz.getSimpleName());
		try {
			TableUtils.createTable(this.connectionSource, clazz);
		} catch (SQLException e) {
			Log.w(TAG, e.getMessage());
		}
		Log.i(TAG, "- createTable>" + clazz.getSimpleName());
	}

	private void runSql(SQLiteDatabase db, String sql) {
		try {
			// Null or empty SQL, such as a class with no registered trigger, and a null database
			// are skipped silently.
			if (!TextUtils.isEmpty(sql) && null != db) {
				db.execSQL(sql);
				Log.i(TAG, "runSql>" + sql);
			}
		} catch (Exception ex) {
			// Errors are printed and swallowed so that one bad statement does not abort the
			// caller's sequence.
			ex.printStackTrace();
		}
	}

	private void setTrigger(SQLiteDatabase db, Class<?> clazz) {
		Log.i(TAG, "+ setTrigger>" + clazz.getSimpleName());
		// Installs the insert trigger before the delete trigger; either is skipped when
		// getTriggerSql finds none for the class.
		runSql(db, getTriggerSql(TriggerOperation.INSERT, clazz));
		runSql(db, getTriggerSql(TriggerOperation.DELETE, clazz));
		Log.i(TAG, "- setTrigger>" + clazz.getSimpleName());
	}

	/**
	 * 通知数据进行数据迁移
	 * @param clazz
	 * @param toTransferData
	 */
	private void transfer(Class<?> clazz, List<?> toTransferData,int oldVersion,int newVersion) {
		Log.i(TAG, "+ transfer>" + clazz.getSimpleName());
		runDataTransfer(clazz, toTransferData,oldVersion,newVersion);
		Log.i(TAG, "- transfer>" + clazz.getSimpleName());
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db,
			final ConnectionSource connectionSource, final int oldVersion,
			final int newVersion) {
		// The upgrade steps run on a newly started thread, so onUpgrade returns before the tables
		// are rebuilt.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Log.i(TAG, "+ onUpgrade: oldVersion>" + oldVersion
						+ ",newVersion>" + newVersion);

				if (config != null) {
					Log.i(TAG, "+ onDropTrigger");
					// NOTE: 先删除所有的触发器。
					dropAllTriggers(db,getUpgradeTables(oldVersion));
					List<Class<?>> dropCreatTables = config.getUpgradeTables();
					if (dropCreatTables.size() <= 0) {
						Log.w(TAG, "- onUpgrade:No specified upgrade table .");
					} else {// 存在需要升级的表

						// Order per table: read rows before the drop discards them, recreate the
						// table, reinstall triggers, then run the migration, so any rows it writes
						// go into the new table with triggers in place.
						for (Class<?> table : dropCreatTables) {
							Log.i(TAG, "+ for : do operation at >"
									+ table.getSimpleName());
							// 数据备份
							List<?> toTransferData = prepareUpgradeData(table);
							// 删除该表
							dropTable(table);
							// 创建该表
							createTable(table);
							// 设置该表的触发器
							setTrigger(db, table);
							// 通知数据进行数据迁移
							transfer(table, toTransferData,oldVersion,newVersion);
							Log.i(TAG, "- for : do operation at >"
									+ table.getSimpleName());
						}
					}
				}
			}
		}).start();

	}

	@SuppressWarnings("unchecked")
	@Override
	public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
		Dao<?, Long> dao = null;
		// Only classes listed in the create tables get a DAO; any other class yields null rather
		// than an exception.
		if (config != null && config.getCreateTables().contains(clazz)) {
			// The first request stores ORMLite's DAO, and later requests return that same object
			// until release clears the cache.
			if (!daoCache.containsKey(clazz)) {
				daoCache.put(clazz, (Dao<?, Long>) super.<Dao<T, Long>, T>getDao(clazz));
			}
			dao = daoCache.get(clazz);
		}
		return (D) dao;
	}

	private static HashMap<Class<?>, Dao<?, Long>> daoCache = new HashMap<Class<?>, Dao<?, Long>>();

	final List<?> prepareUpgradeData(Class<?> table) {
		Log.e("trigger",
				"=======reflectPrepareUpgradeData start==========" + table);
		List<?> result = null;
		String clazzName = cacheClassNames.get(table);
		// A table with no registered migration class returns null, and runDataTransfer then does
		// nothing for that table.
		if (TextUtils.isEmpty(clazzName)) {
			Log.e("trigger",
					"=======reflectPrepareUpgradeData end  no cacheClazz==========");
			return null;
		}
		Class<?> pojoHelperFactoryClazz = null;
		try {
			pojoHelperFactoryClazz = Class.forName(clazzName);
			Method pojoHelperFactoryMethod = pojoHelperFactoryClazz
					.getDeclaredMethod("prepareUpgradeData");
			// The null target requires prepareUpgradeData to be a static, no-argument method on
			// the named class.
			result = (List<?>) pojoHelperFactoryMethod.invoke(null);
			Log.d("trigger", table.getSimpleName() + "查询旧表的数据"
					+ (result == null ? 0 : result.size()));

		} catch (InvocationTargetException e) {
			e.printStackTrace();
			Log.w("trigger", "InvocationTargetException==" + e.getMessage());
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			Log.w("trigger", "NoSuchMethodException==" + e.getMessage());

		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Log.w("trigger", "IllegalAccessException==" + e.getMessage());

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Log.w("trigger", "ClassNotFoundException==" + e.getMessage());
		}
		Log.e("trigger",
				"=======reflectPrepareUpgradeData end==========");
		// Stays null when the reflective call fails, since each exception is only logged.
		return result;
	}

	private void runDataTransfer(Class<?> table, List<?> data,int oldVersion, int newVersion) {
		Log.e("trigger",
				"=======reflectRunDataTransfer start==========" + table);
		String clazzName = cacheClassNames.get(table);
		if (TextUtils.isEmpty(clazzName)) {
			Log.e("trigger",
					"=======reflectRunDataTransfer no cache==========");
			return;
		}
		// An empty or null backup skips the migration call entirely.
		if (data != null && data.size() > 0) {
			Log.e("trigger",
					"=======reflectRunDataTransfer transfer data size" + data.size());
			try {
				Class<?> pojoHelperFactoryClazz = Class.forName(clazzName);
				Method runUpGradeDataTransferMethod = pojoHelperFactoryClazz
						.getDeclaredMethod("runUpgradeDataTransfer", data.toArray().getClass(), Integer.class,Integer.class);
				// The ints are autoboxed to match the Integer parameters; any failure is logged
				// with its message and not rethrown.
				runUpGradeDataTransferMethod.invoke(null, data.toArray(),oldVersion,newVersion);
			} catch (Exception e) {
				Log.w("trigger", e.getMessage());
			}
		}else{
            Log.e("trigger", "=======reflectRunDataTransfer transfer data is null==========" + data);
        }

        Log.e("trigger", "=======reflectRunDataTransfer end==========");

    }
}
