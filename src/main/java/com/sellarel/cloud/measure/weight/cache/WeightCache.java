/*
 * Reads and writes weight measurement rows (WeightEntity) through an ORMLite DAO taken from the
 * CloudDatabaseHelper singleton, and turns them into lists, aggregates, per-month statistics and
 * JSON arrays for upload. Instance methods first check isValid() and, in most cases, limit queries
 * to the account returned by getAccountAttached(); the raw SQL queries also drop rows whose
 * actionFlag is 1201 and rows created with isTestCreateData set. Static methods work without an
 * attached account: they handle rows tied to a ContactPerson with isTestCreateData true, mark
 * those rows after upload, and copy all rows back during an upgrade. Raw SQL is built with
 * String.format, and results come back either as String arrays or as Object arrays typed by a
 * DataType list in column order. A SQLException is printed and leads to a null or partly filled
 * result rather than being thrown.
 */
package com.sellarel.cloud.measure.weight.cache;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.sellarel.cloud.datacenter.statistics.StatisticsSource;
import com.sellarel.cloud.measure.MeasureDataProvider;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;
import com.sellarel.mcloud.database.CloudDatabaseHelper;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.base.data.paging.PageWindow;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits isValid(), getAccountAttached() and parameterizedClazz from MeasureDataProvider;
 * readDistinct and queryForRecent pass parameterizedClazz to getDao where the other methods name
 * WeightEntity.class directly.
 */
