/*
 * Builds one UseLogTriggers configuration from three class-name tables, hands it to
 * CoreDatabaseHelper once, and then serves DAOs from that core helper. init must run before
 * getInstance or getDao. It resolves each name by reflection, adds an after-insert and an
 * after-delete trigger for each record table, and lists the upgrade tables with their cache class
 * names. unInit releases the core helper so that init can run again.
 */
package com.sellarel.mcloud.database;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.j256.ormlite.dao.Dao;
import com.sellarel.mcloud.base.data.CoreDatabaseHelper;
import com.sellarel.mcloud.base.data.SchemaEvent;
import com.sellarel.mcloud.base.data.TriggerOperation;
import com.sellarel.mcloud.base.data.TriggerTiming;
import com.sellarel.mcloud.base.data.UseLogTriggers;
import com.sellarel.mcloud.base.data.bean.UseLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 应用的数据库：在{@link CoreDatabaseHelper}上登记应用的所有数据表、使用记录（UseLog）触发器与升级迁移用的缓存类。
 * <p>
 * 表按类名登记，构建中没有的实体类只记录警告并跳过。
 */
public final class CloudDatabaseHelper {

	private static final String TAG = CloudDatabaseHelper.class.getSimpleName();

	/**
	 * Handed to UseLogTriggers in init; both are package-private, so other classes in this package
	 * can read them too.
	 */
	static final String DATABASE_NAME = "cloud.db";
	static final int DATABASE_VERSION = 1;

	/**
	 * Prefix for the entity classes under dbtable; the names below are only built from it here and
	 * are not checked until init.
	 */
	private static final String DBTABLE = "com.sellarel.mcloud.data.bean.dbtable.";

	/**
	 * 应用向其索取DAO的全部实体。
	 */
	private static final String[] TABLES = {
			"com.sellarel.mcloud.base.data.bean.Account",
			"com.sellarel.mcloud.base.data.bean.UseLog",
			DBTABLE + "ContactPerson",
			DBTABLE + "BloodPressure",
			DBTABLE + "BloodOxygen",
			DBTABLE + "BloodOxygenLong",
			DBTABLE + "EarTemperature",
			DBTABLE + "BloodSugar",
			DBTABLE + "FetalHeart",
			DBTABLE + "FetalMovement",
			DBTABLE + "WeightEntity",
			DBTABLE + "BaseBodyTemperature",
			DBTABLE + "ElectroCardioGram",
			DBTABLE + "HeadGirth",
			DBTABLE + "HeightEntity",
			DBTABLE + "Urinalysis",
			DBTABLE + "CheckListFactor",
			DBTABLE + "Subscribe",
			DBTABLE + "MessageSession",
			DBTABLE + "Message",
			DBTABLE + "NotifyMessage",
			DBTABLE + "UploadEntity",
			DBTABLE + "DefAlarmConfiguration",
			DBTABLE + "Rule",
			DBTABLE + "Baby",
			DBTABLE + "DailyNote",
			DBTABLE + "PregnantData",
			"com.sellarel.mcloud.data.bean.java.Assignment",
			"com.sellarel.mcloud.data.bean.java.Milestone",
			"com.sellarel.cloud.clock.bean.Clock",
	};

	/**
	 * 测量记录表与其UseLog类型：插入时记入使用记录，删除时移除。
	 */
	private static final Object[][] USE_LOG_TABLES = {
			{ DBTABLE + "BloodPressure", UseLog.TYPE_RECORD_BP },
			{ DBTABLE + "BloodOxygen", UseLog.TYPE_RECORD_OXY },
			{ DBTABLE + "EarTemperature", UseLog.TYPE_RECORD_ET },
			{ DBTABLE + "BloodSugar", UseLog.TYPE_RECORD_BS },
			{ DBTABLE + "FetalHeart", UseLog.TYPE_RECORD_FH },
			{ DBTABLE + "ElectroCardioGram", UseLog.TYPE_RECORD_ECG },
			{ DBTABLE + "BloodOxygenLong", UseLog.TYPE_RECORD_OXYL },
			{ DBTABLE + "FetalMovement", UseLog.TYPE_RECORD_FM },
			{ DBTABLE + "WeightEntity", UseLog.TYPE_RECORD_WEIGHT },
			{ DBTABLE + "BaseBodyTemperature", UseLog.TYPE_RECORD_BBT },
	};

