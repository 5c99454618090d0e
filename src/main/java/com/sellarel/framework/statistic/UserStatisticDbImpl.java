/*
 * SQLite-backed StatisticDao that maps rows of user_social_statistic to UserStatistic objects,
 * decoding the statistic_data blob as UTF-8 JSON text and encoding it back on save. A lookup that
 * finds nothing returns a fresh record dated today, so callers can add counts and save it. Saves
 * use replace on the date primary key, so each day keeps one row that is overwritten in full.
 */
package com.sellarel.framework.statistic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class UserStatisticDbImpl implements StatisticDao {

	private final StatisticDbHelper dbHelper;

	public UserStatisticDbImpl(Context context) {

		dbHelper = new StatisticDbHelper(context.getApplicationContext());

		// No database has been opened yet here; each later getReadableDatabase or
		// getWritableDatabase call opens it when needed.
		dbHelper.close();
	}

	@Override
	public UserStatistic getStatistic(String date) {
		UserStatistic result = null;

		// The fallback record carries today's date, not the requested one; StatisticManager only
		// asks for today, so the two match there.
		if (TextUtils.isEmpty(date))
			return new UserStatistic(new Date());

		String sqlCondition = "date == ? ";
		String[] selectionArgs = { date };

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("user_social_statistic", null,
				sqlCondition, selectionArgs, null, null, null);
		if (cursor == null)
			return new UserStatistic(new Date());

		if (!cursor.moveToFirst()) {
			cursor.close();
			return new UserStatistic(new Date());
		}

		result = new UserStatistic();
		result.setDate(cursor.getString(cursor
				.getColumnIndex("date")));
		byte[] byteArrJson = cursor.getBlob(cursor
				.getColumnIndex("statistic_data"));
		result.setStatisticData(byteArrJson != null ? new String(byteArrJson, Charset.forName("utf-8")) : null);
		result.setFlag(cursor
				.getInt(cursor.getColumnIndex("flag")));
		cursor.close();
		return result;
	}

	@Override
	public boolean saveStatistic(UserStatistic data) {
		boolean saved = false;
		if (data != null && !TextUtils.isEmpty(data.getDate())) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			ContentValues values = new ContentValues();

			values.put("date", data.getDate());
			values.put(
					"statistic_data",
					data.getStatisticData() == null ? null : data.getStatisticData()
							.getBytes(Charset.forName("utf-8")));
			values.put("flag", data.getFlag());
			// replace removes any row with the same date and inserts this one, so the stored
			// counts and flag become exactly this object's values.
			db.replace("user_social_statistic", null, values);

			saved = true;
		}
		return saved;
	}

	@Override
	public List<UserStatistic> getAllStatistics() {
		List<UserStatistic> result = null;

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("user_social_statistic", null, null,
				null, null, null, null);
		if (cursor == null)
			return null;

		result = new ArrayList<>();
		// On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop is
		// skipped and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			UserStatistic statistic = new UserStatistic();
			statistic.setDate(cursor.getString(cursor
					.getColumnIndex("date")));
			byte[] byteArrJson = cursor.getBlob(cursor
					.getColumnIndex("statistic_data"));
			statistic.setStatisticData(byteArrJson == null ? null : new String(byteArrJson, Charset.forName("utf-8")));
			statistic.setFlag(cursor
					.getInt(cursor.getColumnIndex("flag")));
			result.add(statistic);
			cursor.moveToNext();
		}
		cursor.close();
		return result;
	}

	@Override
	public List<UserStatistic> getUnuploadedStatistics() {
		List<UserStatistic> result = null;

		String currentDate = UserStatistic.dateFormat.format(new Date());

		// Today's row is left out, so a day is only uploaded after StatisticManager stops adding
		// to it; flag 0 selects days not yet marked by finishStatistic.
		String sqlCondition = "date <> ?  and flag == 0";
		String[] selectionArgs = { currentDate };

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("user_social_statistic", null,
				sqlCondition, selectionArgs, null, null, null);
		if (cursor == null)
			return null;

		result = new ArrayList<>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			UserStatistic statistic = new UserStatistic();
			statistic.setDate(cursor.getString(cursor
					.getColumnIndex("date")));
			byte[] byteArrJson = cursor.getBlob(cursor
					.getColumnIndex("statistic_data"));
			statistic.setStatisticData(byteArrJson == null ? null : new String(byteArrJson, Charset.forName("utf-8")));
			statistic.setFlag(cursor
					.getInt(cursor.getColumnIndex("flag")));
			result.add(statistic);
			cursor.moveToNext();
		}
		cursor.close();
		return result;
	}

}
