/*
 * Reads and packages the current account's ear-temperature rows through OrmLite. Most queries
 * start from shownRecords, which applies the account, test-data and actionFlag filters and,
 * optionally, a measureTimeHelp prefix. The windowed statistics use readWindow instead, which
 * bounds measureTime in seconds. The monthly counters reuse readMonthlyAllData and count in
 * memory, while getSource and packAdd produce the rows and JSON for upload. Most readers return
 * null when getAccountAttached() is null.
 */
package com.sellarel.cloud.measure.eartemperature.cache;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.sellarel.cloud.datacenter.statistics.StatisticsSource;
import com.sellarel.cloud.measure.MeasureDataProvider;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;
import com.sellarel.mcloud.database.CloudDatabaseHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 当前账号的体温记录：分页读取（基类）、按年月统计与读取、待同步记录的读取与打包。
 * 统计与按月读取不含代测数据与待删除（actionFlag 1201）的记录；年月取自measureTimeHelp（yyyyMMddHHmmss）。
 * 异常：abnormal既不为空也不是正常值（EarTemperature.STATE_NORMAL）。
 */
public class EarTemperatureCache extends MeasureDataProvider<EarTemperature, PageKey> implements StatisticsSource<EarTemperature> {

	/**
	 * Fetched from the shared CloudDatabaseHelper on each call.
	 */
	private Dao<EarTemperature, Integer> dao() throws SQLException {
		return CloudDatabaseHelper.getInstance().getDao(EarTemperature.class);
	}

	/**
	 * Builds the base query, and callers add ordering. The prefix is bound through SelectArg
	 * rather than concatenated into the SQL, and a null prefix drops the LIKE clause.
	 */
	private QueryBuilder<EarTemperature, Integer> shownRecords(String prefix) throws SQLException {
		QueryBuilder<EarTemperature, Integer> builder = dao().queryBuilder();
		Where<EarTemperature, Integer> where = builder.where();
		where.eq("master_account_id", getAccountAttached().getId());
		where.and();
		where.eq("isTestCreateData", false);
		where.and();
		where.ne("actionFlag", 1201);
		if (prefix != null) {
			where.and();
			where.like("measureTimeHelp", new SelectArg(prefix + "%"));
		}
		return builder;
	}

	/**
	 * Zero-pads the month so the prefix matches the fixed-width measureTimeHelp: month 3 gives the
	 * year followed by "03", and month 11 the year followed by "11".
	 */
	private static String monthPrefix(int year, int month) {
		return year + (month < 10 ? "0" + month : String.valueOf(month));
	}

	/**
	 * A null abnormal counts as not exceptional.
	 */
	private static boolean isException(EarTemperature item) {
		return item.getAbnormal() != null && item.getAbnormal() != EarTemperature.STATE_NORMAL;
	}

