/*
 * Reads and writes blood-oxygen records through ORMLite for the attached account. Public readers
 * turn a year/month or an end/span into a millisecond range, retrieveData converts it to seconds
 * and applies the shared ownRecords filter, and counts, monthly tables, extremes and state tallies
 * are then worked out in memory over the returned list. Upload helpers serialize records with
 * toJson, both for the account's own unsynced records and for proxy-measured ones. The proxy
 * helpers are static and query the database directly, without the isValid() check.
 */
package com.sellarel.cloud.measure.bloodoxygen.cache;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.sellarel.cloud.datacenter.statistics.StatisticsSource;
import com.sellarel.cloud.measure.MeasureDataProvider;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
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
 * 血氧记录的本地存取（ORMLite）。读取只限于绑定的账号，略去待删除（actionFlag 1201）的记录与代测数据。
 * 正常的状态为1，其余状态计为异常。
 * 时间区间的参数为毫秒，库中measureTime为秒。
 */
public class BloodOxygenCache extends MeasureDataProvider<BloodOxygen, PageKey> implements StatisticsSource<BloodOxygen> {

	/** 不计为异常的状态 */
	private static final Integer[] NORMAL_STATES = {BloodOxygen.STATE_NORMAL};

	private static Dao<BloodOxygen, Integer> dao() throws SQLException {
		return CloudDatabaseHelper.getInstance().getDao(BloodOxygen.class);
	}

	/**
	 * 账号自己的、未删除的记录的查询条件；from、to为秒，为null时不限。
	 */
	private QueryBuilder<BloodOxygen, Integer> ownRecords(Long from, Long to) throws SQLException {
		// Every caller here checks isValid() before reaching this builder, and the conditions are
		// joined with and(), so each returned record matches all of them.
		QueryBuilder<BloodOxygen, Integer> builder = dao().queryBuilder();
		Where<BloodOxygen, Integer> where = builder.where();
		where.eq("master_account_id", getAccountAttached().getId());
		where.and();
		where.ne("actionFlag", 1201);
		where.and();
		where.eq("isTestCreateData", false);
		// The range applies only when both ends are given, so one null end drops the time filter;
		// between includes both ends.
		if (from != null && to != null) {
			where.and();
			where.between("measureTime", from, to);
		}
		return builder;
	}

