/*
 * Reads, summarizes, packs and updates base body temperature rows in the local ORMLite database,
 * scoped to an account or to a contact person. Most instance readers first call isValid(), take
 * the account id from getAccountAttached(), build SQLite text with String.format and run it
 * through queryRaw, then map positional string columns into new BaseBodyTemperature objects or
 * string maps. Most queries skip rows whose actionFlag is 1201, and they split rows by
 * isTestCreateData: account readers keep rows where it is false, while the static Gegua methods
 * touch only rows where it is true. Year, month and day filters slice measureTimeHelp as text:
 * characters 1 to 4 are compared with the year, 5 to 6 with the two-digit month, and 1 to 8 with a
 * day key. SQLException is mostly caught and printed, so failures show up as null, zero, -1 or
 * partial results rather than as thrown errors.
 */
package com.sellarel.cloud.measure.basebodytemperature.cache;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.datacenter.statistics.StatisticsSource;
import com.sellarel.cloud.measure.MeasureDataProvider;
import com.sellarel.framework.Logger;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.data.bean.dbtable.BaseBodyTemperature;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.database.CloudDatabaseHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves temperature rows both as a paged measure provider and as a statistics source; the
 * instance methods depend on the account state held by the base provider, while the static methods
 * take their account or contact person as arguments.
 */
public class BBTCache extends MeasureDataProvider<BaseBodyTemperature, PageKey> implements StatisticsSource<BaseBodyTemperature> {

    /**
     * Delegates to readYearMonthMinRecord, so it returns that method's BaseBodyTemperature
     * (possibly null) typed as Object, with no isValid() check of its own.
     */
    public Object readYearMonthMin(int year, int month) {
        return readYearMonthMinRecord(year, month);
    }

    /**
     * Returns one map per month of the given year, newest month first, with keys month, all_count
     * and exception_count; null when isValid() fails or the query throws.
     */
    public List<HashMap<String, String>> readStatListByYear(int year) {

        List<HashMap<String, String>> results = null;
        if (!isValid()) {
            return null;
        }
        results = new ArrayList<HashMap<String, String>>();
        GenericRawResults<String[]> query = null;

        Integer accountId = getAccountAttached().getId();
        // The outer SELECT left-joins a literal month list D onto the per-month counts C, and
        // IFNULL turns months with no rows into 0, so every listed month appears even when nothing
        // was measured in it.
        String sql = "SELECT D.MONTH,IFNULL(C.MEASURECOUNT,0) AS MEASURECOUNT,IFNULL(C.ABNORMALCOUNT,0) AS ABNORMALCOUNT FROM (";
        String[] months;


        // For the current year the array length is getCurrentMonth() + 1, so how many months are
        // listed depends on what that method returns; any other year, past or future, always lists
        // twelve.
        int currentYear = DateUtils.getCurrentYear();
        if (year == currentYear) {
            months = new String[DateUtils.getCurrentMonth() + 1];
        } else {
            months = new String[12];
        }
        // Builds zero-padded month literals and chains them with UNION ALL; for example three
        // entries give SELECT '01' AS MONTH UNION ALL SELECT '02' UNION ALL SELECT '03'. Only the
        // first SELECT names the column, which is enough for the union to be addressed as MONTH.
        for (int i = 0; i < months.length; i++) {
            if (i < 9) {
                months[i] = "0" + (i + 1);
            } else {
                months[i] = String.valueOf((i + 1));
            }
            if (i == 0) {
                sql += "SELECT '" + months[i] + "' AS MONTH ";
            } else {
                sql += " UNION ALL SELECT '" + months[i] + "'";
            }

        }
        // Subquery A counts rows per month; subquery B counts rows per month whose abnormal is not
        // 2. Rows with a null abnormal fail the != test in SQL and so are not counted as
        // exceptions.
        sql += ") AS D LEFT OUTER JOIN (SELECT A.MEASURECOUNT, A.MONTH, IFNULL(B.ABNORMALCOUNT,0) AS ABNORMALCOUNT FROM   "
                + "(SELECT COUNT(MONTH) AS MEASURECOUNT,   MONTH FROM  "
                + "(  SELECT substr(measureTimeHelp , 5, 2 )  AS MONTH  FROM  BaseBodyTemperature"
                + "  WHERE master_account_id = %d AND actionFlag<> %d  AND isTestCreateData = 0 AND  substr(measureTimeHelp,1,4) = '%d' "
                + ")  GROUP BY MONTH )  AS A LEFT OUTER JOIN "

                + " (SELECT COUNT(MONTH) AS ABNORMALCOUNT, MONTH FROM (  SELECT substr(measureTimeHelp , 5, 2 )  AS MONTH , abnormal  FROM  BaseBodyTemperature"
                + "   WHERE master_account_id = %d AND actionFlag<> %d AND  substr(measureTimeHelp,1,4) = '%d' AND isTestCreateData = 0 ) "
                + "WHERE abnormal !=%d GROUP BY MONTH)  AS B ON A.MONTH = B.MONTH "

                + ")AS C ON D.MONTH = C.MONTH " + "ORDER BY D.MONTH DESC";
        // The seven %d slots are filled in order: account id, excluded actionFlag 1201 and year
        // for A, the same three for B, then 2 for the abnormal test. The month literals were added
        // before formatting and contain no %, so they pass through unchanged.
        sql = String.format(sql, accountId, 1201,
                year, accountId, 1201,
                year, 2);

        try {
            Dao<BaseBodyTemperature, ?> baseBodyTemperatureDao = CloudDatabaseHelper.getInstance().getDao(
                    BaseBodyTemperature.class);
            query = baseBodyTemperatureDao.queryRaw(sql);
            List<String[]> resultList = query.getResults();
            String[] rawValues;
            int count = resultList.size();
            for (int i = 0; i < count; i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                rawValues = resultList.get(i);

                // Columns come back in SELECT order: 0 is the padded month, 1 the measure count, 2
                // the exception count, all as strings.
                map.put("month", rawValues[0]);
                map.put("all_count", rawValues[1]);
                map.put("exception_count", rawValues[2]);
                results.add(map);
            }

        } catch (SQLException e) {
            // A failure discards any rows already added and returns null instead of a partial
            // list.
            results = null;
            e.printStackTrace();
        }

        return results;
    }

