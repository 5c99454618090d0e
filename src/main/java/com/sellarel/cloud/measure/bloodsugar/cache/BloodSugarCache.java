/*
 * Reads, aggregates, deletes and packages blood-sugar rows through an ORMLite DAO obtained from
 * CloudDatabaseHelper, often by building raw SQLite text. Most instance methods first check
 * isValid(), scope the query to the attached account's id, and skip rows whose actionFlag is 1201
 * or whose isTestCreateData is set. Many queries slice measureTimeHelp: characters 1–4 are matched
 * to the year, 5–6 to the zero-padded month and 7–8 to the day. Raw rows come back as String
 * arrays indexed in SELECT order, and each method parses them into BloodSugar beans or string
 * maps. getSourcePacked routes getSource output to packAdd or packDelete, while the static helpers
 * read, rewrite or delete rows with isTestCreateData set that belong to a contact person.
 */
package com.sellarel.cloud.measure.bloodsugar.cache;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.store.query.ListPacker;
import com.sellarel.cloud.base.store.query.PageSource;
import com.sellarel.cloud.datacenter.statistics.StatisticsSource;
import com.sellarel.cloud.measure.GeguaDataController;
import com.sellarel.cloud.measure.MeasureDataProvider;
import com.sellarel.framework.Logger;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.database.CloudDatabaseHelper;
import com.sellarel.mcloud.util.UnitConverter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the paging, packing and statistics source for BloodSugar. Its query methods return
 * null (or -1 for the counters) when isValid() fails, before any account id is read.
 */