	/**
	 * A record with no state counts as normal, and any state not listed in NORMAL_STATES counts as
	 * abnormal.
	 */
	private static boolean isException(BloodOxygen record) {
		Integer state = record.getAbnormal();
		if (state == null) {
			return false;
		}
		for (Integer normal : NORMAL_STATES) {
			if (normal.equals(state)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 最近的一条记录，没有时为null。
	 */
	public BloodOxygen queryForLast() {
		if (!isValid()) {
			return null;
		}
		try {
			QueryBuilder<BloodOxygen, Integer> builder = ownRecords(null, null);
			// Sorting by measureTime descending makes queryForFirst return the newest record.
			builder.orderBy("measureTime", false);
			return builder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 区间[from, to]（毫秒）内的记录，新的在前。
	 */
	private List<BloodOxygen> retrieveData(long from, long to) {
		List<BloodOxygen> list = new ArrayList<BloodOxygen>();
		if (!isValid()) {
			return list;
		}
		try {
			// Integer division floors both ends to whole seconds, e.g. to = 5999 ms becomes 5 s,
			// and because between is inclusive a record stamped at second 5 is still returned.
			QueryBuilder<BloodOxygen, Integer> builder = ownRecords(from / 1000L, to / 1000L);
			builder.orderBy("measureTime", false);
			list = builder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 区间[from, to]（毫秒）内的测量次数。
	 */
	private int readMeasureCounts(long from, long to) {
		return retrieveData(from, to).size();
	}

	/**
	 * 区间[from, to]（毫秒）内的异常次数。
	 */
	private int readMeasureExceptionCounts(long from, long to) {
		int count = 0;
		for (BloodOxygen record : retrieveData(from, to)) {
			if (isException(record)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Returns the first and last millisecond of a 1-based month in the default time zone. For
	 * month 12, set(year, 11, 1) gives the start of December, adding a month rolls into January of
	 * the next year, and subtracting 1 ms gives the last millisecond of December.
	 */
	private static long[] monthRange(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		// clear() zeroes the hour, minute, second and millisecond that getInstance() filled in
		// from the current time.
		calendar.clear();
		calendar.set(year, month - 1, 1);
		long from = calendar.getTimeInMillis();
		calendar.add(Calendar.MONTH, 1);
		return new long[]{from, calendar.getTimeInMillis() - 1};
	}

	/**
	 * 某年某月（1..12）的记录，新的在前。
	 */
	public List<BloodOxygen> readMonthlyAllData(Integer year, Integer month) {
		// year and month must be non-null, since they are unboxed into monthRange.
		long[] range = monthRange(year, month);
		return retrieveData(range[0], range[1]);
	}

	/**
	 * 某年某月（1..12）的测量次数。
	 */
	public int readMonthMeasureCounts(int year, int month) {
		long[] range = monthRange(year, month);
		return readMeasureCounts(range[0], range[1]);
	}

	/**
	 * 某年某月（1..12）的异常次数。
	 */
	public int readMonthMeasureExceptionCounts(int year, int month) {
		long[] range = monthRange(year, month);
		return readMeasureExceptionCounts(range[0], range[1]);
	}

	/**
	 * 数据库中的全部血氧记录（数据升级用），出错时为null。
	 */
	public static List<BloodOxygen> prepareUpgradeData() {
		try {
			// Unlike the other readers, this takes every row, with no account, deletion or
			// proxy-data filter.
			return dao().queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 一年中每个月的统计，新的月份在前：month（"01".."12"）、all_count、exception_count。
	 * 当年只列到当前月。
	 */
	public List<HashMap<String, String>> readStatListByYear(int year) {
		if (!isValid()) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		// For the current year only months up to the present one are listed, e.g. in March
		// lastMonth is 3; any other year lists all 12.
		int lastMonth = calendar.get(Calendar.YEAR) == year ? calendar.get(Calendar.MONTH) + 1 : 12;
		calendar.clear();
		calendar.set(year, 0, 1);
		long from = calendar.getTimeInMillis();
		calendar.add(Calendar.YEAR, 1);
		long to = calendar.getTimeInMillis() - 1;

		// Size 13 lets months 1..12 index the arrays directly; slot 0 is never written.
		int[] all = new int[13];
		int[] exception = new int[13];
		Calendar measured = Calendar.getInstance();
		for (BloodOxygen record : retrieveData(from, to)) {
			// measureTime is in seconds, so it is scaled to milliseconds before its month is read.
			measured.setTimeInMillis(record.getMeasureTime() * 1000L);
			int month = measured.get(Calendar.MONTH) + 1;
			all[month]++;
			if (isException(record)) {
				exception[month]++;
			}
		}
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		// Counting down from lastMonth puts the newest month first, and months with no records
		// still get a row with zero counts.
		for (int month = lastMonth; month >= 1; month--) {
			HashMap<String, String> hash = new HashMap<String, String>();
			// Pads to two digits, e.g. 3 becomes "03".
			hash.put("month", month < 10 ? "0" + month : String.valueOf(month));
			hash.put("all_count", String.valueOf(all[month]));
			hash.put("exception_count", String.valueOf(exception[month]));
			list.add(hash);
		}
		return list;
	}

	/**
	 * 最早的测量时间（秒），没有记录时为null。
	 */
	public Long readFirstMeasureTime() {
		if (!isValid()) {
			return null;
		}
		try {
			QueryBuilder<BloodOxygen, Integer> builder = ownRecords(null, null);
			builder.orderBy("measureTime", true);
			BloodOxygen first = builder.queryForFirst();
			return first == null ? null : first.getMeasureTime();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String packAdd(List<BloodOxygen> list) {
		if (list == null || list.isEmpty()) {
			return null;
		}
		JSONArray jsonArray = new JSONArray();
		try {
			for (BloodOxygen record : list) {
				jsonArray.put(toJson(record));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return jsonArray.toString();
	}

	private static JSONObject toJson(BloodOxygen record) throws JSONException {
		JSONObject object = new JSONObject();
		object.put("measureuid", record.getMeasureUID());
		object.put("measuretime", record.getMeasureTime());
		object.put("source", record.getSource());
		object.put("readme", record.getReadme());
		object.put("x", record.getX());
		object.put("y", record.getY());
		object.put("z", record.getZ());
		object.put("value1", record.getOxygen());
		object.put("value2", record.getRate());
		// A missing state is sent as 0; value1 carries the oxygen value and value2 the rate.
		object.put("state", record.getAbnormal() == null ? 0 : record.getAbnormal());
		return object;
	}

	/**
	 * 账号自己的、状态为未同步（stateFlag 1）且动作为actionFlag的记录。
	 */
	@Override
	public List<BloodOxygen> getSource(int actionFlag) {
		if (!isValid()) {
			return null;
		}
		try {
			// This query does not go through ownRecords, because stateFlag must be 1 and
			// actionFlag must equal the argument, so records flagged 1201 come back when that flag
			// is asked for.
			QueryBuilder<BloodOxygen, Integer> builder = dao().queryBuilder();
			builder.orderBy("measureTime", false);
			builder.where().eq("master_account_id", getAccountAttached().getId())
					.and().eq("stateFlag", 1)
					.and().eq("actionFlag", actionFlag)
					.and().eq("isTestCreateData", false);
			return builder.query();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	// ---------------------------------------------------------------- 统计页（StatisticsSource）

	/**
	 * 区间[end - span, end]（秒）内的记录。
	 */
	private List<BloodOxygen> readSpan(long end, long span) {
		// Seconds are scaled to milliseconds here and back in retrieveData, so the bounds come
		// through unchanged, e.g. end 1000 and span 60 read seconds 940..1000.
		return retrieveData((end - span) * 1000L, end * 1000L);
	}

	/**
	 * 区间[end - span, end]（秒）内血氧最高的记录，没有时为null。
	 */
	@Override
	public BloodOxygen queryMax(long end, long span) {
		BloodOxygen max = null;
		for (BloodOxygen record : readSpan(end, span)) {
			// Records without an oxygen value are skipped. The strict comparison keeps the first
			// of equal values, and the list is newest first, so a tie resolves to the newest
			// record.
			if (record.getOxygen() != null && (max == null || record.getOxygen() > max.getOxygen())) {
				max = record;
			}
		}
		return max;
	}

	/**
	 * 区间[end - span, end]（秒）内血氧最低的记录，没有时为null。
	 */
	@Override
	public BloodOxygen queryMin(long end, long span) {
		BloodOxygen min = null;
		for (BloodOxygen record : readSpan(end, span)) {
			// Same rule as queryMax: among equal minimums the newest record is kept.
			if (record.getOxygen() != null && (min == null || record.getOxygen() < min.getOxygen())) {
				min = record;
			}
		}
		return min;
	}

	/**
	 * 区间[end - span, end]（秒）内各状态的次数：abnormal、count。
	 */
	@Override
	public List<HashMap<String, String>> readStatistical(long end, long span, int type) {
		if (!isValid()) {
			return null;
		}
		HashMap<Integer, Integer> counts = new HashMap<Integer, Integer>();
		// Records without a state are left out of the tally, so an empty span gives an empty list.
		for (BloodOxygen record : readSpan(end, span)) {
			if (record.getAbnormal() != null) {
				Integer old = counts.get(record.getAbnormal());
				counts.put(record.getAbnormal(), old == null ? 1 : old + 1);
			}
		}
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		// Rows come out in HashMap key order, so callers get no particular order of states.
		for (Integer state : counts.keySet()) {
			HashMap<String, String> row = new HashMap<String, String>();
			row.put("abnormal", String.valueOf(state));
			row.put("count", String.valueOf(counts.get(state)));
			list.add(row);
		}
		return list;
	}

	// ---------------------------------------------------------------- 代测数据（由GeguaUploadTask反射调用）

	public static String getGeguaSourcePacked(int dataCreateId, ContactPerson contactPerson, int actionFlag) {
		// Returns null both when the query fails and when nothing matches; the contact person must
		// have an owning account, whose id is read without a check.
		List<BloodOxygen> list = null;
		try {
			QueryBuilder<BloodOxygen, Integer> builder = dao().queryBuilder();
			builder.orderBy("measureTime", false);
			builder.where().eq("master_account_id", contactPerson.getBelongAccount().getId())
					.and().eq("master_contact_person_id", contactPerson.getId())
					.and().eq("dataCreateID", dataCreateId)
					.and().eq("stateFlag", 1)
					.and().eq("actionFlag", actionFlag)
					.and().eq("isTestCreateData", true);
			list = builder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (list == null || list.isEmpty()) {
			return null;
		}
		JSONArray jsonArray = new JSONArray();
		try {
			for (BloodOxygen record : list) {
				jsonArray.put(toJson(record));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return jsonArray.toString();
	}

	/**
	 * 代测数据上传完成：把服务器的记录id与状态写回本地的代测记录，并标记为已同步。
	 */
	public static boolean markGeguaRecordUploadComplete(String[] measureUids, int[] recordIds, int[] states) {
		if (measureUids == null || measureUids.length == 0) {
			return false;
		}
		try {
			Dao<BloodOxygen, Integer> dao = dao();
			// recordIds and states are read with the same index, so they must be at least as long
			// as measureUids and in the same order.
			for (int i = 0; i < measureUids.length; i++) {
				QueryBuilder<BloodOxygen, Integer> builder = dao.queryBuilder();
				builder.where().eq("measureUID", measureUids[i])
						.and().eq("isTestCreateData", true)
						.and().ne("actionFlag", 1201);
				BloodOxygen record = builder.queryForFirst();
				// A uid with no matching proxy record is skipped without failing the batch.
				if (record == null) {
					continue;
				}
				// A proxy record whose contact person is gone is deleted instead of being updated.
				if (record.getBelongContactPerson() == null) {
					dao.delete(record);
				} else {
					record.setRecordID(recordIds[i]);
					record.setAbnormal(states[i]);
					record.setActionFlag(1000);
					record.setStateFlag(2);
					dao.createOrUpdate(record);
				}
			}
			// Returns true even when some uids matched nothing; false comes only from empty input
			// or a database error.
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 删除该账号替该联系人代测的全部记录。
	 */
	public static void delGeguaRecordComplete(int accountId, int contactPersonId) {
		try {
			DeleteBuilder<BloodOxygen, Integer> builder = dao().deleteBuilder();
			// Removes the proxy records whatever their actionFlag or stateFlag; a failure is only
			// printed, so the caller gets no signal.
			builder.where().eq("isTestCreateData", true)
					.and().eq("master_account_id", accountId)
					.and().eq("master_contact_person_id", contactPersonId);
			builder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