    /**
     * 读取某月的数据，只取出最高有效位上的数据，而且是当天的第一条数据
     */
    public List<BaseBodyTemperature> readMonthlyLimitData(Integer year, Integer month) {

        // Unlike the count readers, this returns null rather than -1 when the provider is not
        // valid.
        if (!isValid()) {
            return null;
        }
        int accountId = getAccountAttached().getId();
        // Pads the month to two characters so it matches the substring of measureTimeHelp; 3
        // becomes "03", 11 stays "11".
        String monthString = "";
        if (month < 10) {
            monthString = "0" + month;
        } else {
            monthString = String.valueOf(month);
        }
        GenericRawResults<String[]> statement = null;

        List<BaseBodyTemperature> baseBodyTemperatures = new ArrayList<BaseBodyTemperature>();

        try {
            // The inner query orders the month's rows by measureTimeHelp ascending and exposes the
            // first eight characters as day; the outer GROUP BY day returns at most one row per
            // day, carrying value1, measureUID, abnormal and readme.
            String sql = String.format(
                    "select value1,measureUID, abnormal,readme from  "
                            + " ( SELECT  substr(measureTimeHelp , 1, 8 ) as day,*  from BaseBodyTemperature where "
                            + "substr(measureTimeHelp,1,4) = '%d' AND substr(measureTimeHelp , 5, 2 ) = '%s' AND master_account_id=%d " + " AND isTestCreateData = 0 AND actionFlag <> %d order by measureTimeHelp asc) group by day ",
                    year, monthString, accountId, 1201);

            Dao<BaseBodyTemperature, ?> baseBodyTemperatureDao = CloudDatabaseHelper.getInstance().getDao(
                    BaseBodyTemperature.class);

            statement = baseBodyTemperatureDao.queryRaw(sql);
            List<String[]> resultList = statement.getResults();
            if (resultList != null) {
                String[] rawValues;
                int count = resultList.size();
                for (int i = 0; i < count; i++) {
                    rawValues = resultList.get(i);

                    // Rows with a null temperature are dropped, so the list can hold fewer days
                    // than the group count.
                    if (rawValues[0] != null) {
                        BaseBodyTemperature baseBodyTemperature = new BaseBodyTemperature();
                        baseBodyTemperature.setTemperature(Float.valueOf(rawValues[0]));
                        baseBodyTemperature.setMeasureUID(String.valueOf(rawValues[1]));
                        // abnormal is set only when non-empty, leaving the entity's default
                        // otherwise.
                        if (!TextUtils.isEmpty(rawValues[2])) {
                            baseBodyTemperature.setAbnormal(Integer.valueOf(rawValues[2]));
                        }
                        baseBodyTemperature.setReadme(rawValues[3]);
                        baseBodyTemperatures.add(baseBodyTemperature);
                    }

                }

            }
        } catch (SQLException e) {
            // On failure the rows already converted are still returned, so callers get a possibly
            // empty list, never null, once isValid() passes.
            e.printStackTrace();
        }

        return baseBodyTemperatures;
    }