public class BloodSugarCache extends MeasureDataProvider<BloodSugar, PageKey>
		implements PageSource<BloodSugar>, ListPacker<BloodSugar, String>,
		StatisticsSource<BloodSugar> {

	/**
	 * 统计类型：餐前 / 餐后
	 */
	public static final int ISTATISTICAL_TYPE_BEFORE_MEAL = 1;
	/**
	 * readStatistical switches on these two values to pick the measureState set it filters on; any
	 * other value applies no state filter.
	 */
	public static final int ISTATISTICAL_TYPE_AFTER_MEAL = 2;

	/**
	 * Joins the non-null record IDs with commas, so IDs [5, null, 9] give "5,9". Returns null for
	 * a null or empty list, or when every ID is null, because result is only created at the first
	 * non-null ID.
	 */
	@Override
	public String packDelete(List<BloodSugar> list) {
		String result = null;
		if (list != null && list.size() != 0) {
			boolean isFirst = true;
			for (BloodSugar bloodSugar : list) {
				Integer RecordID = bloodSugar.getRecordID();
				if (null != RecordID) {
					if (isFirst) {
						result = new String("");
						result += RecordID;
						isFirst = false;
					} else {
						result += ",";
						result += RecordID;
					}
				}
			}
		}
		return result;
	}

	public BloodSugar readYearMonthMin(int year, int month) {
		return null;
	}

	/**
	 * 根据uid读取对象
	 */
	public BloodSugar read(String uid) {
		BloodSugar bloodSugar = null;
		if (!isValid())
			return bloodSugar;

		try {
			Dao<BloodSugar, Integer> dao = CloudDatabaseHelper.getInstance()
					.getDao(BloodSugar.class);
			QueryBuilder<BloodSugar, Integer> builder = dao.queryBuilder();
			Where<BloodSugar, Integer> where = builder.where();
			where.eq("measureUID", uid);
			where.and();
			where.ne("actionFlag", 1201);
			PreparedQuery<BloodSugar> preparedQuery = builder.prepare();

			List<BloodSugar> results = dao.query(preparedQuery);
			if (null != results && results.size() > 0) {
				bloodSugar = results.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return bloodSugar;
	}

	/**
	 * 查询当前血糖测量年统计结果 返回每个月的统计：总次数、危险数
	 * 
	 * @param year
	 *            当前年份
	 * @return List<HashMap<String, String>> key:month--表示月份格式为：01,
	 *         06,11,12等等 value:all_count--该月总测量次数;
	 *         exception_count--该月危险测量次数
	 *         当前年份不含未来的月份
	 */
	public List<HashMap<String, String>> readStatListByYear(int year) {

		// Builds one derived table listing every month to report and left-joins the per-month
		// counts onto it. Months with no measurements still appear with counts of "0". Rows are
		// sorted by month descending, so a past year yields twelve maps from "12" down to "01".
		if (!isValid())
			return null;

		List<HashMap<String, String>> list = null;

		list = new ArrayList<HashMap<String, String>>();

		int id = getAccountAttached().getId();
		String[] months = null;
		String SQL = "SELECT D.MONTH,IFNULL(C.MEASURECOUNT,0) AS MEASURECOUNT,IFNULL(C.ABNORMALCOUNT,0) AS ABNORMALCOUNT FROM (";

		// 得到截止到当前的月份列表
		if (year == DateUtils.getCurrentYear()) {
			// Only for the current year is the list cut to getCurrentMonth()+1 entries; every
			// other year, past or future, gets all twelve months.
			months = new String[DateUtils.getCurrentMonth() + 1];
		} else {
			months = new String[12];
		}

		// 当月份未达到10月时，手动添加前缀"0"
		for (int i = 0; i < months.length; i++) {
			// Indexes 0–8 become "01"–"09" and 9–11 become "10"–"12". This matches the
			// two-character month slice of measureTimeHelp, so the join on MONTH lines up.
			if (i < 9) {
				months[i] = "0" + (i + 1);
			} else {
				months[i] = String.valueOf(i + 1);
			}

			if (i == 0) {

				// Only the first SELECT names the column MONTH; the UNION ALL arms take their
				// column name from it.
				SQL += ("SELECT '" + months[i] + "' AS MONTH ");

			} else {
				SQL += (" UNION ALL " + "SELECT '" + months[i] + "'");
			}

		}

		// Subquery A counts all of the month's rows and B counts the rows whose abnormal differs
		// from 4. A left join on month keeps months that have measurements but no such rows, with
		// IFNULL turning the missing count into 0. The arguments fill the placeholders in order:
		// account id, 1201 and year for A, the same three for B, then 4.
		SQL += String
				.format(") AS D LEFT OUTER JOIN (SELECT A.MEASURECOUNT, A.MONTH, IFNULL(B.ABNORMALCOUNT,0) AS ABNORMALCOUNT FROM   (SELECT COUNT(MONTH) AS MEASURECOUNT,   MONTH FROM  (  "
						+ "SELECT substr(measureTimeHelp , 5, 2 )  AS MONTH  "
						+ "FROM  BloodSugar  "
						+ "WHERE master_account_id = %d AND actionFlag<> %d and isTestCreateData = 0  "
						+ "AND  substr(measureTimeHelp,1,4) = '%d' "
						+ ")  GROUP BY MONTH )  "
						+ "AS A LEFT OUTER JOIN  ("
						+ "SELECT COUNT(MONTH) AS ABNORMALCOUNT, MONTH FROM (  "
						+ "SELECT substr(measureTimeHelp , 5, 2 )  AS MONTH , abnormal  "
						+ "FROM  BloodSugar   "
						+ "WHERE master_account_id = %d AND actionFlag<> %d AND isTestCreateData = 0 "
						+ "AND  substr(measureTimeHelp,1,4) = '%d' "
						+ "AND isTestCreateData = 0  ) WHERE abnormal !=%d GROUP BY MONTH)  "
						+ "AS B ON A.MONTH = B.MONTH )AS C ON D.MONTH = C.MONTH ORDER BY D.MONTH DESC",
						id, 1201, year, id, 1201, year, 4);

		try {
			Dao<BloodSugar, Integer> dao = CloudDatabaseHelper.getInstance()
					.getDao(BloodSugar.class);
			Logger.trace("sugartrace", SQL);

			GenericRawResults<String[]>  genericRawResults = dao.queryRaw(SQL);
			List<String[]> query = genericRawResults.getResults();

			for (int i = 0; i < query.size(); i++) {

				HashMap<String, String> hash = new HashMap<String, String>();

				String[] item = query.get(i);
				hash.put("month", item[0]);
				hash.put("all_count", item[1]);
				hash.put("exception_count", item[2]);

				list.add(hash);
			}

		} catch (SQLException e) {
			// Any SQL failure returns null, not a partial list, so callers can tell an error from
			// an empty year.
			list = null;
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * 获取特定年月的限定条件的血糖数据，每天取一条 measureState可以为NULL，表示不进行限定
	 * 
	 * @param year
	 *            年份
	 * @param month
	 *            月份
	 * @param measureState
	 *            可为NULL，表示不进行限定
	 */
	public List<BloodSugar> readMonthlyLimitData(Integer year, Integer month,
			Integer measureState) {

		if (!isValid())
			return null;

		int id = getAccountAttached().getId();

		// Pads the month to two characters (3 → "03", 11 → "11") so it can be compared with the
		// substr of measureTimeHelp.
		String newMonth = String.valueOf(month);
		if (month < 10) {
			newMonth = "0" + month;
		}

		// The inner query tags each row with its eight-character day key and sorts by time; the
		// outer GROUP BY day then returns one row per day. The trailing %s slot takes an optional
		// extra condition.
		String SQL = "select value1,measureUID, abnormal,measureState,readme from   ( "
				+ "SELECT  substr(measureTimeHelp , 1, 8 ) as day,*  from BloodSugar "
				+ "where substr(measureTimeHelp,1,4) = '%d' AND substr(measureTimeHelp , 5, 2 ) = '%s'"
				+ " AND master_account_id=%d  AND actionFlag <> %d AND isTestCreateData = 0 %s  order by measureTimeHelp asc) "
				+ "group by day ";

		// 存在条件限定时拼接条件语句(注意条件语句以空格分割)
		String condition = "";
		// The condition begins with a space so it does not run into the preceding "= 0" when it is
		// spliced in.
		if (measureState != null) {
			condition = " and measureState = " + measureState;
			SQL = String.format(SQL, year, newMonth, id, 1201, condition);
		}else {
			
			SQL = String.format(SQL, year, newMonth, id, 1201, "");
		}

		List<BloodSugar> list = null;
		list = new ArrayList<BloodSugar>();
		try {
			Dao<BloodSugar, Integer> dao = CloudDatabaseHelper.getInstance()
					.getDao(BloodSugar.class);
			GenericRawResults<String[]>  genericRawResults = dao.queryRaw(SQL);
			List<String[]> query = genericRawResults.getResults();
			if (null != query) {
				for (String[] strings : query) {
					String value = strings[0];
					// Days whose value1 is null are skipped, so Float.valueOf never receives null.
					if (null == value) {
						continue;
					}

					BloodSugar data = new BloodSugar();
					data.setSugar(Float.valueOf(strings[0]));
					data.setMeasureUID(String.valueOf(strings[1]));

					// abnormal and measureState are set only when the column holds text; otherwise
					// abnormal keeps its default and measureState is set to null.
					if (!TextUtils.isEmpty(strings[2])) {
						data.setAbnormal(Integer.valueOf(strings[2]));
					}

					Integer result_measureState = null;

					if (!TextUtils.isEmpty(strings[3])) {
						result_measureState = Integer.valueOf(strings[3]);
					}
					data.setMeasureState(result_measureState);

					data.setReadme(strings[4]);

					list.add(data);

				}

			}
		} catch (SQLException e) {

			e.printStackTrace();
		}

		return list;
	}

	/**
	 * 通过年月来查询当月每天各个测量时段的数据 根据月份字段，需要把数字转化为00格式
	 */
	public List<Map<String, String>> readMonthDataForEachState(Integer year, Integer month) {
		if (!isValid())
			return null;

		int id = getAccountAttached().getId();

		String newMonth = String.valueOf(month);
		if (month < 10) {
			newMonth = "0" + month;
		}

		List<Map<String, String>> list = null;
		list = new ArrayList<Map<String, String>>();

		// 以当月有数据的日期为基准，逐个左连接 state 0~7 各测量时段的数据
		String SQL = String.format("select * from((((((((select substr(measureTimeHelp,7,2) as day from BloodSugar "
				+ "where substr(measureTimeHelp,1,4) = '%s' And substr(measureTimeHelp,5,2) = '%s' "
				+ "AND master_account_id='%d'  AND actionFlag <>1201 AND isTestCreateData = 0  group by day order by day)as Z  "
				+ "left outer join(select substr(measureTimeHelp,7,2) as day, measurestate as state,value1 as sugar,measureUID measureId,abnormal abnormal from BloodSugar "
				+ "where substr(measureTimeHelp,1,4) = '%s' And substr(measureTimeHelp,5,2) = '%s' and state='0' "
				+ "AND master_account_id='%d'  AND actionFlag <>'1201' AND isTestCreateData = 0  group by day)as A on A.day = Z.day)as X "
				+ "left outer join(select substr(measureTimeHelp,7,2) as day, measurestate as state,value1 as sugar,measureUID measureId,abnormal abnormal from BloodSugar "
				+ "where substr(measureTimeHelp,1,4) = '%s' And substr(measureTimeHelp,5,2) = '%s' and state='1'   "
				+ "AND master_account_id='%d'  AND actionFlag <>'1201' AND isTestCreateData = 0 group by day )as B  on X.day = B.day)as C "
				+ "left outer join(select substr(measureTimeHelp,7,2) as day, measurestate as state,value1 as sugar,measureUID measureId,abnormal abnormal from BloodSugar "
				+ "where substr(measureTimeHelp,1,4) = '%s' And substr(measureTimeHelp,5,2) = '%s' and state='2'  "
				+ "AND master_account_id='%d'  AND actionFlag <>'1201' AND isTestCreateData = 0  group by day)as D  on C.day = D.day) as E "
				+ "left outer join(select substr(measureTimeHelp,7,2) as day, measurestate as state,value1 as sugar,measureUID measureId,abnormal abnormal from BloodSugar "
				+ "where substr(measureTimeHelp,1,4) = '%s' And substr(measureTimeHelp,5,2) = '%s' and state='3'  "
				+ "AND master_account_id='%d'  AND actionFlag <>'1201' AND isTestCreateData = 0 group by day)as F  on E.day = F.day )as G "
				+ "left outer join(select substr(measureTimeHelp,7,2) as day, measurestate as state,value1 as sugar,measureUID measureId,abnormal abnormal from BloodSugar "
				+ "where substr(measureTimeHelp,1,4) = '%s' And substr(measureTimeHelp,5,2) = '%s' and state='4'   "
				+ "AND master_account_id='%d' AND actionFlag <>'1201' AND isTestCreateData = 0 group by day)as H  on G.day = H.day )as I "
				+ "left outer join(select substr(measureTimeHelp,7,2) as day, measurestate as state,value1 as sugar,measureUID measureId,abnormal abnormal from BloodSugar "
				+ "where substr(measureTimeHelp,1,4) = '%s' And substr(measureTimeHelp,5,2) = '%s' and state='5'  "
				+ "AND master_account_id='%d'  AND actionFlag <>'1201' AND isTestCreateData = 0 group by day)as J  on I.day = J.day )as K "
				+ "left outer join(select substr(measureTimeHelp,7,2) as day, measurestate as state,value1 as sugar,measureUID measureId,abnormal abnormal from BloodSugar "
				+ "where substr(measureTimeHelp,1,4) = '%s' And substr(measureTimeHelp,5,2) = '%s' and state='6'  "
				+ "AND master_account_id='%d'  AND actionFlag <>'1201' AND isTestCreateData = 0 group by day)as L  on K.day = L.day )as M "
				+ "left outer join(select substr(measureTimeHelp,7,2) as  day, measurestate as state,value1 as sugar,measureUID measureId,abnormal abnormal from BloodSugar "
				+ "where substr(measureTimeHelp,1,4) = '%s' And substr(measureTimeHelp,5,2) = '%s' and state='7'  "
				+ "AND master_account_id='%d'  AND actionFlag <>'1201' AND isTestCreateData = 0 group by day)as N  on M.day = N.day",
				year, newMonth, id, year, newMonth, id, year, newMonth, id,
				year, newMonth, id, year, newMonth, id, year, newMonth, id,
				year, newMonth, id, year, newMonth, id, year, newMonth, id);

		try {
			Dao<BloodSugar, Integer> dao = CloudDatabaseHelper.getInstance()
					.getDao(BloodSugar.class);
			GenericRawResults<String[]>  genericRawResults = dao.queryRaw(SQL);
			List<String[]> query = genericRawResults.getResults();

			if (null != query) {
				for (int i = 0; i < query.size(); i++) {

					String[] strings = query.get(i);
					String value = strings[0];
					if (null == value) {
						continue;
					}
					Map<String, String> conditions = new HashMap<String, String>();
					conditions.put("name_statistic_date", String
							.valueOf(strings[0]));
					// Index 3 is the sugar from state 0. An empty slot gives "" here, while a
					// missing UID or abnormal becomes the literal string "null" through
					// String.valueOf.
					conditions
							.put("name_statistic_before_dawn",
									TextUtils.isEmpty(strings[3]) ? ""
											: UnitConverter.convert(
													Float.valueOf(strings[3])).toString());
					conditions.put("measureUIDname_statistic_before_dawn",
							String
									.valueOf(strings[4]));
					conditions.put("abnormalname_statistic_before_dawn",
							String
									.valueOf(strings[5]));

					// Indexes 8–10 belong to state 1. The pattern repeats every five columns:
					// state 2 at 13, state 3 at 18, state 4 at 23, state 5 at 28, state 6 at 33
					// and state 7 at 38.
					conditions
							.put("name_statistic_before_breakfast",
									TextUtils.isEmpty(strings[8]) ? ""
											: UnitConverter.convert(
													Float.valueOf(strings[8])).toString());
					conditions.put("measureUIDname_statistic_before_breakfast",
							String
									.valueOf(strings[9]));
					conditions.put("abnormalname_statistic_before_breakfast",
							String
									.valueOf(strings[10]));

					conditions.put("name_statistic_after_breakfast", TextUtils
							.isEmpty(strings[13]) ? "" : UnitConverter
							.convert(Float.valueOf(strings[13])).toString());
					conditions.put("measureUIDname_statistic_after_breakfast",
							String
									.valueOf(strings[14]));
					conditions.put("abnormalname_statistic_after_breakfast",
							String
									.valueOf(strings[15]));

					conditions.put("name_statistic_before_lunch", TextUtils
							.isEmpty(strings[18]) ? "" : UnitConverter
							.convert(Float.valueOf(strings[18])).toString());
					conditions.put("measureUIDname_statistic_before_lunch",
							String
									.valueOf(strings[19]));
					conditions.put("abnormalname_statistic_before_lunch",
							String
									.valueOf(strings[20]));

					conditions.put("name_statistic_after_lunch", TextUtils
							.isEmpty(strings[23]) ? "" : UnitConverter
							.convert(Float.valueOf(strings[23])).toString());
					conditions.put("measureUIDname_statistic_after_lunch",
							String
									.valueOf(strings[24]));
					conditions.put("abnormalname_statistic_after_lunch",
							String
									.valueOf(strings[25]));

					conditions.put("name_statistic_before_dinner", TextUtils
							.isEmpty(strings[28]) ? "" : UnitConverter
							.convert(Float.valueOf(strings[28])).toString());
					conditions.put("measureUIDname_statistic_before_dinner",
							String
									.valueOf(strings[29]));
					conditions.put("abnormalname_statistic_before_dinner",
							String
									.valueOf(strings[30]));

					conditions.put("name_statistic_after_dinner", TextUtils
							.isEmpty(strings[33]) ? "" : UnitConverter
							.convert(Float.valueOf(strings[33])).toString());
					conditions.put("measureUIDname_statistic_after_dinner",
							String
									.valueOf(strings[34]));
					conditions.put("abnormalname_statistic_after_dinner",
							String
									.valueOf(strings[35]));

					conditions.put("name_statistic_before_sleep", TextUtils
							.isEmpty(strings[38]) ? "" : UnitConverter
							.convert(Float.valueOf(strings[38])).toString());
					conditions.put("measureUIDname_statistic_before_sleep",
							String
									.valueOf(strings[39]));
					conditions.put("abnormalname_statistic_before_sleep",
							String
									.valueOf(strings[40]));

					// Exactly eight periods are copied into each map, and SQL errors are only
					// logged, so the caller may get a partial or empty list.
					list.add(conditions);
				}

			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 通过年月来查询当月的所有的数据，按测量时间降序返回
	 * 
	 * @param year
	 *            年份
	 * @param month
	 *            月份
	 */
	public List<BloodSugar> readMonthlyAllData(Integer year, Integer month) {

		if (!isValid())
			return null;

		String newMonth = String.valueOf(month);
		if (month < 10) {
			newMonth = "0" + month;
		}

		int id = getAccountAttached().getId();

		List<BloodSugar> list = null;
		list = new ArrayList<BloodSugar>();

		// The subquery adds month and year columns taken from measureTimeHelp so that the outer
		// WHERE can filter on them. The selected column order fixes the array indexes parsed
		// below: 0 value1, 1 measureState, 2 measureTime, 3 abnormal, 4 readme, 5 recordID, 6
		// measureUID, 7 id.
		String SQL = String.format("SELECT value1,measureState,measureTime, abnormal,readme,recordID,measureUID,id FROM ( "
				+ "SELECT substr(measureTimeHelp , 5, 2 ) AS month,substr(measureTimeHelp,1,4) AS year ,* "
				+ "FROM BloodSugar WHERE master_account_id='%d' AND actionFlag<> %d AND isTestCreateData = 0) AS total "
				+ "WHERE  year ='%d' AND month  = '%s' ORDER BY measureTimeHelp DESC;",
				id, 1201, year, newMonth);

		try {
			Dao<BloodSugar, Integer> dao = CloudDatabaseHelper.getInstance()
					.getDao(BloodSugar.class);

			GenericRawResults<String[]>  genericRawResults = dao.queryRaw(SQL);
			List<String[]> query = genericRawResults.getResults();
			if (null != query) {
				for (int i = 0; i < query.size(); i++) {
					String[] strings = query.get(i);
					String value = strings[0];
					if (null == value) {
						continue;
					}

					BloodSugar bean = new BloodSugar();
					bean.setSugar(Float.valueOf(strings[0]));
					
					// A missing measureState is treated as state 0, so setMeasureState always
					// receives a number.
					String resultMeasureState  = strings[1];
					if (TextUtils.isEmpty(resultMeasureState)) {
						resultMeasureState = "0";
					}
					Integer measureState = Integer.valueOf(resultMeasureState);
					bean.setMeasureState(measureState);
					
					if(!TextUtils.isEmpty(strings[3]))
						bean.setAbnormal(Integer.valueOf(strings[3]));
					bean.setReadme(strings[4]);
					
					// recordID is set only when present; index 2 (measureTime) is selected but
					// never read.
					if (strings[5] != null) {
						bean.setRecordID(Integer.valueOf(strings[5]));
					}
					
					bean.setMeasureUID(strings[6]);
					bean.setId(Integer.valueOf(strings[7]));
					list.add(bean);
				}

			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 通过年月来查询当前血糖月的统计结果，返回各异常状态的次数分布
	 * 
	 * @param year
	 * @param month
	 * @return key:count 该状态的次数；abnormal 异常状态
	 */
	public List<HashMap<String, String>> readStatListByMonth(int year, int month) {

		if (!isValid())
			return null;
		List<HashMap<String, String>> list = null;

		String newMonth = String.valueOf(month);
		if (month < 10) {
			newMonth = "0" + month;
		}

		try {
			Dao<BloodSugar, Integer> dao = CloudDatabaseHelper.getInstance()
					.getDao(BloodSugar.class);

			// The account id comes from AccountProxy's current account, not from
			// getAccountAttached() as in the other instance queries.
			int id = AccountProxy.getInstance().getCurrentAccount().getId();

			String SQL = String.format("SELECT abnormal, value1,measureState  FROM BloodSugar WHERE SUBSTR( measureTimeHelp,1,4 ) = '%d' "
					+ "AND SUBSTR( measureTimeHelp,5,2 ) = '%s' AND master_account_id = %d "
					+ "AND actionFlag<>%d AND isTestCreateData = 0 ;",
					year, newMonth, id, 1201);

			GenericRawResults<String[]> genericRawResults = dao.queryRaw(SQL);

			// If reading the raw results fails, the empty list stays in place and abnormalStat
			// returns an empty list instead of null.
			List<String[]> query = new ArrayList<String[]>();
			try {
				query = genericRawResults.getResults();
			} catch (SQLException e) {
				e.printStackTrace();
			}

			list = abnormalStat(query);

		} catch (SQLException e) {
			list = null;
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * 计算出异常的统计数据
	 * 
	 * @param results
	 *            SQL语句的执行结果
	 * @return 异常统计
	 */
	private List<HashMap<String, String>> abnormalStat(List<String[]> results) {
		// Groups rows by their abnormal value and counts each group, storing counts as
		// two-digit-padded strings (1 → "01", 10 → "10"). Example with abnormal values [2, 2, 3]:
		// the first row adds {abnormal 2, count 01}; the second matches j=0 and sets "02"; the
		// third misses at j=0, which is also the last index, so it appends {abnormal 3, count 01}.
		// A null abnormal is keyed as the string "null".
		String[] strings;
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		if (null != results) {
			for (int i = 0; i < results.size(); i++) {
				strings = results.get(i);

				BloodSugar item = new BloodSugar();

				if (!TextUtils.isEmpty(strings[0])) {
					item.setAbnormal(Integer.valueOf(strings[0]));
				}
				item.setSugar(Float.valueOf(strings[1]));
				
				item.setMeasureState(Integer.valueOf(strings[2]));
				
				// Scans the existing groups. A match increments the count and stops; reaching the
				// last group without a match appends a new one. The break after appending prevents
				// the loop from visiting the group it just added.
				if (list.size() != 0) {
					String abnormal = "" + item.getAbnormal();
					for (int j = 0; j < list.size(); j++) {

						HashMap<String, String> hashMap = list.get(j);
						int count = 0;
						boolean isValueAlter = false;
						if (hashMap.containsKey("abnormal")) {
							String mapKeyAbnormalMightBe = hashMap.get("abnormal");
							String mapKeyAbnormal = mapKeyAbnormalMightBe;

							if (mapKeyAbnormal.equals(abnormal)) {
								String countMightBe = hashMap.get("count");
								count = Integer.valueOf(countMightBe);
								int countNew = count + 1;
								if (countNew < 10) {
									hashMap.put("count", "0" + countNew);
								} else {
									hashMap.put("count", countNew + "");
								}
								isValueAlter = true;
								break;
							}

						}

						if (!isValueAlter && j == (list.size() - 1)) {
//							insert
							HashMap<String, String> hashMapNew = new HashMap<String, String>();
							hashMapNew.put("count", "01");
							hashMapNew.put("abnormal", "" + abnormal);
							list.add(hashMapNew);
							break;
						}
					}

				} else {
//					首次添加
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("count", "01");
					hashMap.put("abnormal", "" + item.getAbnormal());

					list.add(hashMap);
				}
			}
		}

		return list;
	}

	/**
	 * 通过年月来查询当前血糖月的最大值，并且返回该血糖的UUID和测量状态
	 * @param year
	 * @param month
	 */
	public BloodSugar readYearMonthMaxSugar(Integer year, Integer month) {

		if (!isValid())
			return null;

		String newMonth = String.valueOf(month);
		if (month < 10) {
			newMonth = "0" + month;
		}


		BloodSugar item = null;
		int id = getAccountAttached().getId();

		try {
			Dao<BloodSugar, Integer> dao = CloudDatabaseHelper.getInstance()
					.getDao(BloodSugar.class);

			// In SQLite the bare columns measureUID and measureState come from the row holding
			// MAX(value1). With no matching rows the aggregate still returns one row with a null
			// maximum.
			String SQL = String
					.format("SELECT MAX( value1 ) , measureUID,measureState  FROM (SELECT SUBSTR(measureTimeHelp , 5, 2 ) AS MONTH , "
							+ "SUBSTR(measureTimeHelp , 1, 4 ) AS YEAR , measuretime, value1, measureUID, measureState FROM BloodSugar "
							+ "WHERE master_account_id ='%d' AND actionFlag<> %d AND isTestCreateData = 0 ORDER BY measureTimeHelp DESC) AS total "
							+ "WHERE YEAR ='%d' AND MONTH ='%s';",
							id, 1201, year, newMonth);
			GenericRawResults<String[]> genericRawResults = dao.queryRaw(SQL);

			List<String[]> query = genericRawResults.getResults();

			// Because one row always comes back, item is a non-null BloodSugar even for an empty
			// month; its fields stay unset when the maximum is null.
			if (null != query && query.size() > 0) {
				String[] strings = query.get(0);
				item = new BloodSugar();
				if (strings[0] != null) {
					item.setSugar(Float.valueOf(strings[0]));
					item.setMeasureUID(String.valueOf(strings[1]));
					
					String resultMeasureState  = strings[2];
					if (TextUtils.isEmpty(resultMeasureState)) {
						resultMeasureState = "0";
					}
					item.setMeasureState(Integer.valueOf(resultMeasureState));
				}
			}

		} catch (SQLException e) {
			item = null;
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * 统计当月此测量状态次数总和
	 * 
	 * @param year
	 *            年份
	 * @param month
	 *            月份
	 * @param measureState
	 *            测量状态
	 * @return 次数总和
	 */
	public int readMonthMeasureStateCounts(int year, int month, int measureState) {

		// Returns -1 when the provider is not valid and 0 on an SQL error, so 0 can mean either no
		// rows or a failure.
		if (!isValid())
			return -1;

		String SQL;
		String newMonth = String.valueOf(month);
//		月份不足10时使用0占位
		if (month < 10) {
			newMonth = "0" + month;
		}

		List<String[]> query;

		// measureState is compared as a quoted string; SQLite's type affinity lets an integer
		// column still match it.
		SQL = String
				.format("SELECT count(*)  FROM  ( "
						+ "SELECT substr(measureTimeHelp , 5, 2 ) AS month,substr(measureTimeHelp,1,4) AS year ,*   FROM BloodSugar"
						+ " WHERE master_account_id = %d AND actionFlag<>%d AND isTestCreateData = 0) AS TOTAL   "
						+ "WHERE  year ='%d' AND month  = '%s' And measureState= '%d'"
						+ " ORDER BY measureTimeHelp DESC;", getAccountAttached().getId(), 1201,
						year, newMonth, measureState);

		try {
			Dao<BloodSugar, Integer> dao = CloudDatabaseHelper.getInstance()
					.getDao(BloodSugar.class);
			GenericRawResults<String[]> genericRawResults = dao.queryRaw(SQL);
			query = genericRawResults.getResults();
			if (null != query && query.size() > 0) {
				String[] strings = query.get(0);
				return Integer.valueOf(strings[0]);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * 通过年月来查询当前血糖月的数据总数
	 * 
	 * @param year
	 * @param month
	 * @return 月测量次数
	 */
	public int readMonthMeasureCounts(int year, int month) {

		// Same query as readMonthMeasureStateCounts without the state filter. Invalid returns -1
		// and an error returns 0.
		if (!isValid())
			return -1;

		String SQL;
		String newMonth = String.valueOf(month);
//		月份不足10时使用0占位
		if (month < 10) {
			newMonth = "0" + month;
		}

		List<String[]> query;

		SQL = String
				.format("SELECT count(*)  FROM  ( "
						+ "SELECT substr(measureTimeHelp , 5, 2 ) AS month,substr(measureTimeHelp,1,4) AS year ,*   FROM BloodSugar"
						+ " WHERE master_account_id = %d AND actionFlag<>%d AND isTestCreateData = 0) AS TOTAL   "
						+ "WHERE  year ='%d' AND month  = '%s' "
						+ "ORDER BY measureTimeHelp DESC;", getAccountAttached().getId(), 1201,
						year, newMonth);

		try {
			Dao<BloodSugar, Integer> dao = CloudDatabaseHelper.getInstance()
					.getDao(BloodSugar.class);
			GenericRawResults<String[]> genericRawResults = dao.queryRaw(SQL);
			query = genericRawResults.getResults();
			if (null != query && query.size() > 0) {
				String[] strings = query.get(0);
				return Integer.valueOf(strings[0]);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 判断当月异常状态次数总和
	 * @param year
	 *            年份
	 * @param month
	 *            月份
	 * @return 异常次数总和
	 */
	@Deprecated
	public int readMonthMeasureExceptionCounts(int year, int month) {

		// Counts the month's rows whose abnormal differs from 4, which is the same rule as the
		// per-month abnormal count in readStatListByYear.
		if (!isValid())
			return -1;

		String SQL;
		String newMonth = String.valueOf(month);
//		月份不足10时使用0占位
		if (month < 10) {
			newMonth = "0" + month;
		}

		List<String[]> query;

		SQL = String
				.format("SELECT count(*)  FROM  ( "
						+ "SELECT substr(measureTimeHelp , 5, 2 ) AS month,substr(measureTimeHelp,1,4) AS year ,*   FROM BloodSugar"
						+ " WHERE master_account_id = %d AND actionFlag<> %d AND isTestCreateData = 0) AS TOTAL   "
						+ "WHERE  year ='%d' AND month  = '%s'"
						+ "AND abnormal !=%d  ORDER BY measureTimeHelp DESC;",
						getAccountAttached().getId(), 1201,
						year, newMonth, 4);

		try {
			Dao<BloodSugar, Integer> dao = CloudDatabaseHelper.getInstance()
					.getDao(BloodSugar.class);
			GenericRawResults<String[]> genericRawResults = dao.queryRaw(SQL);
			query = genericRawResults.getResults();
			if (null != query && query.size() > 0) {
				String[] strings = query.get(0);
				return Integer.valueOf(strings[0]);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Deletes every row with this measureUID whatever its account or flags, and returns the number
	 * of rows removed. The result is -1 when the provider is not valid and 0 on an SQL error.
	 */
	public int deleteBloodSugar(String uid) {

		int result = -1;

		if (!isValid())
			return result;

		try {
			Dao<BloodSugar, Integer> dao = CloudDatabaseHelper.getInstance()
					.getDao(BloodSugar.class);
			DeleteBuilder<BloodSugar, Integer> builder = dao.deleteBuilder();
			Where<BloodSugar, Integer> where = builder.where();
			where.eq("measureUID", uid);
			PreparedDelete<BloodSugar> preparedDelete = builder.prepare();
			result = dao.delete(preparedDelete);
		} catch (SQLException e) {
			e.printStackTrace();
			result = 0;
		}

		return result;
	}

	/**
	 * 读取最早的时间戳（测量时间）
	 */
	public Long readFirstMeasureTime() {
		// Three outcomes: -1 when the provider is not valid, null when no row exists or the query
		// fails, otherwise the smallest measuretime parsed as a long.
		if (!isValid())
			return -1L;

		String SQL = "SELECT measuretime FROM BloodSugar"
				+ " WHERE master_account_id = %d AND actionFlag<> %d AND isTestCreateData = 0 ORDER BY measuretime ASC LIMIT 1;";

		// Like readStatListByMonth, this takes the id from AccountProxy's current account.
		Integer id = AccountProxy.getInstance().getCurrentAccount().getId();

		SQL = String.format(SQL, id, 1201);

		GenericRawResults<String[]> genericRawResults;
		try {
			Dao<BloodSugar, Integer> dao = CloudDatabaseHelper.getInstance()
					.getDao(BloodSugar.class);
			genericRawResults = dao.queryRaw(SQL);

			List<String[]> query = genericRawResults.getResults();
			if (null != query && query.size() > 0) {
				String[] strings = query.get(0);
				return Long.valueOf(strings[0]);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds a JSON array with one object per record, mapping measureState to value_period and
	 * abnormal to state; a null abnormal is sent as 0. Returns null for a null or empty list, or
	 * when JSONException is thrown.
	 */
	@Override
	public String packAdd(List<BloodSugar> list) {
		String result = null;
		if (list != null && list.size() != 0) {
			JSONArray jsonArray = new JSONArray();
			try {
				for (BloodSugar bloodSugar : list) {
					JSONObject object = new JSONObject();
					object.put("measureuid", bloodSugar.getMeasureUID());
					object.put("source", bloodSugar.getSource());
					object.put("readme", bloodSugar.getReadme());
					object.put("x", bloodSugar.getX());
					object.put("y", bloodSugar.getY());
					object.put("z", bloodSugar.getZ());
					object.put("value1", bloodSugar.getSugar());
					object.put("value_period", bloodSugar.getMeasureState());
					object.put("state", bloodSugar.getAbnormal() == null ? 0
							: bloodSugar.getAbnormal());
					jsonArray.put(object);
				}
				result = jsonArray.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return result;
	}
	
	/**
	 * Returns the attached account's rows with stateFlag 1, the requested actionFlag and
	 * isTestCreateData false, newest measureTime first. Returns null on error.
	 */
	@Override
	public List<BloodSugar> getSource(int actionFlag) {
		
		List<BloodSugar> bloodSugars = null;

		if (!isValid())
			return null;

		try {
			Dao<BloodSugar, Integer> dao = CloudDatabaseHelper.getInstance()
					.getDao(BloodSugar.class);
			QueryBuilder<BloodSugar, Integer> queryBuilder = dao.queryBuilder();
			queryBuilder.orderBy("measureTime",
					false);
			Where<BloodSugar, Integer> where = queryBuilder.where();
			where.eq("master_account_id", getAccountAttached().getId());
			where.and();
			where.eq("stateFlag", 1);
			where.and();
			where.eq("actionFlag", actionFlag);
			where.and();
			where.eq("isTestCreateData", false);
			bloodSugars = dao.query(queryBuilder.prepare());

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return bloodSugars;
	}

	/**
	 * Only 1001 and 1201 are handled, the first packed as additions and the second as record-ID
	 * deletions; any other value returns null.
	 */
	@Override
	public String getSourcePacked(int SKU) {
		String result = null;

		switch (SKU) {
		case 1001:
			result = packAdd(getSource(SKU));
			break;
		case 1201:
			result = packDelete(getSource(SKU));
			break;

		default:
			break;
		}

		return result;
	}
	
	/**
	 * Produces the same JSON shape as packAdd, but from getGeguaSource rows. Returns null when
	 * there are no rows. contactPerson must be non-null because it is dereferenced both here and
	 * in getGeguaSource.
	 */
	public static String getGeguaSourcePacked(int dataCreateId,ContactPerson contactPerson,int SKU) {
		String result = null;
		List<BloodSugar> BloodSugarList = getGeguaSource(dataCreateId, contactPerson, SKU);

		if (null != BloodSugarList && BloodSugarList.size() > 0) {
			Logger.debug(
					BloodSugarCache.class.getSimpleName(),
					"[代测数据同步]" + "[" + dataCreateId + "]" + "替<"
							+ contactPerson.getContactPersonID() + ">"
							+ "代测的数据条目为：" + BloodSugarList.size() + "条");
			JSONArray jsonArray = new JSONArray();
			try {
				for (BloodSugar bloodSugar : BloodSugarList) {
					JSONObject object = new JSONObject();
					object.put("measureuid", bloodSugar.getMeasureUID());
					object.put("source", bloodSugar.getSource());
					object.put("readme", bloodSugar.getReadme());
					object.put("x", bloodSugar.getX());
					object.put("y", bloodSugar.getY());
					object.put("z", bloodSugar.getZ());
					object.put("value1", bloodSugar.getSugar());
					object.put("value_period", bloodSugar.getMeasureState());
					object.put("state", bloodSugar.getAbnormal() == null ? 0
							: bloodSugar.getAbnormal());
					jsonArray.put(object);
				}
				result = jsonArray.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Filters on the contact person's owning account, the contact person id, dataCreateID,
	 * stateFlag 1, the given action flag and isTestCreateData true, newest first. The prepared
	 * statement is logged before it runs.
	 */
	public static List<BloodSugar> getGeguaSource(int dataCreateId,ContactPerson contactPerson,int actionType) {

		List<BloodSugar> bloodSugars = null;

		try {
			Dao<BloodSugar, Integer> dao = CloudDatabaseHelper.getInstance()
					.getDao(BloodSugar.class);
			QueryBuilder<BloodSugar, Integer> queryBuilder = dao.queryBuilder();
			queryBuilder.orderBy("measureTime",
					false);
			Where<BloodSugar, Integer> where = queryBuilder.where();
			where.eq("master_account_id", contactPerson.getBelongAccount()
					.getId());
			where.and();
			where.eq("master_contact_person_id", contactPerson.getId());
			where.and();
			where.eq("dataCreateID", dataCreateId);
			where.and();
			where.eq("stateFlag", 1);
			where.and();
			where.eq("actionFlag", actionType);
			where.and();
			where.eq("isTestCreateData", true);

			PreparedQuery<BloodSugar> preparedQuery = queryBuilder.prepare();
			Logger.trace(
					GeguaDataController.class.getSimpleName(),
					String.format("查询%s的代测数据：%s",
							contactPerson.getDisplayName(),
							preparedQuery.getStatement()));
			bloodSugars = dao.query(preparedQuery);

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return bloodSugars;
	}
	
	/**
	 * 代测数据上传完成之后，将RecordID和异常状态回写给本地代测数据；
	 * 只处理第一条能成功查询的记录
	 */
	public static boolean markGeguaRecordUploadComplete(String[] result_measureids,
			int[] result_RecordIDs, int[] result_Abnormals) {
		// The three arrays are read in parallel by index, so the record-ID and abnormal arrays
		// need at least as many entries as the index reached. A null or empty UID array returns
		// false.
		boolean result = false;

		if (result_measureids == null || result_measureids.length == 0)
			return result;

		int i = 0;
		// The loop advances only when an SQLException is thrown. Any pass that completes returns
		// true, even when no matching row was found.
		while (i < result_measureids.length) {
			try {
				final int indexRecordId = i;
				Dao<BloodSugar, Integer> dao = CloudDatabaseHelper
						.getInstance().getDao(BloodSugar.class);

				QueryBuilder<BloodSugar, Integer> queryBuilder = dao
						.queryBuilder();
				Where<BloodSugar, Integer> where = queryBuilder.where();
				where.eq("measureUID", result_measureids[indexRecordId]);
				where.and();
				where.eq("isTestCreateData", true);
				where.and();
				where.ne("actionFlag", 1201);
				PreparedQuery<BloodSugar> preparedQuery = queryBuilder
						.prepare();
				BloodSugar bloodSugar = dao.queryForFirst(preparedQuery);
				if (null != bloodSugar) {
					// Rows with no contact person are deleted. The others get the server record ID
					// and abnormal value, actionFlag 1000 and stateFlag 2, and are written back.
					if (bloodSugar.getBelongContactPerson() == null) {
//						数据为游离状态
						dao.delete(bloodSugar);
					} else {
						bloodSugar.setRecordID(result_RecordIDs[indexRecordId]);
						bloodSugar.setAbnormal(result_Abnormals[indexRecordId]);
						bloodSugar.setActionFlag(1000);
						bloodSugar.setStateFlag(2);
						dao.createOrUpdate(bloodSugar);
					}
				}
				return true;

			} catch (SQLException e) {
				e.printStackTrace();
				i++;
			}
		}
		return result;
	}
	
	/**
	 * Deletes every isTestCreateData row of the given account and contact person; failures are
	 * only logged.
	 */
	public static void delGeguaRecordComplete(int accountid,int contactPersonID) {

		try {
			Dao<BloodSugar, Integer> dao = CloudDatabaseHelper.getInstance()
					.getDao(BloodSugar.class);
			DeleteBuilder<BloodSugar, Integer> deleteBuilder = dao
					.deleteBuilder();
			Where<BloodSugar, Integer> where = deleteBuilder.where();
			where.eq("isTestCreateData", true);
			where.and();
			where.eq("master_account_id", accountid);
			where.and();
			where.eq("master_contact_person_id", contactPersonID);

			deleteBuilder.setWhere(where);
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 按 id 查询未被删除的记录
	 */
	public static BloodSugar queryForId(long id) {

		BloodSugar result = null;
		try {
			Dao<BloodSugar, Integer> dao = CloudDatabaseHelper.getInstance()
					.getDao(BloodSugar.class);
			QueryBuilder<BloodSugar, Integer> queryBuilder = dao.queryBuilder();
			Where<BloodSugar, Integer> where = queryBuilder.where();
			where.eq("id", id);
			where.and();
			where.ne("actionFlag", 1201);
			result = dao.queryForFirst(queryBuilder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 统计每种血糖的次数分布情况，统计区间为 [beginTime - endTime, beginTime]
	 * 
	 * @param beginTime
	 *            统计区间的截止时间
	 * @param endTime
	 *            从截止时间向前统计的时长
	 * @param statisticalType
	 *            统计类型。@ISTATISTICAL_TYPE_BEFORE_MEAL,@ISTATISTICAL_TYPE_AFTER_MEAL
	 */
	@Override
	public List<HashMap<String, String>> readStatistical(long beginTime,
			long endTime, int statisticalType) {
		List<HashMap<String, String>> list = null;
		if (!isValid())
			return null;

		// The window is [beginTime - endTime, beginTime], so beginTime 1000 and endTime 300 cover
		// measureTime 700 to 1000; BETWEEN includes both ends.
		long startTime = beginTime - endTime;

		List<String[]> results = new ArrayList<String[]>();

		try {
			Dao<BloodSugar, Integer> dao = CloudDatabaseHelper.getInstance()
					.getDao(BloodSugar.class);

			int id = getAccountAttached().getId();

			String SQL = "SELECT abnormal, value1,measureState"
					+ "  FROM bloodsugar WHERE measureTime between %d and %d AND master_account_id=%d  "
					+ " AND isTestCreateData = 0 and actionFlag <> %d ";

			switch (statisticalType) {
			// Type 1 keeps states 0, 1, 3 and 5, and type 2 keeps states 2, 4, 6 and 7. The
			// default adds nothing, so every state is counted.
			case ISTATISTICAL_TYPE_BEFORE_MEAL:
				SQL += "and  measureState in (0,1,3,5)";
				break;
			case ISTATISTICAL_TYPE_AFTER_MEAL:
				SQL += "and  measureState in (2,4,6,7)";
				break;
			default:
				break;
			}
			// The states are appended before formatting, so the four placeholders are still filled
			// in order: start, end, account id and 1201.
			SQL = String.format(SQL, startTime, beginTime, id, 1201);
			GenericRawResults<String[]> queryResults = dao.queryRaw(SQL);
			results = queryResults.getResults();

			list = abnormalStat(results);

		} catch (SQLException e) {
			// On an SQL error list is still null, so the caller receives null, unlike
			// readStatListByMonth, which can return an empty list.
			e.printStackTrace();
		}

		return list;
	}

	/***
	 * 统计区间 [beginTime - endTime, beginTime] 内的最大值
	 */
	@Override
	public BloodSugar queryMax(long beginTime, long endTime) {

		BloodSugar bloodSugar = null;

		// 基本条件校验
		if (!isValid())
			return bloodSugar;
		long startTime = beginTime - endTime;
		int id = getAccountAttached().getId();

		// Uses the same window as readStatistical. SQLite takes the bare measureUID, id and
		// measureState from the row holding the maximum. An empty window still returns one row
		// with a null maximum, so the result is a non-null bean with no fields set.
		String SQL = "SELECT MAX(value1), measureUID,id "
				+",measureState"
				+ " FROM (SELECT SUBSTR(measureTimeHelp , 5, 2 ) AS MONTH , SUBSTR(measureTimeHelp , 1, 4 ) AS YEAR , * FROM bloodsugar WHERE master_account_id ='%d' "
				+ " AND isTestCreateData = 0 AND actionFlag<> %d ORDER BY measureTimeHelp DESC)"
				+ " AS total WHERE measureTime between %d and %d ;";
		
		SQL = String.format(SQL, id, 1201, startTime, beginTime);
		
		try {
			Dao<BloodSugar, Integer> dao = CloudDatabaseHelper.getInstance()
					.getDao(BloodSugar.class);
			GenericRawResults<String[]> genericRawResults = dao.queryRaw(SQL);
			List<String[]> results = genericRawResults.getResults();

			
			if (null != results && results.size() > 0) {
				String[] strings = results.get(0);
				bloodSugar = new BloodSugar();
				if (strings[0] != null) {
					bloodSugar.setSugar(Float.valueOf(strings[0]));
					bloodSugar.setMeasureUID(String.valueOf(strings[1]));
					bloodSugar.setId(Integer.valueOf(strings[2]));
					bloodSugar.setMeasureState(Integer.valueOf(strings[3]));
				}
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return bloodSugar;
	}

	/***
	 * 统计区间 [beginTime - endTime, beginTime] 内的最小值
	 */
	@Override
	public BloodSugar queryMin(long beginTime, long endTime) {

		BloodSugar bloodSugar = null;

		// 基本条件校验
		if (!isValid())
			return bloodSugar;
		long startTime = beginTime - endTime;
		int id = getAccountAttached().getId();

		// Mirrors queryMax with MIN. The column indexes 0–3 are value, UID, id and state, and an
		// empty window again gives a non-null bean with no fields set.
		String SQL = "SELECT MIN(value1) , measureUID,id,measureState FROM (SELECT SUBSTR(measureTimeHelp , 5, 2 ) AS MONTH , "
				+ "SUBSTR(measureTimeHelp , 1, 4 ) AS YEAR , * FROM bloodsugar WHERE master_account_id ='%d' "
				+ " AND isTestCreateData = 0 AND actionFlag<> %d ORDER BY measureTimeHelp DESC) AS total WHERE measureTime between %d and %d ;";

		SQL = String.format(SQL, id, 1201, startTime, beginTime);

		try {

			Dao<BloodSugar, Integer> dao = CloudDatabaseHelper.getInstance()
					.getDao(BloodSugar.class);
			GenericRawResults<String[]> genericRawResults = dao.queryRaw(SQL);
			List<String[]> results = genericRawResults.getResults();

			if (null != results && results.size() > 0) {
				String[] strings = results.get(0);
				bloodSugar = new BloodSugar();
				if (strings[0] != null) {
					bloodSugar.setSugar(Float.valueOf(strings[0]));
					bloodSugar.setMeasureUID(String.valueOf(strings[1]));
					bloodSugar.setId(Integer.valueOf(strings[2]));
					bloodSugar.setMeasureState(Integer.valueOf(strings[3]));
				}
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return bloodSugar;
	}
	
	/**
	 * Loads every BloodSugar row of every account, test-created rows included; returns null on
	 * error.
	 */
	public static List<BloodSugar> prepareUpgradeData(){

		List<BloodSugar> list = null;

		try {
			Dao<BloodSugar, Integer> dao = CloudDatabaseHelper.getInstance()
					.getDao(BloodSugar.class);
			

			list = dao.queryForAll();

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return list;		
	}
	
	public static void runUpgradeDataTransfer(Object[] objects,
			Integer user_id, Integer contact_person_id) {

		// Only the first element's type is checked; each element is then cast to BloodSugar and
		// written with createOrUpdate. An SQLException stops the loop, so later elements are not
		// written.
		if (null != objects && objects.length > 0
				&& objects[0] instanceof BloodSugar) {
			try {

				Dao<BloodSugar, Integer> mDao = CloudDatabaseHelper
						.getInstance().getDao(BloodSugar.class);

				for (Object object : objects) {

					BloodSugar bloodSugar = (BloodSugar) object;

					mDao.createOrUpdate(bloodSugar);
				}

			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