	/**
	 * 一年中各月的测量次数与异常次数，月份从大到小：键"month"（两位）、"all_count"、"exception_count"。
	 * 今年只列到本月。没有账号或查询失败时为null。
	 */
	public List<HashMap<String, String>> readStatListByYear(int year) {
		if (getAccountAttached() == null) {
			return null;
		}
		// In the current year the list stops at DateUtils.getCurrentMonth() + 1; other years list
		// all 12 months.
		int months = year == DateUtils.getCurrentYear() ? DateUtils.getCurrentMonth() + 1 : 12;
		// Sized 13 so months 1 to 12 index directly; slot 0 stays unused.
		int[] all = new int[13];
		int[] exception = new int[13];
		try {
			// Rows are chosen by the year prefix of measureTimeHelp, but the month is taken from
			// measureTime in the device's default time zone.
			for (EarTemperature item : dao().query(shownRecords(String.valueOf(year)).prepare())) {
				if (item.getMeasureTime() == null) {
					continue;
				}
				Calendar time = Calendar.getInstance();
				// measureTime is in seconds, and the L keeps the multiplication in long. A record
				// in March adds one to all[3], and also to exception[3] when isException holds.
				time.setTimeInMillis(item.getMeasureTime() * 1000L);
				int month = time.get(Calendar.MONTH) + 1;
				all[month]++;
				if (isException(item)) {
					exception[month]++;
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
		List<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		// Walks from the last listed month down to 1, so for months = 9 the rows run "09", "08"
		// and on down to "01", with zero counts for months that had no records.
		for (int month = Math.min(months, 12); month >= 1; month--) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("month", month < 10 ? "0" + month : String.valueOf(month));
			map.put("all_count", String.valueOf(all[month]));
			map.put("exception_count", String.valueOf(exception[month]));
			result.add(map);
		}
		return result;
	}

	/**
	 * 某年某月的全部记录，新的在前；没有账号时为null，查询失败时为空表。
	 */
	public List<EarTemperature> readMonthlyAllData(int year, int month) {
		if (getAccountAttached() == null) {
			return null;
		}
		List<EarTemperature> result = new ArrayList<EarTemperature>();
		try {
			QueryBuilder<EarTemperature, Integer> builder = shownRecords(monthPrefix(year, month));
			// Descending string order on fixed-width yyyyMMddHHmmss text is also newest-first time
			// order.
			builder.orderBy("measureTimeHelp", false);
			result = dao().query(builder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 某年某月的记录数；查询失败或没有账号时为0。
	 */
	public int readMonthMeasureCounts(int year, int month) {
		// Runs the full month query and counts the rows in memory rather than issuing a COUNT.
		List<EarTemperature> list = readMonthlyAllData(year, month);
		return list == null ? 0 : list.size();
	}

	/**
	 * 某年某月的异常记录数；查询失败或没有账号时为0。
	 */
	public int readMonthMeasureExceptionCounts(int year, int month) {
		List<EarTemperature> list = readMonthlyAllData(year, month);
		int count = 0;
		if (list != null) {
			for (EarTemperature item : list) {
				if (isException(item)) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * 最早一条记录的测量时间（秒）；没有账号、没有记录或查询失败时为null。
	 */
	public Long readFristMeasureTime() {
		if (getAccountAttached() == null) {
			return null;
		}
		try {
			QueryBuilder<EarTemperature, Integer> builder = shownRecords(null);
			// Ascending measureTime with queryForFirst yields the earliest row.
			builder.orderBy("measureTime", true);
			EarTemperature first = dao().queryForFirst(builder.prepare());
			return first == null ? null : first.getMeasureTime();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 截至endTime（秒）的span秒内的记录（不含代测与待删除）；没有账号时为null，查询失败时为空表。
	 */
	private List<EarTemperature> readWindow(long endTime, long span) {
		if (getAccountAttached() == null) {
			return null;
		}
		try {
			// Applies the same three filters as shownRecords, but bounds measureTime instead of
			// matching a measureTimeHelp prefix.
			QueryBuilder<EarTemperature, Integer> builder = dao().queryBuilder();
			Where<EarTemperature, Integer> where = builder.where();
			where.eq("master_account_id", getAccountAttached().getId());
			where.and();
			where.eq("isTestCreateData", false);
			where.and();
			where.ne("actionFlag", 1201);
			where.and();
			where.between("measureTime", endTime - span, endTime);
			// The BETWEEN bound includes both ends: endTime 1000 and span 600 select measureTime
			// 400 through 1000.
			return dao().query(builder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<EarTemperature>();
	}

	/**
	 * 截至endTime（秒）的span秒内各状态的记录数：每个状态一行，键"abnormal"与"count"（不足两位补0）。
	 */
	@Override
	public List<HashMap<String, String>> readStatistical(long endTime, long span, int type) {
		List<EarTemperature> window = readWindow(endTime, span);
		if (window == null) {
			return null;
		}
		// A TreeMap keeps the rows in ascending state order.
		java.util.TreeMap<Integer, Integer> counts = new java.util.TreeMap<Integer, Integer>();
		for (EarTemperature item : window) {
			// A null abnormal is counted under state 0.
			int state = item.getAbnormal() == null ? 0 : item.getAbnormal();
			counts.put(state, counts.containsKey(state) ? counts.get(state) + 1 : 1);
		}
		List<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		for (java.util.Map.Entry<Integer, Integer> e : counts.entrySet()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("abnormal", String.valueOf(e.getKey()));
			// Counts under 10 get a leading zero: 7 becomes "07", and 12 stays "12". For example,
			// states null, 1, 1 give the rows (0, 01) and (1, 02).
			map.put("count", e.getValue() < 10 ? "0" + e.getValue() : String.valueOf(e.getValue()));
			result.add(map);
		}
		return result;
	}

	/**
	 * 截至endTime（秒）的span秒内体温最高的记录；没有记录时为null。
	 */
	@Override
	public EarTemperature queryMax(long endTime, long span) {
		return pick(readWindow(endTime, span), true);
	}

	/**
	 * 截至endTime（秒）的span秒内体温最低的记录；没有记录时为null。
	 */
	@Override
	public EarTemperature queryMin(long endTime, long span) {
		return pick(readWindow(endTime, span), false);
	}

	private static EarTemperature pick(List<EarTemperature> window, boolean max) {
		EarTemperature found = null;
		if (window != null) {
			for (EarTemperature item : window) {
				Float t = item.getTemperature();
				// Rows with a null temperature are skipped, so found always has a temperature to
				// compare against; the strict comparison keeps the first of equal values.
				if (t != null && (found == null || (max ? t > found.getTemperature() : t < found.getTemperature()))) {
					found = item;
				}
			}
		}
		return found;
	}

	/**
	 * 待同步的记录（stateFlag 1，给定的actionFlag，非代测），新的在前；没有账号或查询失败时为null。
	 */
	@Override
	public List<EarTemperature> getSource(int flag) {
		if (getAccountAttached() == null) {
			return null;
		}
		try {
			QueryBuilder<EarTemperature, Integer> builder = dao().queryBuilder();
			// Newest measureTime first. Instead of excluding one actionFlag, this matches the
			// given flag and adds stateFlag 1.
			builder.orderBy("measureTime", false);
			Where<EarTemperature, Integer> where = builder.where();
			where.eq("master_account_id", getAccountAttached().getId());
			where.and();
			where.eq("stateFlag", 1);
			where.and();
			where.eq("actionFlag", flag);
			where.and();
			where.eq("isTestCreateData", false);
			return dao().query(builder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 上传用的JSON数组，字段与EarTemperature.createEarTemperatureList读取的相同；空表或打包失败时为null。
	 */
	@Override
	public String packAdd(List<EarTemperature> source) {
		// Nothing to send gives null rather than an empty array.
		if (source == null || source.size() == 0) {
			return null;
		}
		JSONArray array = new JSONArray();
		try {
			for (EarTemperature item : source) {
				JSONObject object = new JSONObject();
				object.put("measureuid", item.getMeasureUID());
				object.put("measuretime", item.getMeasureTime());
				object.put("source", item.getSource());
				object.put("readme", item.getReadme());
				object.put("x", item.getX());
				object.put("y", item.getY());
				object.put("value1", item.getTemperature());
				object.put("value_type", item.getValueType());
				array.put(object);
			}
		} catch (JSONException e) {
			// A failure on any one field discards the whole batch.
			e.printStackTrace();
			return null;
		}
		return array.toString();
	}
}