    /**
     * Counts the account's rows whose first eight characters of measureTimeHelp equal the given
     * day key; returns 0 when invalid or on failure, whereas the Integer overload returns -1 in
     * those cases.
     */
    public int readDayDatas(String day) {
        int count = 0;
        if (!isValid()) {
            return count;
        }
        int accountId = getAccountAttached().getId();
        try {
            Dao<BaseBodyTemperature, ?> baseBodyTemperatureDao = CloudDatabaseHelper.getInstance().getDao(
                    BaseBodyTemperature.class);
            GenericRawResults<String[]> rawResults = baseBodyTemperatureDao.queryRaw(String.format(
                    Locale.getDefault(),
                    "select count(*) from BaseBodyTemperature where substr(measureTimeHelp, 1, 8) = \"%s\" and master_account_id='%d' AND isTestCreateData = 0 AND actionFlag <> %d;",
                    day, accountId, 1201));

            if (rawResults != null) {
                // 只会返回一条结果
                String[] firstResult = rawResults.getFirstResult();
                // A count(*) query without GROUP BY yields exactly one row, so the first column of
                // the first result is the whole answer.
                count = Integer.parseInt(firstResult[0]);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Builds the day key as year followed by the padded month and day, so month 3 and day 7 append
     * "03" and "07" to the year, then counts matching rows.
     */
    public int readDayDatas(Integer year, Integer month, Integer day) {
        // Starting at -1 means both an invalid provider and a failed query return -1, which
        // callers can tell apart from a real count of 0.
        int count = -1;
        if (!isValid()) {
            return count;
        }
        String dayString = "";
        String monthString = "";
        if (month < 10) {
            monthString = "0" + month;
        } else {
            monthString = "" + month;
        }
        if (day < 10) {
            dayString = "0" + day;
        } else {
            dayString = "" + day;
        }
        int accountId = getAccountAttached().getId();
        try {
            Dao<BaseBodyTemperature, ?> baseBodyTemperatureDao = CloudDatabaseHelper.getInstance().getDao(
                    BaseBodyTemperature.class);
            // substr() 的结果是文本，日期需按字符串比较
            GenericRawResults<String[]> rawResults = baseBodyTemperatureDao.queryRaw(String.format(
                    Locale.getDefault(),
                    "select count(*) from BaseBodyTemperature where substr(measureTimeHelp, 1, 8) = '%s' and master_account_id='%d' AND isTestCreateData = 0 AND actionFlag <> %d",
                    year + monthString + dayString, accountId,
                    1201));
            if (rawResults != null) {

                // 只会返回一条结果
                String[] firstResult = rawResults.getFirstResult();
                count = Integer.parseInt(firstResult[0]);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Lists every qualifying row of one month, newest first by measureTimeHelp; null only when
     * isValid() fails.
     */
    public List<BaseBodyTemperature> readMonthlyAllData(Integer year, Integer month) {
        if (!isValid()) {
            return null;
        }
        String monthString = "";
        if (month < 10) {
            monthString = "0" + month;
        } else {
            monthString = "" + month;
        }
        int accountId = getAccountAttached().getId();
        List<BaseBodyTemperature> baseBodyTemperatures = new ArrayList<BaseBodyTemperature>();
        try {
            // The derived table adds year and month text columns so the outer WHERE can compare
            // them; the selected columns are, in order, value1, measuretime, abnormal, readme,
            // recordID, measureUID and id.
            String sql = String
                    .format("SELECT value1,measuretime, abnormal,readme,recordID,measureUID,id FROM ( "
                                    + "SELECT substr(measureTimeHelp , 5, 2 ) AS month,"
                                    + "substr(measureTimeHelp,1,4) AS year ,* FROM BaseBodyTemperature "
                                    + "WHERE master_account_id='%d'  AND isTestCreateData = 0 AND actionFlag<> %d) AS total "
                                    + "WHERE  year ='%d' AND month  = '%s' " + "ORDER BY measureTimeHelp DESC;",
                            accountId, 1201, year, monthString);

            Dao<BaseBodyTemperature, ?> baseBodyTemperatureDao = CloudDatabaseHelper.getInstance().getDao(
                    BaseBodyTemperature.class);

            GenericRawResults<String[]> rawResults = baseBodyTemperatureDao.queryRaw(sql);
            List<String[]> resultList = rawResults.getResults();

            if (resultList != null) {
                String[] rawValues;
                int count = resultList.size();
                for (int i = 0; i < count; i++) {
                    rawValues = resultList.get(i);
                    BaseBodyTemperature baseBodyTemperature = new BaseBodyTemperature();
                    // Index 0 is parsed as a float for every row; unlike readMonthlyLimitData
                    // there is no null check before parsing.
                    baseBodyTemperature.setTemperature(Float.valueOf(rawValues[0]));// value1
                    if (!TextUtils.isEmpty(rawValues[2])) {
                        baseBodyTemperature.setAbnormal(Integer.valueOf(rawValues[2]));
                    }
                    baseBodyTemperature.setReadme(rawValues[3]);// readme
                    // recordID is copied only when the column is non-null, while id at index 6 is
                    // always parsed.
                    if (rawValues[4] != null) {
                        baseBodyTemperature.setRecordID(Integer.valueOf(rawValues[4]));// recordId
                    }
                    baseBodyTemperature.setMeasureUID(rawValues[5]);
                    baseBodyTemperature.setId(Integer.valueOf(rawValues[6]));
                    baseBodyTemperatures.add(baseBodyTemperature);
                }

            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return baseBodyTemperatures;
    }

    /**
     * Counts one month's rows grouped by abnormal value. Java picks this boxed overload only for
     * Integer arguments; calls with plain int values resolve to the int overload below, which
     * builds the same query.
     */
    public List<HashMap<String, String>> readStatListByMonth(Integer year, Integer month) {
        List<HashMap<String, String>> results = null;
        if (!isValid()) {
            return null;
        }
        String monthString = "";
        if (month < 10) {
            monthString = "0" + month;
        } else {
            monthString = "" + month;
        }
        GenericRawResults<String[]> query = null;
        try {
            String sql = String
                    .format("SELECT abnormal, count(abnormal)  FROM BaseBodyTemperature WHERE SUBSTR( measureTimeHelp,1,4 ) = '%d' AND SUBSTR( measureTimeHelp,5,2 ) = '%s' AND master_account_id=%d "
                                    + " AND isTestCreateData = 0 AND actionFlag<>%d GROUP BY abnormal;",
                            year, monthString,
                            getAccountAttached().getId(), 1201);

            Dao<BaseBodyTemperature, ?> baseBodyTemperatureDao = CloudDatabaseHelper.getInstance().getDao(
                    BaseBodyTemperature.class);

            query = baseBodyTemperatureDao.queryRaw(sql);
            // The list is created before reading results, so a failure inside the inner catch
            // leaves an empty list rather than null.
            results = new ArrayList<HashMap<String, String>>();
            List<String[]> rs = null;
            try {
                rs = query.getResults();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (rs != null) {
                int count = rs.size();
                for (int i = 0; i < count; i++) {
                    String[] row = rs.get(i);
                    HashMap<String, String> map = new HashMap<String, String>();

                    // Counts below ten get a leading zero, so "7" becomes "07" and "12" stays as
                    // is. Because count(abnormal) ignores nulls, a null abnormal group reports a
                    // count of "00".
                    if (Integer.valueOf(row[1]) < 10) {
                        map.put("count", "0" + row[1]);
                    } else {
                        map.put("count", row[1]);
                    }
                    map.put("abnormal", row[0]);

                    results.add(map);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            results = null;
        }
        return results;
    }

    /**
     * 获取当年当月的最高温度记录的体温及其 measureUID。
     */
    public BaseBodyTemperature readYearMonthMaxTemperature(Integer year, Integer month) {
        // Returns the highest temperature of the month with its measureUID; null when invalid or
        // when the query throws.
        if (!isValid()) {
            return null;
        }
        String monthString = "";
        if (month < 10) {
            monthString = "0" + month;
        } else {
            monthString = "" + month;
        }

        BaseBodyTemperature baseMaxTemperature = null;
        int accountId = getAccountAttached().getId();
        try {
            Dao<BaseBodyTemperature, ?> baseBodyTemperatureDao = CloudDatabaseHelper.getInstance().getDao(
                    BaseBodyTemperature.class);
            // A MAX without GROUP BY always returns one row; SQLite fills the bare measureUID
            // column from the row holding the maximum, which is how the uid matches the value.
            String sql = String.format("SELECT MAX( value1 ) , measureUID  " + "FROM (" + "SELECT "
                            + "SUBSTR(measureTimeHelp , 5, 2 ) AS MONTH , SUBSTR(measureTimeHelp , 1, 4 ) AS YEAR , "
                            + "measuretime, value1, measureUID FROM BaseBodyTemperature WHERE master_account_id ='%d' AND isTestCreateData = 0  AND actionFlag<> %d "
                            + "ORDER BY measureTimeHelp DESC" + ") AS total "
                            + "WHERE YEAR ='%d' AND MONTH ='%s';",
                    accountId, 1201, year, monthString);
            GenericRawResults<String[]> rawResults = baseBodyTemperatureDao.queryRaw(sql);
            List<String[]> resultList = rawResults.getResults();
            // When the month has no rows the single row holds a null maximum, so a non-null entity
            // with no temperature or uid set is returned.
            if ((null != resultList) && (resultList.size() > 0)) {
                String[] rawValues = resultList.get(0);//0是高温值，1是高温对应的uid
                baseMaxTemperature = new BaseBodyTemperature();
                if (rawValues[0] != null) {
                    baseMaxTemperature.setTemperature(Float.valueOf(rawValues[0]));
                    baseMaxTemperature.setMeasureUID(String.valueOf(rawValues[1]));
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return baseMaxTemperature;
    }

    /**
     * 获取当年当月的体温测量次数。
     *
     * @param year  年
     * @param month 月
     * @return 返回体温测量的次数。
     */
    public int readMonthMeasureCounts(int year, int month) {
        // Returns -1 when invalid, 0 when the query fails or finds nothing, otherwise the number
        // of qualifying rows in that month.
        if (!isValid()) {
            return -1;
        }
        String monthString = "";
        if (month < 10) {
            monthString = "0" + month;
        } else {
            monthString = String.valueOf(month);
        }

        GenericRawResults<String[]> statement = null;
        int measureCounts = 0;
        String sql = null;
        // The year is formatted with %d inside quotes so it compares as text against the
        // substring, the same way the month string does.
        sql = String.format(
                "SELECT count(*)  FROM  " + "( SELECT substr(measureTimeHelp , 5, 2 ) AS month,substr(measureTimeHelp,1,4) AS year ,*  "
                        + " FROM BaseBodyTemperature WHERE master_account_id = %d  AND isTestCreateData = 0 AND actionFlag<>%d ) AS TOTAL  "
                        + " WHERE  year ='%d' AND month  = '%s' ORDER BY measureTimeHelp DESC;",
                getAccountAttached().getId(),
                1201, year, monthString);
        try {
            Dao<BaseBodyTemperature, ?> baseBodyTemperatureDao = CloudDatabaseHelper.getInstance().getDao(
                    BaseBodyTemperature.class);
            statement = baseBodyTemperatureDao.queryRaw(sql);
            List<String[]> resultList = statement.getResults();
            if ((null != resultList) && (resultList.size() > 0)) {
                String rawValues = resultList.get(0)[0];
                measureCounts = Integer.valueOf(rawValues);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return measureCounts;
    }

    /**
     * 统计当年当月 abnormal 不为 2 的测量次数
     */
    public int readMonthMeasureExceptionCounts(int year, int month) {
        // Same contract as readMonthMeasureCounts, but only rows with abnormal other than 2 are
        // counted; rows with a null abnormal are excluded because the != test yields null in SQL.
        if (!isValid()) {
            return -1;
        }
        String monthString = "";
        if (month < 10) {
            monthString = "0" + month;
        } else {
            monthString = String.valueOf(month);
        }

        GenericRawResults<String[]> statement = null;
        int measureCounts = 0;
        String sql = null;
        sql = String.format(
                "SELECT count(*)  FROM  " + "( SELECT substr(measureTimeHelp , 5, 2 ) AS month,substr(measureTimeHelp,1,4) AS year ,*  "
                        + " FROM BaseBodyTemperature WHERE master_account_id = %d  AND isTestCreateData = 0 AND actionFlag<> %d) AS TOTAL  "
                        + " WHERE  year ='%d' AND month  = '%s'" + "AND abnormal !=%d  ORDER BY measureTimeHelp DESC;",
                getAccountAttached().getId(),
                1201, year, monthString, 2);
        try {
            Dao<BaseBodyTemperature, ?> baseBodyTemperatureDao = CloudDatabaseHelper.getInstance().getDao(
                    BaseBodyTemperature.class);
            statement = baseBodyTemperatureDao.queryRaw(sql);
            List<String[]> resultList = statement.getResults();
            if ((null != resultList) && (resultList.size() > 0)) {
                String[] rawValues = resultList.get(0);
                measureCounts = Integer.valueOf(rawValues[0]);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return measureCounts;
    }

    @Deprecated
    public int deleteBaseBodyTemperature(String measureUID) {
        if (!isValid()) {
            return -1;
        }

        int row = 0;
        try {
            Dao<BaseBodyTemperature, Integer> baseBodyTemperatureDao = CloudDatabaseHelper.getInstance().getDao(
                    BaseBodyTemperature.class);
            DeleteBuilder<BaseBodyTemperature, Integer> qb = baseBodyTemperatureDao.deleteBuilder();
            qb.where().eq("measureUID", measureUID);
            row = baseBodyTemperatureDao.delete(qb.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return row;

    }

    /**
     * 获取真实数据的第一次测量日期时间戳<br>
     */
    public Long readFristMeasureTime() {
        // Returns the earliest measuretime of the current account as a Long, or null when invalid,
        // empty or failed.
        if (!isValid()) {
            return null;
        }
        // Takes the id from AccountProxy's current account instead of getAccountAttached(), so the
        // two must refer to the same account for results to match the other readers.
        int accountId = AccountProxy.getInstance().getCurrentAccount().getId();

        GenericRawResults<String[]> statement = null;
        Long measureTime = null;
        String sql = null;
        sql = String.format("SELECT measuretime FROM basebodytemperature WHERE master_account_id = %d "
                        + "AND actionFlag<> %d  AND isTestCreateData = 0 ORDER BY measuretime ASC LIMIT 1;", accountId,
                1201);
        try {
            Dao<BaseBodyTemperature, ?> baseBodyTemperatureDao = CloudDatabaseHelper.getInstance().getDao(
                    BaseBodyTemperature.class);
            statement = baseBodyTemperatureDao.queryRaw(sql);
            List<String[]> resultList = statement.getResults();
            if (null != resultList && resultList.size() > 0) {
                String rawValues = resultList.get(0)[0];
                measureTime = Long.valueOf(rawValues);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return measureTime;
    }

    /**
     * Finds the account's newest row by measuretime. The result carries only the temperature and
     * measureUID; null is returned when invalid or when no row exists.
     */
    public BaseBodyTemperature queryLatest() {
        if (!isValid()) {
            return null;
        }

        String sql = String.format(Locale.getDefault(),
                "select value1, measureTime, measureUID from baseBodyTemperature where master_account_id = %d AND actionFlag<> %d  AND isTestCreateData = 0 "
                        + "ORDER BY measuretime desc LIMIT 1;",
                AccountProxy.getInstance().getCurrentAccount().getId(), 1201);

        // Created before the query, so when a SQLException is thrown an empty entity is returned
        // rather than null.
        BaseBodyTemperature temperature = new BaseBodyTemperature();
        try {
            Dao<BaseBodyTemperature, ?> baseBodyTemperatureDao = CloudDatabaseHelper.getInstance().getDao(
                    BaseBodyTemperature.class);

            GenericRawResults<String[]> rawResults = baseBodyTemperatureDao.queryRaw(sql);

            // 只会返回一条结果
            String[] firstResult = rawResults.getFirstResult();
            if (firstResult == null || firstResult.length == 0) {
                return null;
            }

            temperature.setTemperature(Float.parseFloat(firstResult[0]));
            temperature.setMeasureUID(firstResult[2]);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return temperature;
    }

    /**
     * Finds the newest row strictly earlier than current's measure time for the same account.
     * current must be non-null, and its measure time is formatted straight into the SQL with %s,
     * so it has to be set.
     */
    public BaseBodyTemperature queryPrevious(BaseBodyTemperature current) {
        if (!isValid()) {
            return null;
        }

        String sql = String.format(Locale.getDefault(),
                "select value1, measureTime, measureUID from baseBodyTemperature where measureTime < %s and "
                        + " master_account_id = %d AND actionFlag<> %d  AND isTestCreateData = 0 ORDER BY measuretime desc LIMIT 1;",
                current.getMeasureTime(), AccountProxy.getInstance().getCurrentAccount().getId(), 1201);

        BaseBodyTemperature temperature = new BaseBodyTemperature();

        try {
            Dao<BaseBodyTemperature, ?> baseBodyTemperatureDao = CloudDatabaseHelper.getInstance().getDao(
                    BaseBodyTemperature.class);

            GenericRawResults<String[]> rawResults = baseBodyTemperatureDao.queryRaw(sql);

            // 只会返回一条结果
            String[] firstResult = rawResults.getFirstResult();
            // A zero column count and a missing first row both return null; otherwise only the
            // temperature and measureUID are copied.
            if (rawResults.getNumberColumns() == 0) {
                return null;
            }
            if (firstResult == null || firstResult.length == 0) {
                return null;
            }

            temperature.setTemperature(Float.parseFloat(firstResult[0]));
            temperature.setMeasureUID(firstResult[2]);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return temperature;
    }

    @Override
    public String packAdd(List<BaseBodyTemperature> baseTemperatures) {

        String result = null;
        if (null == baseTemperatures || baseTemperatures.size() == 0) {
            return null;
        }

        JSONArray array = new JSONArray();
        try {
            for (BaseBodyTemperature measureData : baseTemperatures) {
                JSONObject object = new JSONObject();
                object.put("measureuid", measureData.getMeasureUID());
                object.put("source", measureData.getSource());
                object.put("readme", measureData.getReadme());
                object.put("x", measureData.getX());
                object.put("y", measureData.getY());
                object.put("value1", measureData.getTemperature());
                array.put(object);
            }

            // 打包完毕
            result = array.toString();

        } catch (JSONException e) {
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public List<BaseBodyTemperature> getSource(int actionFlag) {
        List<BaseBodyTemperature> result = null;
        if (!isValid()) {
            return result;
        }
        try {
            Dao<BaseBodyTemperature, Integer> baseBodyTemperatureDao = CloudDatabaseHelper.getInstance().getDao(
                    BaseBodyTemperature.class);
            QueryBuilder<BaseBodyTemperature, Integer> queryBuilder = baseBodyTemperatureDao.queryBuilder();
            queryBuilder.orderBy("measureTime", false);
            // ORMLite's Where needs and() between each eq() so the four conditions combine into
            // one conjunction.
            Where<BaseBodyTemperature, Integer> where = queryBuilder.where();
            where.eq("master_account_id", getAccountAttached().getId());
            where.and();
            where.eq("stateFlag", 1);
            where.and();
            where.eq("actionFlag", actionFlag);
            where.and();
            where.eq("isTestCreateData", false);

            result = baseBodyTemperatureDao.query(queryBuilder.prepare());

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Fetches the Gegua rows for this contact person and packs them like packAdd, with an extra z
     * key; returns null when there are no rows or JSON building fails.
     */
    public static String getGeguaSourcePacked(int dataCreateId, ContactPerson contactPerson, int actionFlag) {
        String packed = null;
        List<BaseBodyTemperature> data = getGeguaSource(dataCreateId, contactPerson, actionFlag);

        if (null != data && 0 < data.size()) {
            // Logs the data creation id, the contact person id and how many rows will be packed;
            // contactPerson is dereferenced here, so it must be non-null.
            Logger.debug(BBTCache.class.getSimpleName(), "[代测数据同步][" + dataCreateId + "]替<" + contactPerson.getContactPersonID()
                    + ">代测的数据条目为：" + data.size() + "条");
            JSONArray array = new JSONArray();
            try {
                for (BaseBodyTemperature measureData : data) {
                    JSONObject object = new JSONObject();
                    object.put("measureuid", measureData.getMeasureUID());
                    object.put("source", measureData.getSource());
                    object.put("readme", measureData.getReadme());
                    object.put("x", measureData.getX());
                    object.put("y", measureData.getY());
                    object.put("z", measureData.getZ());
                    object.put("value1", measureData.getTemperature());
                    array.put(object);
                }

                // 打包完毕
                packed = array.toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return packed;
    }

    @SuppressWarnings("unchecked")
    public static List<BaseBodyTemperature> getGeguaSource(int dataCreateId, ContactPerson contactPerson, int actionFlag) {
        List<BaseBodyTemperature> result = null;
        Dao<BaseBodyTemperature, Integer> thDao;
        try {
            thDao = CloudDatabaseHelper.getInstance().getDao(BaseBodyTemperature.class);

            QueryBuilder<BaseBodyTemperature, Integer> queryBuilder = thDao.queryBuilder();
            queryBuilder.orderBy("measureTime", false);
            Where<BaseBodyTemperature, Integer> where = queryBuilder.where();
            where.eq("master_account_id", contactPerson.getBelongAccount().getId());
            where.and();
            where.eq("master_contact_person_id", contactPerson.getId());
            where.and();
            where.eq("dataCreateID", dataCreateId);
            where.and();
            where.eq("stateFlag", 1);
            where.and();
            where.eq("actionFlag", actionFlag);
            where.and();
            where.eq("isTestCreateData", true);
            result = thDao.query(queryBuilder.prepare());

        } catch (SQLException e1) {
            e1.printStackTrace();
        }
        return result;
    }

    /**
     * 标记代测数据已同步完成
     *
     * @param measureUids      欲标记的下载好的到正式表的 measureUids
     * @param serverRecordIds  服务端分配的
     * @param serverAbnormals  服务端计算的
     */
    public static boolean markGeguaRecordUploadComplete(String[] measureUids, int[] serverRecordIds, int[] serverAbnormals) {
        // The three arrays are read in parallel by index, so serverRecordIds and serverAbnormals
        // must be at least as long as measureUids; a shorter array raises an index exception that
        // is not caught here.
        Dao<BaseBodyTemperature, Integer> thDao = null;
        BaseBodyTemperature bbt = null;
        boolean isCurrentSuccess = false;
        boolean hasFailure = false;
        if (null == measureUids || measureUids.length == 0) {
            return false;
        }

        // Each uid is handled in its own try, so one failure does not stop the rest. The method
        // returns true only if every uid succeeded: with three uids where the second throws,
        // hasFailure becomes true and the result is false even though the others were written.
        for (int i = 0; i < measureUids.length; i++) {
            try {
                thDao = CloudDatabaseHelper.getInstance().getDao(BaseBodyTemperature.class);

                QueryBuilder<BaseBodyTemperature, Integer> baseBodyTemperature = thDao.queryBuilder();

                Where<BaseBodyTemperature, Integer> where = baseBodyTemperature.where();
                where.eq("measureUID", measureUids[i]);
                where.and();
                where.eq("isTestCreateData", true);
                where.and();
                where.ne("actionFlag", 1201);
                // Looks up the first test-created row with this uid whose actionFlag is not 1201;
                // a uid with no match still counts as a success.
                bbt = thDao.queryForFirst(baseBodyTemperature.prepare());

                if (bbt != null) {
                    if (null == bbt.getBelongContactPerson()) {// 该条数据的测量人已经被删除
                        // 已经不存在的代测人，则不需要再获取服务的抄表ID，可以直接删除
                        thDao.delete(bbt);
                    } else {
                        // Copies the server's record id and abnormal value for index i, then sets
                        // actionFlag 1000 and stateFlag 2 before saving with createOrUpdate.
                        bbt.setRecordID(serverRecordIds[i]);// 抄表ID
                        bbt.setAbnormal(serverAbnormals[i]);// 计算出来的异常情况

                        // 标记同步成功
                        bbt.setActionFlag(1000);
                        bbt.setStateFlag(2);

                        thDao.createOrUpdate(bbt);
                    }
                }
                isCurrentSuccess = true;

            } catch (SQLException e1) {
                hasFailure = true;
                e1.printStackTrace();
            }
        }
        return isCurrentSuccess && !hasFailure;
    }

    /**
     * Deletes every test-created row for the given account and contact person, whatever its sync
     * state; failures are only printed.
     */
    public static void delGeguaRecordComplete(int pid, int contactPersonId) {
        try {
            Dao<BaseBodyTemperature, Integer> thDao = CloudDatabaseHelper.getInstance().getDao(BaseBodyTemperature.class);
            // 删除代测数据
            DeleteBuilder<BaseBodyTemperature, Integer> deleteBuilder = thDao.deleteBuilder();
            Where<BaseBodyTemperature, Integer> where = deleteBuilder.where();
            where.eq("isTestCreateData", true);
            where.and();
            where.eq("master_account_id", pid);
            where.and();
            where.eq("master_contact_person_id", contactPersonId);
            deleteBuilder.setWhere(where);
            deleteBuilder.delete();
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Returns the row with this primary key unless its actionFlag is 1201; null when missing or on
     * failure.
     */
    public static BaseBodyTemperature queryForId(long id) {
        BaseBodyTemperature ret = null;
        try {
            Dao<BaseBodyTemperature, Integer> bbtDao = CloudDatabaseHelper.getInstance().getDao(BaseBodyTemperature.class);
            final QueryBuilder<BaseBodyTemperature, Integer> qd = bbtDao.queryBuilder();
            final Where<BaseBodyTemperature, Integer> where = qd.where();
            where.eq("id", id);
            where.and();
            where.ne("actionFlag", 1201);
            ret = bbtDao.queryForFirst(qd.prepare());
        } catch (SQLException e) {

            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public List<HashMap<String, String>> readStatistical(long endTime, long startTime, int gear) {

        List<HashMap<String, String>> results = null;
        if (!isValid()) {
            return null;
        }
        startTime = endTime - startTime;
        results = new ArrayList<HashMap<String, String>>();
        GenericRawResults<String[]> query = null;

        try {
            Dao<BaseBodyTemperature, ?> baseBodyTemperatureDao = CloudDatabaseHelper.getInstance().getDao(
                    BaseBodyTemperature.class);
            int accountId = getAccountAttached().getId();
            // Locale.CHINA fixes the number formatting for the %d values; the %s slot takes
            // getDataTypeSql(), which adds nothing to the WHERE clause.
            String sql = String
                    .format(Locale.CHINA,
                            "SELECT abnormal, count(abnormal)  FROM BaseBodyTemperature WHERE measureTime between %d and %d AND master_account_id=%d  "
                                    + " AND isTestCreateData = 0 and actionFlag <> %d  %s GROUP BY abnormal;",
                            startTime, endTime, accountId,
                            1201, getDataTypeSql());
            query = baseBodyTemperatureDao.queryRaw(sql);
            List<String[]> rs = query.getResults();

            if (rs != null) {
                int count = rs.size();
                for (int i = 0; i < count; i++) {
                    String[] row = rs.get(i);
                    HashMap<String, String> map = new HashMap<String, String>();

                    // Uses the same leading-zero padding and map keys as the month statistics; a
                    // null result list or any failure returns null.
                    if (Integer.valueOf(row[1]) < 10) {
                        map.put("count", "0" + row[1]);
                    } else {
                        map.put("count", row[1]);
                    }
                    map.put("abnormal", row[0]);

                    results.add(map);
                }
            } else {
                results = null;
            }
        } catch (SQLException e) {
            results = null;
            e.printStackTrace();
        }

        return results;
    }

    /**
     * Returns an empty string, so the extra condition slot in the statistics and min/max queries
     * adds no filter.
     */
    private String getDataTypeSql() {
        return "";
    }

    /**
     * Chosen for plain int arguments; unlike the Integer overload it returns null when the result
     * list is null or the query fails, instead of an empty list.
     */
    public List<HashMap<String, String>> readStatListByMonth(int year, int month) {
        List<HashMap<String, String>> results = null;
        if (!isValid()) {
            return null;
        }
        String monthString = "";
        if (month < 10) {
            monthString = "0" + month;
        } else {
            monthString = "" + month;
        }
        results = new ArrayList<HashMap<String, String>>();
        GenericRawResults<String[]> query = null;
        try {
            Dao<BaseBodyTemperature, ?> baseBodyTemperatureDao = CloudDatabaseHelper.getInstance().getDao(
                    BaseBodyTemperature.class);
            int accountId = getAccountAttached().getId();
            String sql = String
                    .format("SELECT abnormal, count(abnormal)  FROM BaseBodyTemperature WHERE SUBSTR( measureTimeHelp,1,4 ) = '%d' AND SUBSTR( measureTimeHelp,5,2 ) = '%s' AND master_account_id=%d  "
                                    + " AND isTestCreateData = 0 and actionFlag <> %d  %s GROUP BY abnormal;",
                            year, monthString, accountId,
                            1201, getDataTypeSql());
            query = baseBodyTemperatureDao.queryRaw(sql);
            List<String[]> rs = query.getResults();

            if (rs != null) {
                int count = rs.size();
                for (int i = 0; i < count; i++) {
                    String[] row = rs.get(i);
                    HashMap<String, String> map = new HashMap<String, String>();

                    if (Integer.valueOf(row[1]) < 10) {
                        map.put("count", "0" + row[1]);
                    } else {
                        map.put("count", row[1]);
                    }
                    map.put("abnormal", row[0]);

                    results.add(map);
                }
            } else {
                results = null;
            }
        } catch (SQLException e) {
            results = null;
            e.printStackTrace();
        }

        return results;
    }

    @Override
    public BaseBodyTemperature queryMax(long endTime, long startTime) {
        if (!isValid()) {
            return null;
        }

        startTime = endTime - startTime;
        BaseBodyTemperature temperature = null;
        int accountId = getAccountAttached().getId();

        try {
            Dao<BaseBodyTemperature, ?> baseBodyTemperatureDao = CloudDatabaseHelper.getInstance().getDao(
                    BaseBodyTemperature.class);
            String sql = String.format(
                    "SELECT MAX(value1), measureUID,id  "
                            + "FROM (SELECT SUBSTR(measureTimeHelp , 5, 2 ) AS MONTH , SUBSTR(measureTimeHelp , 1, 4 ) AS YEAR , "
                            + "* FROM BaseBodyTemperature WHERE master_account_id ='%d'  AND isTestCreateData = 0 AND actionFlag<> %d %s "
                            + "ORDER BY measureTimeHelp DESC) AS total "
                            + "WHERE measureTime between %d and %d ;"
                    , accountId,
                    1201, getDataTypeSql(), startTime, endTime);
            GenericRawResults<String[]> rawResults = baseBodyTemperatureDao.queryRaw(sql);
            List<String[]> resultList = rawResults.getResults();

            // When no row falls in the window the aggregate row holds nulls, so a non-null entity
            // with no fields set is returned.
            if ((null != resultList) && (resultList.size() > 0)) {
                String[] rawValues = resultList.get(0);
                temperature = new BaseBodyTemperature();
                if (rawValues[0] != null) {
                    temperature.setTemperature(Float.parseFloat(rawValues[0]));
                    temperature.setMeasureUID(String.valueOf(rawValues[1]));
                    temperature.setId(Integer.valueOf(rawValues[2]));
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return temperature;
    }

    @Override
    public BaseBodyTemperature queryMin(long endTime, long startTime) {
        if (!isValid()) {
            return null;
        }

        startTime = endTime - startTime;
        BaseBodyTemperature temperature = null;
        int accountId = getAccountAttached().getId();

        try {
            Dao<BaseBodyTemperature, ?> baseBodyTemperatureDao = CloudDatabaseHelper.getInstance().getDao(
                    BaseBodyTemperature.class);
            String sql = String.format(
                    "SELECT MIN(value1), measureUID,id  "
                            + "FROM (SELECT SUBSTR(measureTimeHelp , 5, 2 ) AS MONTH , SUBSTR(measureTimeHelp , 1, 4 ) AS YEAR , "
                            + "* FROM BaseBodyTemperature WHERE master_account_id ='%d'  AND isTestCreateData = 0 AND actionFlag<> %d %s "
                            + "ORDER BY measureTimeHelp DESC) AS total "
                            + "WHERE measureTime between %d and %d ;"
                    , accountId,
                    1201, getDataTypeSql(), startTime, endTime);
            GenericRawResults<String[]> rawResults = baseBodyTemperatureDao.queryRaw(sql);
            List<String[]> resultList = rawResults.getResults();

            if ((null != resultList) && (resultList.size() > 0)) {
                String[] rawValues = resultList.get(0);
                temperature = new BaseBodyTemperature();
                if (rawValues[0] != null) {
                    temperature.setTemperature(Float.parseFloat(rawValues[0]));
                    temperature.setMeasureUID(String.valueOf(rawValues[1]));
                    temperature.setId(Integer.valueOf(rawValues[2]));
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return temperature;
    }

    /**
     * Finds the lowest temperature of one year and month with its measureUID and id. It skips the
     * isValid() guard the other instance readers use, so it relies on getAccountAttached()
     * returning an account.
     */
    public BaseBodyTemperature readYearMonthMinRecord(int year, int month) {
        String monthString = "";
        if (month < 10) {
            monthString = "0" + month;
        } else {
            monthString = "" + month;
        }

        BaseBodyTemperature baseBodyTemperature = null;
        int accountId = getAccountAttached().getId();

        try {
            String sql = String.format(
                    "SELECT MIN(value1), measureUID,id  "
                            + "FROM (SELECT SUBSTR(measureTimeHelp , 5, 2 ) AS MONTH , SUBSTR(measureTimeHelp , 1, 4 ) AS YEAR , "
                            + "* FROM BaseBodyTemperature WHERE master_account_id ='%d'  AND isTestCreateData = 0 AND actionFlag<> %d %s "
                            + "ORDER BY measureTimeHelp DESC) AS total "
                            + "WHERE YEAR ='%d' AND MONTH ='%s' ;",
                    accountId, 1201, getDataTypeSql(), year, monthString);
            // Writes the generated SQL to the trace log before running it.
            Logger.trace("jdoe", sql);
            Dao<BaseBodyTemperature, ?> baseBodyTemperatureDao = CloudDatabaseHelper.getInstance().getDao(
                    BaseBodyTemperature.class);
            GenericRawResults<String[]> rawResults = baseBodyTemperatureDao.queryRaw(sql);
            List<String[]> resultList = rawResults.getResults();

            // An empty month gives one row with a null minimum, so the returned entity is non-null
            // but unset; null is returned only when the query throws.
            if (resultList != null && resultList.size() > 0) {
                String[] rawValues = resultList.get(0);
                baseBodyTemperature = new BaseBodyTemperature();
                if (rawValues[0] != null) {
                    baseBodyTemperature.setTemperature(Float.parseFloat(rawValues[0]));
                    baseBodyTemperature.setMeasureUID(String.valueOf(rawValues[1]));
                    baseBodyTemperature.setId(Integer.valueOf(rawValues[2]));
                }
            }


        } catch (SQLException e) {
            e.printStackTrace();
        }
        return baseBodyTemperature;
    }

    /**
     * 将数据从 基础体温数据库中以实体的形式输出。
     */
    public static List<BaseBodyTemperature> prepareUpgradeData() {
        // Returns every row in the table, across all accounts and including test-created and
        // 1201-flagged rows; null on failure.
        List<BaseBodyTemperature> ret = null;
        try {
            Dao<BaseBodyTemperature, ?> baseBodyTemperatureDao = CloudDatabaseHelper.getInstance().getDao(
                    BaseBodyTemperature.class);
            ret = baseBodyTemperatureDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 将数据逐条写入基础体温数据库（createOrUpdate）。
     *
     * @param data    待写入的数据
     * @param oldType 来源
     * @param newType 目标
     */
    public static void runUpgradeDataTransfer(Object[] data, Integer oldType, Integer newType) {
        // Only the first element's type is checked; every element is then cast, so all must be
        // BaseBodyTemperature instances.
        if (data != null && data.length > 0
                && data[0] instanceof BaseBodyTemperature) {
            Dao<BaseBodyTemperature, ?> baseBodyTemperatureDao;
            try {
                baseBodyTemperatureDao = CloudDatabaseHelper.getInstance().getDao(
                        BaseBodyTemperature.class);
                // Writes rows one at a time with createOrUpdate inside a single try, so an
                // exception stops the loop and rows already written remain.
                for (Object obj : data) {
                    baseBodyTemperatureDao.createOrUpdate(((BaseBodyTemperature) obj));
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

}
