/*
 * Creates and maintains the SQLite file user_social_statistic.db, holding one row per date in
 * table user_social_statistic with a statistic_data blob and an int flag. onCreate builds the
 * table and onUpgrade drops and rebuilds it.
 */
package com.sellarel.framework.statistic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 用户统计数据在数据库中的保存
 *
 */
abstract class StatisticCoreDbHelper extends SQLiteOpenHelper {

	public StatisticCoreDbHelper(Context context) {
		super(context, "user_statistic.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE user_social_statistic (");
		sql.append("date");
		sql.append(" DATE  PRIMARY KEY NOT NULL , ");
		sql.append("statistic_data");
		sql.append(" BINARY  , ");
		sql.append("flag");
		sql.append("  INT  )");
		db.execSQL(sql.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db,
			int oldVersion, int newVersion) {
		// Upgrading discards every stored row instead of migrating it.
		db.execSQL("DROP TABLE IF EXISTS user_social_statistic");
		onCreate(db);
	}

	
	@Override
	public void onDowngrade(SQLiteDatabase db,
						   int oldVersion, int newVersion) {
		super.onDowngrade(db,oldVersion,newVersion);
	}



}