	/**
	 * 升级时备份与迁移数据的缓存类（静态 prepareUpgradeData / runUpgradeDataTransfer）。
	 */
	private static final String[][] UPGRADE_CACHES = {
			{ DBTABLE + "Subscribe", "com.sellarel.cloud.subscribe.cache.CacheSubscribe" },
			{ DBTABLE + "ContactPerson", "com.sellarel.cloud.contact.cache.ContactPersonUpgradeCache" },
			{ DBTABLE + "BaseBodyTemperature", "com.sellarel.cloud.measure.basebodytemperature.cache.BBTCache" },
			{ DBTABLE + "FetalHeart", "com.sellarel.cloud.measure.fetalheart.cache.FetalHeartCache" },
			{ DBTABLE + "WeightEntity", "com.sellarel.cloud.measure.weight.cache.WeightCache" },
			{ DBTABLE + "BloodSugar", "com.sellarel.cloud.measure.bloodsugar.cache.BloodSugarCache" },
	};

	/**
	 * Non-null once init has finished; init, unInit and getInstance all test it.
	 */
	private static CloudDatabaseHelper instance;

	private CloudDatabaseHelper() {
	}

	public static synchronized void init(Context context) {
		if (instance != null) {
			return;
		}
		UseLogTriggers config = new UseLogTriggers(DATABASE_NAME, DATABASE_VERSION, context);
		// Every table that resolves gets ON_CREATE, including the record and upgrade tables that
		// are listed again below.
		for (String name : TABLES) {
			Class<?> table = find(name);
			if (table != null) {
				config.onSchemaEvent(table, SchemaEvent.ON_CREATE);
			}
		}
		for (Object[] entry : USE_LOG_TABLES) {
			Class<?> table = find((String) entry[0]);
			if (table != null) {
				// Each record table gets an insert trigger and a delete trigger with one shared
				// UseLog type; the cast needs the second column to hold an Integer.
				config.addTrigger(table, TriggerTiming.AFTER, TriggerOperation.INSERT, (Integer) entry[1]);
				config.addTrigger(table, TriggerTiming.AFTER, TriggerOperation.DELETE, (Integer) entry[1]);
			}
		}
		HashMap<Class<?>, String> cacheNames = new HashMap<Class<?>, String>();
		List<Class<?>> upgradeTables = new ArrayList<Class<?>>();
		// A table whose class is missing drops out of cacheNames and upgradeTables together, which
		// keeps the map and the list in step; the cache class name itself is not loaded here.
		for (String[] entry : UPGRADE_CACHES) {
			Class<?> table = find(entry[0]);
			if (table != null) {
				cacheNames.put(table, entry[1]);
				upgradeTables.add(table);
				config.onSchemaEvent(table, SchemaEvent.ON_UPGRADE);
			}
		}
		SparseArray<List<Class<?>>> upgrades = new SparseArray<List<Class<?>>>();
		// Every upgrade table goes into one list under key 0.
		upgrades.put(0, upgradeTables);
		CoreDatabaseHelper.init(context, config, cacheNames, upgrades);
		// Set only after CoreDatabaseHelper.init returns, so if that call throws, instance stays
		// null and a later init call tries again.
		instance = new CloudDatabaseHelper();
	}

	private static Class<?> find(String name) {
		try {
			// Class.forName also runs the class's static initializers.
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			Log.w(TAG, "table class not in the build: " + name);
			return null;
		}
	}

	/**
	 * Does nothing if init has not run; afterwards getInstance throws until init is called again.
	 */
	public static synchronized void unInit() {
		if (instance != null) {
			CoreDatabaseHelper.release();
			instance = null;
		}
	}

	public static CloudDatabaseHelper getInstance() {
		if (instance == null) {
			// Fails at the first access with a message that names init, rather than returning
			// null.
			throw new NullPointerException("CloudDatabaseHelper.init has not run.");
		}
		return instance;
	}

	/**
	 * 实体的DAO；未登记的实体为null。
	 */
	public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
		// Delegates to the core helper; DataStore.dao turns a null result into an SQLException.
		return CoreDatabaseHelper.getInstance().getDao(clazz);
	}

}