public class WeightCache extends MeasureDataProvider<WeightEntity, PageKey>
		implements StatisticsSource<WeightEntity> {

	public WeightEntity readYearMonthMin(int year, int month) {
		return null;
	}

	/**
	 * Finds a row by measureUID alone, with no account filter, skipping rows whose actionFlag is
	 * 1201. Returns the first match, or null when nothing matches, the provider is not valid, or
	 * the query fails.
	 */
	public WeightEntity read(String measureUID) {
		if (!isValid())
			return null;

		WeightEntity entity = null;

		try {
			Dao<WeightEntity, Integer> dao = CloudDatabaseHelper.getInstance().getDao(WeightEntity.class);
			QueryBuilder<WeightEntity, Integer> builder = dao.queryBuilder();
			Where<WeightEntity, Integer> where = builder.where();
			where.eq("measureUID", measureUID);
			where.and();
			where.ne("actionFlag", 1201);
			List<WeightEntity> list = dao.query(builder.prepare());
			if (list != null && list.size() > 0) {
				entity = list.get(0);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return entity;
	}

	/**
	 * Returns the attached account's rows with stateFlag 1, actionFlag equal to state and
	 * isTestCreateData false, newest measureTime first. Returns null when the provider is not
	 * valid or the query throws.
	 */
	@Override
	public List<WeightEntity> getSource(int state) {

		if (!isValid())
			return null;

		List<WeightEntity> result = null;

		try {
			Dao<WeightEntity, Integer> dao = CloudDatabaseHelper.getInstance().getDao(WeightEntity.class);
			QueryBuilder<WeightEntity, Integer> builder = dao.queryBuilder();
			builder.orderBy("measureTime", false);

			Where<WeightEntity, Integer> where = builder.where();

			where.eq("master_account_id", getAccountAttached().getId());

			where.and();
			where.eq("stateFlag", 1);
			where.and();
			where.eq("actionFlag", state);
			where.and();
			where.eq("isTestCreateData", false);

			result = dao.query(builder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Builds the upload JSON array with one object per entity; the abnormal value goes under
	 * "state", the weight under "value1" and getArrayValues() under "values". Null or empty input
	 * returns null, and a JSONException also leaves the result null.
	 */
	@Override
	public String packAdd(List<WeightEntity> source) {
		String result = null;
		if (source == null || source.size() == 0)
			return result;

		JSONArray array = new JSONArray();

		try {

			for (WeightEntity weight : source) {

				JSONObject json = new JSONObject();
				json.put("measureuid", weight.getMeasureUID());
				json.put("source", weight.getSource());
				json.put("readme", weight.getReadme());

				json.put("x", weight.getX());
				json.put("y", weight.getY());
				json.put("z", weight.getZ());

				json.put("state", weight.getAbnormal());
				json.put("value1", weight.getWeight());
				json.put("values", weight.getArrayValues());

				array.put(json);
			}
			result = array.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Counts the account's rows per abnormal value inside a time window; the type argument is not
	 * read.
	 */
	@Override
	public List<HashMap<String, String>> readStatistical(long start, long end,
			int type) {
		if (!isValid())
			return null;

		String sqlFormat = "SELECT abnormal, count(abnormal)  FROM WeightEntity WHERE measureTime between %d and %d AND master_account_id=%d   AND isTestCreateData = 0 and actionFlag <> %d  %s GROUP BY abnormal;";

		// The window is [start - end, start], so end acts as a span back from start: start=1000
		// and end=300 select measureTime between 700 and 1000.
		long startM = start - end;
		long endM = start;

		List<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();

		try {
			Dao<WeightEntity, Integer> dao = CloudDatabaseHelper.getInstance().getDao(WeightEntity.class);
			int accountid = getAccountAttached().getId();

			List<String[]> rawResult = dao.queryRaw(
					String.format(Locale.CHINA, sqlFormat, startM, endM,
							accountid, 1201, ""))
					.getResults();

			if (rawResult != null) {

				int length = rawResult.size();
				for (int i = 0; i < length; i++) {
					String[] data = rawResult.get(i);
					HashMap<String, String> map = new HashMap<String, String>();
					// Counts below ten get a leading zero, so "7" becomes "07" while "12" stays as
					// it is.
					if (Integer.valueOf(data[1]) < 10) {
						map.put("count", "0" + data[1]);
					} else {
						map.put("count", data[1]);
					}
					map.put("abnormal", data[0]);
					result.add(map);
				}

				return result;
			} else {
				return null;
			}

		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the heaviest row in the window [start - end, start] for the attached account.
	 */
	@Override
	public WeightEntity queryMax(long start, long end) {

		if (!isValid())
			return null;

		// In SQLite the bare measureUID and id next to MAX(weight) are taken from the row that
		// holds the maximum; the inner query filters by account, and the outer WHERE applies the
		// time window.
		String sqlFormat = "SELECT MAX(weight), measureUID,id  FROM (SELECT SUBSTR(measureTimeHelp , 5, 2 ) AS MONTH , SUBSTR(measureTimeHelp , 1, 4 ) AS YEAR , * FROM WeightEntity WHERE master_account_id ='%d'  AND isTestCreateData = 0 AND actionFlag<> %d %s ORDER BY measureTimeHelp DESC) AS total WHERE measureTime between %d and %d ;";

		long startM = start - end;
		long endM = start;
		WeightEntity weightEntity = null;

		try {
			Dao<WeightEntity, Integer> dao = CloudDatabaseHelper.getInstance().getDao(WeightEntity.class);
			int accountid = getAccountAttached().getId();

			List<String[]> rawResult = dao.queryRaw(
					String.format(sqlFormat, accountid, 1201, "",
							startM, endM)).getResults();

			// An aggregate query with no matching rows still returns one row whose values are
			// NULL, so the caller then gets an empty WeightEntity rather than null; null comes
			// back only when the provider is not valid or the query throws.
			if (rawResult != null && rawResult.size() > 0) {
				String[] data = rawResult.get(0);
				weightEntity = new WeightEntity();
				if (data[0] != null) {
					weightEntity.setWeight(Float.valueOf(data[0]));
					weightEntity.setMeasureUID(String.valueOf(data[1]));
					weightEntity.setId(Integer.valueOf(data[2]));
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return weightEntity;
	}

	/**
	 * Same as queryMax but uses MIN(weight), so it returns the lightest row in the window [start -
	 * end, start], with the same empty-entity result when no rows match.
	 */
	@Override
	public WeightEntity queryMin(long start, long end) {

		if (!isValid())
			return null;

		String sqlFormat = "SELECT MIN(weight), measureUID,id  FROM (SELECT SUBSTR(measureTimeHelp , 5, 2 ) AS MONTH , SUBSTR(measureTimeHelp , 1, 4 ) AS YEAR , * FROM WeightEntity WHERE master_account_id ='%d'  AND isTestCreateData = 0 AND actionFlag<> %d %s ORDER BY measureTimeHelp DESC) AS total WHERE measureTime between %d and %d ;";

		long startM = start - end;
		long endM = start;
		WeightEntity weightEntity = null;

		try {
			Dao<WeightEntity, Integer> dao = CloudDatabaseHelper.getInstance().getDao(WeightEntity.class);
			int accountid = getAccountAttached().getId();

			List<String[]> rawResult = dao.queryRaw(
					String.format(sqlFormat, accountid, 1201, "",
							startM, endM)).getResults();

			if (rawResult != null && rawResult.size() > 0) {
				String[] data = rawResult.get(0);
				weightEntity = new WeightEntity();
				if (data[0] != null) {
					weightEntity.setWeight(Float.valueOf(data[0]));
					weightEntity.setMeasureUID(String.valueOf(data[1]));
					weightEntity.setId(Integer.valueOf(data[2]));
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return weightEntity;

	}

	/**
	 * 按年统计每个月的测量次数与异常次数
	 * 
	 * @param year
	 *            年份
	 * @return 每月一条记录：month、all_count、exception_count
	 */

	public List<HashMap<String, String>> readStatListByYear(int year) {
		// Returns one map per month label, including months with no data, newest month first.
		if (!isValid())
			return null;

		List<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>(); // 数据库查询结果集组合
		int accountid = getAccountAttached().getId();
		String sqlAll = "SELECT D.MONTH,IFNULL(C.MEASURECOUNT,0) AS MEASURECOUNT,IFNULL(C.ABNORMALCOUNT,0) AS ABNORMALCOUNT FROM (";
		String[] monthLabels = null;
		// For the current year only months up to getCurrentMonth() + 1 are listed: if that method
		// returns 4, the labels run from 01 to 05. Any other year gets all twelve.
		if (year == DateUtils.getCurrentYear()) {
			monthLabels = new String[DateUtils.getCurrentMonth() + 1];
		} else {
			monthLabels = new String[12];
		}
		for (int i = 0; i < monthLabels.length; i++) {
			// Labels are zero-padded to two characters so they match substr(measureTimeHelp, 5,
			// 2): index 8 gives "09", index 9 gives "10".
			if (i < 9) {
				monthLabels[i] = "0" + (i + 1);
			} else {
				monthLabels[i] = String.valueOf(i + 1);
			}
			// Only the first SELECT names the MONTH column; the UNION ALL parts inherit it, which
			// builds a derived table D with one row per label.
			if (i == 0) {
				sqlAll += "SELECT '" + monthLabels[i] + "' AS MONTH ";
			} else {
				sqlAll += " UNION ALL SELECT '" + monthLabels[i] + "'";
			}

		}

		// ------------ GET ALL MEASUREDATA -----------//
		String sqlFormat = sqlAll
				+ ") AS D LEFT OUTER JOIN (SELECT A.MEASURECOUNT, A.MONTH, IFNULL(B.ABNORMALCOUNT,0) AS ABNORMALCOUNT FROM   (SELECT COUNT(MONTH) AS MEASURECOUNT,"
				+ "   MONTH FROM  (  SELECT substr(measureTimeHelp , 5, 2 )  AS MONTH  FROM  WeightEntity  WHERE master_account_id = %d AND actionFlag <> %d AND isTestCreateData = 0  AND substr(measureTimeHelp,1,4) = '%d' %s )  GROUP BY MONTH )  AS A LEFT OUTER JOIN  "
				// ------------ GET ABNORMAL MEASUREDATA -----------//
				+ "(SELECT COUNT(MONTH) AS ABNORMALCOUNT, MONTH FROM ("
				+ "  SELECT substr(measureTimeHelp , 5, 2 )  AS MONTH , abnormal  FROM  WeightEntity   WHERE master_account_id = %d AND actionFlag <> %d AND isTestCreateData = 0"
				+ " AND substr(measureTimeHelp,1,4) = '%d' %s) WHERE abnormal !=%d GROUP BY MONTH)  AS B ON A.MONTH = B.MONTH "
				+ ")AS C ON D.MONTH = C.MONTH ORDER BY D.MONTH DESC";

		// Arguments follow the placeholders in order: the first account, flag, year and filter
		// fill the total-count subquery, the second set fills the abnormal-count subquery, and the
		// last value, 2, is the abnormal value left out of the abnormal count. The LEFT JOINs and
		// IFNULL turn months with no rows into counts of 0.
		String sql = String.format(sqlFormat, accountid, 1201,
				year, "", accountid, 1201, year, "",
				2);
		// ---- query database-----------//
		Dao<WeightEntity, Integer> dao;

		// ---- get result array -------// 0 = MONTH, 1 = MEASURECOUNT, 2 = ABNORMALCOUNT
		try {
			dao = CloudDatabaseHelper.getInstance().getDao(WeightEntity.class);
			List<String[]> data = dao.queryRaw(sql).getResults();
			// Columns come back as month, total count and abnormal count, and they are stored
			// under month, all_count and exception_count.
			for (int i = 0; i < data.size(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				String[] row = data.get(i);
				map.put("month", row[0]);
				map.put("all_count", row[1]);
				map.put("exception_count", row[2]);
				result.add(map);

			}
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
		return result;
	}

	/**
	 * 按月统计各异常类型的测量次数
	 * 
	 * @param year
	 *            年份
	 * @param month
	 *            月份
	 * @return 每种异常类型一条记录：abnormal、count
	 */
	public List<HashMap<String, String>> readStatListByMonth(int year, int month) {
		// Counts rows per abnormal value for one calendar month, matching the first four
		// characters of measureTimeHelp to the year and the next two to the month.
		if (!isValid())
			return null;

		String monthString;
		// Pads single-digit months so that 3 becomes "03" and matches the two-character substring.
		if (month < 10) {
			monthString = "0" + month;
		} else {
			monthString = "" + month;
		}
		List<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>(); // 数据库查询结果集组合
		String sqlFormat = "SELECT abnormal, count(abnormal)  FROM WeightEntity WHERE SUBSTR( measureTimeHelp,1,4 ) = '%d' AND SUBSTR( measureTimeHelp,5,2 ) = '%s' AND master_account_id=%d   AND isTestCreateData = 0 and actionFlag <> %d  %s GROUP BY abnormal;";
		try {
			Dao<WeightEntity, Integer> dao = CloudDatabaseHelper.getInstance().getDao(WeightEntity.class);
			int accountid = getAccountAttached().getId();
			List<String[]> data = dao.queryRaw(
					String.format(sqlFormat, year, monthString, accountid,
							1201, "")).getResults();
			if (data != null) {
				for (int i = 0; i < data.size(); i++) {
					String[] row = data.get(i);
					HashMap<String, String> map = new HashMap<String, String>();

					// The same zero-padding of counts as readStatistical: a count of 4 is stored
					// as "04".
					if (Integer.valueOf(row[1]) < 10) {
						map.put("count", "0" + row[1]);
					} else {
						map.put("count", row[1]);
					}
					map.put("abnormal", row[0]);
					result.add(map);
				}
			} else {
				return null;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
		return result;
	}

	/**
	 * Returns the measureTime of the row that sorts first by measureTimeHelp for the attached
	 * account, or null when there are no rows, the provider is not valid, or the query fails.
	 */
	public Long readFirstMeasureTime() {
		if (!isValid())
			return null;

		String sqlFormat = "SELECT measureTime FROM WeightEntity WHERE master_account_id = %d   AND isTestCreateData = 0  AND actionFlag <> %d %s ORDER BY measureTimeHelp ASC LIMIT 1;";

		Long result = null;
		Dao<WeightEntity, Integer> dao;

		try {
			int accountid = getAccountAttached().getId();
			dao = CloudDatabaseHelper.getInstance().getDao(WeightEntity.class);

			List<String[]> data = dao.queryRaw(
					String.format(sqlFormat, accountid, 1201, ""))
					.getResults();
			if (data != null && data.size() > 0) {
				result = Long.valueOf(data.get(0)[0]);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 
	 * @param year
	 * @param month
	 * @return 某年的某月的数据集合，按测量时间倒序。
	 */
	public List<WeightEntity> readMonthlyAllData(Integer year, Integer month) {
		// Returns an empty list when the month has no rows, and null when the provider is not
		// valid or the query throws.
		if(!isValid())
			return null;
		
		List<WeightEntity> result = null;
		int accountid = getAccountAttached().getId();
		String monthString;
		if (month < 10) {
			monthString = "0" + month;
		} else {
			monthString = String.valueOf(month);
		}

		// The inner query splits measureTimeHelp into a year (characters 1–4) and a month
		// (characters 5–6), and the outer query filters on them; both flags are written as quoted
		// literals here.
		String sqlFormat = "SELECT valueJson,weight,abnormal,readme,recordID,measureUID,id  FROM ( SELECT substr(measureTimeHelp , 5, 2 ) AS month,substr(measureTimeHelp,1,4) AS year ,* FROM WeightEntity WHERE master_account_id='%d'  AND isTestCreateData = 0 AND actionFlag <> '%d' %s )  AS total WHERE  year ='%d' AND month  = '%s' ORDER BY measureTime DESC;";

		try {
			Dao<WeightEntity, Integer> dao = CloudDatabaseHelper.getInstance().getDao(WeightEntity.class);


			// The DataType list must match the seven selected columns in order, so that valueJson
			// arrives as byte[], weight as Float and the ids as Integer.
			GenericRawResults<Object[]> genericRawResults = dao.queryRaw(String
					.format(Locale.CHINA, sqlFormat, accountid,
							1201, "", year, monthString),
					new DataType[] { DataType.BYTE_ARRAY, DataType.FLOAT, DataType.INTEGER,
					DataType.STRING, DataType.INTEGER, DataType.STRING,
					DataType.INTEGER });

			List<Object[]> data = genericRawResults.getResults();
			if (data != null) {
				result = new ArrayList<WeightEntity>();
				Object[] db = null;
				for (int i = 0, j = data.size(); i < j; i++) {
					db = data.get(i);
					WeightEntity weight = new WeightEntity();
					// valueJson, weight and recordID are copied only when they are not null;
					// abnormal, readme, measureUID and id are passed through as they are.
					if (db[0] != null) {
						weight.setValue((byte[]) db[0]);
					}
					if (db[1] != null) {
						weight.setWeight((Float) db[1]);
					}
					weight.setAbnormal((Integer) db[2]);
					weight.setReadme((String) db[3]);
					if (db[4] != null) {
						weight.setRecordID((Integer) db[4]);
					}
					weight.setMeasureUID((String) db[5]);
					weight.setId((Integer) db[6]);

					result.add(weight);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Loads every WeightEntity row with no account or flag filter, for runUpgradeDataTransfer to
	 * write back; returns null if the read fails.
	 */
	public static List<WeightEntity> prepareUpgradeData() {
		List<WeightEntity> result = null;
		try {
			result = CloudDatabaseHelper.getInstance().getDao(WeightEntity.class).queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Writes each element back with createOrUpdate, so existing ids are updated and new ones
	 * inserted. Only the first element's type is checked before all elements are cast, and null or
	 * empty input does nothing.
	 */
	public static void runUpgradeDataTransfer(Object[] data, Integer vefFrom,
			Integer verTo) {
		if (data == null || data.length <= 0) {

		} else if (data[0] instanceof WeightEntity) {
			try {
				Dao<WeightEntity, Integer> dao = CloudDatabaseHelper.getInstance().getDao(WeightEntity.class);
				// A SQLException from any element ends the loop, so later elements are not
				// written.
				for (Object item : data) {
					dao.createOrUpdate((WeightEntity) item);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Packs the rows from getGeguaSource into the same JSON layout as packAdd and logs how many
	 * there are. Returns null when there are no rows or a JSONException occurs; citizen must be
	 * non-null.
	 */
	public static String getGeguaSourcePacked(int actionFlag,
			ContactPerson citizen, int flag) {

		List<WeightEntity> entitys = getGeguaSource(actionFlag, citizen, flag);
		if (entitys != null && entitys.size() > 0) {
			Log.v(WeightCache.class.getSimpleName(),
					"[代测数据同步][" + actionFlag + "]替<"
							+ citizen.getContactPersonID() + ">代测的数据条目为："
							+ entitys.size() + "条");

			JSONArray array = new JSONArray();

			try {

				for (WeightEntity weight : entitys) {

					JSONObject json = new JSONObject();
					json.put("measureuid", weight.getMeasureUID());
					json.put("source", weight.getSource());
					json.put("readme", weight.getReadme());

					json.put("x", weight.getX());
					json.put("y", weight.getY());
					json.put("z", weight.getZ());

					json.put("value1", weight.getWeight());
					json.put("values", weight.getArrayValues());

					json.put("state", weight.getAbnormal());

					array.put(json);
				}

				return array.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * The actionFlag argument is matched against the dataCreateID column, while flag is matched
	 * against actionFlag. Rows must belong to the citizen's account and contact person, have
	 * stateFlag 1 and isTestCreateData true, and come back newest first.
	 */
	public static List<WeightEntity> getGeguaSource(int actionFlag,
			ContactPerson citizen, int flag) {
		List<WeightEntity> result = null;
		try {
			Dao<WeightEntity, Integer> dao = CloudDatabaseHelper.getInstance().getDao(WeightEntity.class);
			QueryBuilder<WeightEntity, Integer> builder = dao.queryBuilder();
			builder.orderBy("measureTime", false);
			Where<WeightEntity, Integer> where = builder.where();

			where.eq("master_account_id", citizen.getBelongAccount().getId());
			where.and();

			where.eq("master_contact_person_id", citizen.getId());
			where.and();

			where.eq("dataCreateID", actionFlag);
			where.and();

			where.eq("stateFlag", 1);
			where.and();

			where.eq("actionFlag", flag);
			where.and();

			where.eq("isTestCreateData", true);
			result = dao.query(builder.prepare());

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The three arrays are read in parallel by index, so recordIDs and abnormals must be at least
	 * as long as measureUIDs.
	 */
	public static boolean markGeguaRecordUploadComplete(String[] measureUIDs,
			int[] recordIDs, int[] abnormals) {
		if (measureUIDs == null || measureUIDs.length == 0)
			return false;

		boolean boo = false;

		// Each UID is handled in its own try block, so a failure on one UID does not stop the
		// rest.
		for (int i = 0; i < measureUIDs.length; i++) {
			try {
				Dao<WeightEntity, Integer> dao = CloudDatabaseHelper.getInstance().getDao(WeightEntity.class);
				QueryBuilder<WeightEntity, Integer> builder = dao.queryBuilder();
				Where<WeightEntity, Integer> where = builder.where();
				where.eq("measureUID", measureUIDs[i]);
				where.and();
				where.eq("isTestCreateData", true);
				where.and();
				where.ne("actionFlag", 1201);
				WeightEntity real = dao.queryForFirst(builder.prepare());
				if (real != null) {

					// A row with no owning contact person is deleted; any other row takes its
					// server recordID and abnormal value and is saved with actionFlag 1000 and
					// stateFlag 2.
					if (real.getBelongContactPerson() == null) {
						dao.delete(real);
					} else {
						real.setRecordID(recordIDs[i]);
						real.setAbnormal(abnormals[i]);
						real.setActionFlag(1000);
						real.setStateFlag(2);
						dao.createOrUpdate(real);
					}
				}
				// Set after any lookup that does not throw, even when no row was found, so true
				// means at least one UID was processed without a SQLException.
				boo = true;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return boo;
	}

	/**
	 * Returns at most one row per distinct first eight characters of measureUID inside the page
	 * window, newest prefix first.
	 */
	@Override
	public List<WeightEntity> readDistinct(PageWindow<PageKey> pageWindow) {
		if (!isValid())
			return null;

		// A negative limit returns null before any query runs.
		if(pageWindow == null || pageWindow.getLimit() < 0)
			return null;
		
		List<WeightEntity> result = null;
		Object[] db;
		Dao<WeightEntity, Integer> dao;
		GenericRawResults<Object[]> genericRawResults;
		try {
			int accountId = getAccountAttached().getId();
			// The window is measureTime greater than lowerBound and at most upperBound, taken from
			// PageKey; with GROUP BY sub_date, SQLite picks the non-aggregated columns from some
			// row of each group.
			String sqlFormat = "SELECT substr(measureUID ,1, 8) as sub_date,valueJson,weight,abnormal,readme,recordID,measureUID,id,measureTime FROM WeightEntity WHERE master_account_id='%d'  AND isTestCreateData = 0 AND actionFlag <> '%d' and measuretime>%d and measuretime<=%d  group by sub_date ORDER BY sub_date DESC limit %d";
			
			dao = CloudDatabaseHelper.getInstance().getDao(parameterizedClazz);
			genericRawResults = dao.queryRaw(
					String.format(Locale.CHINA, sqlFormat, accountId,
							1201, PageKey.lowerBound(pageWindow), PageKey.upperBound(pageWindow),
							pageWindow.getLimit()), new DataType[] { DataType.STRING,
					DataType.BYTE_ARRAY, DataType.FLOAT, DataType.INTEGER,
					DataType.STRING, DataType.INTEGER, DataType.STRING,
					DataType.INTEGER,DataType.LONG });

			// The list is created before the rows are read, so an empty page gives an empty list,
			// and only a SQLException gives null.
			result = new ArrayList<WeightEntity>();
			List<Object[]> data = genericRawResults.getResults();
			if (data != null) {
				for (int i = 0, j = data.size(); i < j; i++) {
					db = data.get(i);
					WeightEntity weight = new WeightEntity();
					// The columns are shifted by one compared with readMonthlyAllData because
					// column 0 is sub_date; sub_date and measureTime are fetched but not copied
					// into the entity.
					if (db[1] != null) {
						weight.setValue((byte[]) db[1]);
					}
					if (db[2] != null) {
						weight.setWeight((Float) db[2]);
					}
					weight.setAbnormal((Integer) db[3]);
					weight.setReadme((String) db[4]);
					if (db[5] != null) {
						weight.setRecordID((Integer) db[5]);
					}
					weight.setMeasureUID((String) db[6]);
					weight.setId((Integer) db[7]);

					result.add(weight);
				}
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
			result = null;
		}

		return result;
	}

	/**
	 * Heaviest weight among the most recent instanceId rows, via a descending sort.
	 */
	@Override
	public WeightEntity readMax(int instanceId) {
		return queryForRecent(instanceId, "desc");
	}

	/**
	 * Lightest weight among the most recent instanceId rows, via an ascending sort.
	 */
	@Override
	public WeightEntity readMin(int instanceId) {
		return queryForRecent(instanceId, "asc");
	}
	

	
	// 在最近的 instanceId 条记录中取体重最大或最小的一条
		/**
		 * @param instanceId
		 *            参与比较的最近记录条数
		 * @param ascOrDesc 
		 * 			"asc" 取最小值, "desc" 取最大值
		 * @return 没有记录时返回 null
		 */
		private WeightEntity queryForRecent(int instanceId, String ascOrDesc) {
			// weight，measureUID，id
			if (!isValid())
				return null;
			
			WeightEntity result = null;
			Object[] db;
			Dao<WeightEntity, Integer> dao;
			GenericRawResults<Object[]> genericRawResults;
			try {
				int accountId = getAccountAttached().getId();
				// The inner query keeps the instanceId newest rows; GROUP BY weight merges equal
				// weights, and the outer sort keeps the first one. For weights 60, 62, 61, 62 and
				// 59 with instanceId 5, "desc" returns 62 and "asc" returns 59.
				String sqlFormat = "SELECT weight,measureUID,id FROM (select * from WeightEntity WHERE master_account_id='%d'  AND isTestCreateData = 0 AND actionFlag <> '%d' order by measuretime desc limit %d) group by weight ORDER BY weight %s limit 1";
				
				dao = CloudDatabaseHelper.getInstance().getDao(parameterizedClazz);
				// ascOrDesc is written into the SQL text as it is, so callers must pass only "asc"
				// or "desc", as readMax and readMin do.
				genericRawResults = dao.queryRaw(
						String.format(Locale.CHINA, sqlFormat, accountId,
								1201, instanceId, ascOrDesc), new DataType[] { DataType.FLOAT, DataType.STRING, DataType.INTEGER });

				result = new WeightEntity(); // 新建实例，里面的属性都是默认值
				List<Object[]> data = genericRawResults.getResults();
				// With no rows the entity created above is replaced by null, so callers can tell
				// an empty history from a real row.
				if (data != null && data.size() >= 1) {
					db = data.get(0); // 取第0位的值
					if (db[0] != null) {
						result.setWeight((Float) db[0]);
					}

					result.setMeasureUID((String) db[1]);
					result.setId((Integer) db[2]);
				} else {
					result = null;
				}
			} catch (SQLException e1) {
				e1.printStackTrace();
				result = null;
			}

			return result;
		}
	
}
