/*
 * Reads and writes the attached account's fetal heart records in the local database. Most queries
 * keep only that account's rows that were not test-created and whose actionFlag is neither 1002
 * nor 1201. Each query returns null or zero when no account is attached. Records waiting to sync
 * are fetched by actionFlag through getSource and turned into payloads by getSourcePacked, which
 * sends flag 1001 to packAdd's JSON and 1201 to packDelete's id list. Static helpers look up one
 * row by id and copy rows in bulk during a data upgrade, and SQLExceptions are printed before the
 * method falls back to its default result.
 */
package com.sellarel.cloud.measure.fetalheart.cache;

import android.util.Base64;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.sellarel.cloud.measure.MeasureDataProvider;
import com.sellarel.framework.Logger;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.base.data.paging.PageWindow;
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;
import com.sellarel.mcloud.database.CloudDatabaseHelper;
import com.sellarel.mcloud.util.UnitConverter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetalHeartCache extends MeasureDataProvider<FetalHeart, PageKey> {


    @Override
    public List<FetalHeart> read(PageWindow<PageKey> window) {
        List<FetalHeart> result = null;
        // Returns null rather than an empty list when there is no window, the limit is negative or
        // no account is attached; a limit of 0 still runs the query.
        if (window == null || window.getLimit() < 0 || getAccountAttached() == null) {
            return result;
        }
        try {
            Dao<FetalHeart, Integer> dao = CloudDatabaseHelper.getInstance().getDao(FetalHeart.class);
            QueryBuilder<FetalHeart, Integer> builder = dao.queryBuilder();
            // Results are newest first and capped at the window's limit. measureTime must lie
            // between PageKey's lower and upper bound for this window, and SQL BETWEEN includes
            // both ends.
            builder.orderBy("measureTime", false);
            builder.limit(Long.valueOf(window.getLimit()));
            Where<FetalHeart, Integer> where = builder.where();
            where.eq("master_account_id", getAccountAttached().getId());
            where.and();
            where.between("measureTime", PageKey.lowerBound(window), PageKey.upperBound(window));
            where.and();
            /**
             * 测试数据直接在测量数据界面屏蔽，但是本地数据，将其保留
             */
            where.eq("isTestCreateData", false);
            where.and();
            where.ne("actionFlag", 1002);
            where.and();
            where.ne("actionFlag", 1201);
            // A SQLException leaves result null, which callers cannot tell apart from the early
            // return.
            result = dao.query(builder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void flush(FetalHeart source) {
        // Logs the record before and after the base flush. The second lookup goes by measureUID,
        // so "after flush null" means queryForMeasureUID found no row once super.flush had
        // finished.
        Logger.trace("esspresso", "[before flush id:" + source.getId()
                + " ,recordId:" + source.getRecordID() + " ,addr:"
                + source.getWavAddress() + " ]");

        super.flush(source);
        FetalHeart delete = queryForMeasureUID(source.getMeasureUID());
        if (delete == null) {
            Logger.trace("esspresso", "after flush null");
        } else {
            Logger.trace("esspresso", "[after flush  id:" + delete.getId()
                    + " ,recordId:" + delete.getRecordID() + " ,addr:"
                    + delete.getWavAddress() + " ]");
        }

    }

    /**
     * Builds per-month counts for one year as maps with the keys "month" and "all_count". Returns
     * null when no account is attached or the query fails, so callers must handle both null and a
     * list.
     */
    public List<HashMap<String, String>> readStatListByYear(int mYear) {
        List<HashMap<String, String>> mRetList = new ArrayList<HashMap<String, String>>();// 数据内容
        if (getAccountAttached() == null) {
            return null;
        }

        int mastAccoundId = getAccountAttached().getId();

        // 如果是今年，只统计到当前月
        String[] mMonthString = null;// 月份
        // For the current year the array length is getCurrentMonth() + 1; for any other year it is
        // 12. Months beyond that length are not listed.
        if (mYear == DateUtils.getCurrentYear()) {
            mMonthString = new String[DateUtils.getCurrentMonth() + 1];
        } else {
            mMonthString = new String[12];
        }

        // 拼接月份列表子查询
        String union = "";
        String lb = "(";
        String rb = ")";
        // Builds a derived table D with one row per month label, so months without records still
        // appear, with count 0, after the outer join. Three entries give "(SELECT '01' AS MONTH
        // UNION ALL SELECT '02' UNION ALL SELECT '03') AS D".
        for (int mMonth = 0; mMonth < mMonthString.length; mMonth++) {
            // Index 8 becomes "09" and index 9 becomes "10", which matches the two-character month
            // cut from measureTimeHelp.
            if (mMonth < 9) {
                mMonthString[mMonth] = "0" + (mMonth + 1);
            } else {
                mMonthString[mMonth] = String.valueOf(mMonth + 1);
            }
            if (mMonth == 0) {
                union += lb + "SELECT '" + mMonthString[mMonth] + "' AS MONTH ";
            } else {
                union += " UNION ALL SELECT '" + mMonthString[mMonth] + "'";
            }
        }
        union += rb + " AS D";

        // 组合成最终的数据
        String finalSql = String.format(
                "SELECT D.MONTH,IFNULL(C.MEASURECOUNT,0) AS MEASURECOUNT,IFNULL(C.ABNORMALCOUNT,0) AS ABNORMALCOUNT FROM "
                        + union
                        + " LEFT OUTER JOIN (SELECT A.MEASURECOUNT, A.MONTH, IFNULL(B.ABNORMALCOUNT,0) AS ABNORMALCOUNT FROM  "
                        + " (SELECT COUNT(MONTH) AS MEASURECOUNT,  "
                        + " MONTH FROM "
                        + " (  SELECT substr(measureTimeHelp , 5, 2 )  AS MONTH "
                        + " FROM  FetalHeart "
                        + " WHERE master_account_id = %d AND actionFlag <> %d AND actionFlag <> %d  AND isTestCreateData = 0 "
                        + " AND substr(measureTimeHelp,1,4) = '%d' "
                        + " ) "
                        + " GROUP BY MONTH )  AS A LEFT OUTER JOIN  "
                        + "(SELECT COUNT(MONTH) AS ABNORMALCOUNT, MONTH FROM (  SELECT substr(measureTimeHelp , 5, 2 )  AS MONTH , abnormal  FROM  FetalHeart   WHERE master_account_id = %d AND  substr(measureTimeHelp,1,4) = '%d') GROUP BY MONTH)  AS B ON A.MONTH = B.MONTH )AS C ON D.MONTH = C.MONTH ORDER BY D.MONTH DESC",
                mastAccoundId, 1201,
                1002, mYear, mastAccoundId, mYear);

        // The query compares characters 1–4 of measureTimeHelp with the year and characters 5–6
        // with the month labels. A counts the filtered rows per month, B counts the account's rows
        // per month, and C joins the two. D then supplies every month label, newest month first.
        try {
            CloudDatabaseHelper mCloudDatabaseHelper = CloudDatabaseHelper.getInstance();
            Dao<FetalHeart, Integer> mUserdDao = mCloudDatabaseHelper.getDao(FetalHeart.class);
            GenericRawResults<String[]> rawResults = mUserdDao.queryRaw(finalSql);
            List<String[]> list = rawResults.getResults();
            for (int i = 0; i < list.size(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                String[] mValueArray = list.get(i);
                // Each raw row holds the month, the measure count and the abnormal count as
                // strings; only the first two are copied into the map.
                map.put("month", mValueArray[0]);
                map.put("all_count", mValueArray[1]);
                mRetList.add(map);
            }
        } catch (SQLException e) {
            mRetList = null;
            e.printStackTrace();
        }
        return mRetList;
    }

    /**
     * 通过年月，读取那一个月的所有数据
     *
     * @param mYear  年
     * @param mMonth 月
     */
    public List<FetalHeart> readMonthlyAllData(Integer mYear, Integer mMonth) {
        List<FetalHeart> mFetalHeartList = null;
        // Pads one-digit months so they match the two-character substring: 3 becomes "03", and 12
        // stays "12".
        String monthString = mMonth < 10 ? ("0" + mMonth) : ("" + mMonth);
        if (getAccountAttached() == null) {
            return null;
        }
        int mstAccountId = getAccountAttached().getId();
        // The list is created before the query runs. A SQLException therefore yields an empty
        // list, while a missing account yields null.
        mFetalHeartList = new ArrayList<FetalHeart>();
        try {
            CloudDatabaseHelper mCloudDatabaseHelper = CloudDatabaseHelper.getInstance();
            Dao<FetalHeart, Integer> mMeasureDao = mCloudDatabaseHelper.getDao(FetalHeart.class);

            // The select list has eight columns in the same order as the DataType array below.
            // Changing one without the other breaks the casts in the loop.
            String finalSql = String.format(
                    "SELECT id,data,measuretime,readme,recordID,measureUID,measure_duration,avgFetal "
                            + " FROM ( SELECT substr(measureTimeHelp , 5, 2 ) AS month,substr(measureTimeHelp,1,4) AS year ,* FROM fetalheart "
                            + "WHERE master_account_id='%d' "
                            + " AND isTestCreateData = 0 AND actionFlag<> %d AND actionFlag <> %d) AS total "
                            + "WHERE  year ='%d' AND month  = '%s' "
                            + "ORDER BY measureTimeHelp DESC;",
                    mstAccountId, 1201, 1002, mYear, monthString);

            GenericRawResults<Object[]> rawResults = mMeasureDao.queryRaw(
                    finalSql,
                    new DataType[]{DataType.INTEGER, DataType.BYTE_ARRAY,
                            DataType.LONG, DataType.STRING, DataType.INTEGER,
                            DataType.STRING, DataType.INTEGER, DataType.INTEGER});

            List<Object[]> mRetList = rawResults.getResults();
            // 遍历在构建ArrayList
            if (mRetList != null) {
                for (int i = 0, mSize = mRetList.size(); i < mSize; i++) {
                    Object[] mValueArray = mRetList.get(i);
                    // Rows with a null id are skipped; every other column is cast straight to the
                    // type declared for it.
                    if (mValueArray[0] != null) {
                        FetalHeart mFetalHeart = new FetalHeart();
                        mFetalHeart.setId((Integer) mValueArray[0]);
                        mFetalHeart.setBytes((byte[]) mValueArray[1]);
                        mFetalHeart.setMeasureTime((Long) mValueArray[2]);
                        mFetalHeart.setReadme((String) mValueArray[3]);
                        mFetalHeart.setRecordID((Integer) mValueArray[4]);
                        mFetalHeart.setMeasureUID((String) mValueArray[5]);
                        mFetalHeart.setMeasureDuration((Integer) mValueArray[6]);
                        mFetalHeart.setAvgFetal((Integer) mValueArray[7]);
                        mFetalHeartList.add(mFetalHeart);
                    }
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return mFetalHeartList;
    }

    public int readMonthMeasureCounts(int year, int month) {
        // Uses the same month padding as readMonthlyAllData, so 7 is compared as "07".
        String monthString = month < 10 ? ("0" + month) : ("" + month);
        if (getAccountAttached() == null) {
            return 0;
        }
        String finalSql = String
                .format("SELECT count(*)  FROM  ( SELECT substr(measureTimeHelp , 5, 2 ) AS month,substr(measureTimeHelp,1,4) AS year ,*   FROM FetalHeart "
                                + "WHERE master_account_id = %d  AND isTestCreateData = 0 AND actionFlag <> %d AND actionFlag <> %d ) AS TOTAL "
                                + "  WHERE  year ='%d' AND month  = '%s' ORDER BY measureTimeHelp DESC;",
                        getAccountAttached().getId(), 1201, 1002, year, monthString);

        try {
            CloudDatabaseHelper mCloudDatabaseHelper = CloudDatabaseHelper.getInstance();
            Dao<FetalHeart, Integer> mDao = mCloudDatabaseHelper.getDao(FetalHeart.class);

            GenericRawResults<String[]> rawResults = mDao.queryRaw(finalSql);
            List<String[]> results = rawResults.getResults();
            if (results != null && (results.size() > 0)) {
                String[] resultArray = results.get(0);
                // The count arrives as text and is parsed here. A missing account, an empty result
                // or a SQLException all give 0.
                return Integer.valueOf(resultArray[0]);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public Long readFirstMeasureTime() {
        Long result = null;
        if (getAccountAttached() == null) {
            return result;
        }
        int mserAccountId = getAccountAttached().getId();
        // Finds the earliest measuretime among the account's filtered rows by sorting ascending
        // and taking LIMIT 1.
        String finalSql = String.format("SELECT measuretime FROM fetalheart "
                + "WHERE master_account_id = %d AND actionFlag<> %d AND actionFlag <> %d  AND isTestCreateData = 0  "
                + "ORDER BY measuretime ASC LIMIT 1;", mserAccountId, 1201, 1002);
        try {
            CloudDatabaseHelper mCloudDatabaseHelper = CloudDatabaseHelper.getInstance();
            Dao<FetalHeart, Integer> mMeasureDao = mCloudDatabaseHelper.getDao(FetalHeart.class);
            GenericRawResults<String[]> resultsRaw = mMeasureDao.queryRaw(finalSql);

            List<String[]> results = resultsRaw.getResults();
            if (results != null && results.size() > 0) {
                String[] resultArray = results.get(0);
                // The value is parsed from text. It stays null when the account has no matching
                // row or the query fails.
                result = Long.valueOf(resultArray[0]);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }


    @Override
    public String packAdd(List<FetalHeart> source) {
        // Null or empty input gives null, not an empty JSON array.
        if (source == null || source.size() == 0) {
            return null;
        } else {
            String result = null;
            JSONArray array = new JSONArray();
            JSONObject jsonObject;
            byte[] byteArray;
            // 获取原始数据
            try {
                for (FetalHeart mFetalHeart : source) {
                    jsonObject = new JSONObject();
                    jsonObject.put("measureuid", mFetalHeart.getMeasureUID());
                    jsonObject.put("source", mFetalHeart.getSource());
                    jsonObject.put("readme", mFetalHeart.getReadme());
                    jsonObject.put("x", mFetalHeart.getX());
                    jsonObject.put("y", mFetalHeart.getY());
                    jsonObject.put("z", mFetalHeart.getZ());
                    jsonObject.put("value1_avg", mFetalHeart.getAvgFetal());
                    jsonObject.put("value_duration", mFetalHeart.getMeasureDuration());

                    // The heart-rate time and value arrays are packed, compressed and
                    // Base64-encoded into value1. The key is left out when compression returns
                    // nothing.
                    byteArray = UnitConverter.compress(FetalHeart.packFetalList(mFetalHeart.getHrTimeArray(), mFetalHeart.getHrArray()));
                    if (null != byteArray && byteArray.length > 0) {
                        jsonObject.put("value1", new String(Base64.encode(byteArray, Base64.DEFAULT)));
                    }
                    array.put(jsonObject);
                }
                // A JSONException on any record abandons the whole batch, and the method returns
                // null.
                result = array.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    @Override
    public List<FetalHeart> getSource(int flag) {
        // Selects records with stateFlag 1 and the given actionFlag, excluding test data, newest
        // first. Returns null when no account is attached or the query fails.
        List<FetalHeart> result = null;
        if (getAccountAttached() != null) {
            try {
                Dao<FetalHeart, Integer> mDao = CloudDatabaseHelper.getInstance().getDao(FetalHeart.class);
                QueryBuilder<FetalHeart, Integer> builder = mDao.queryBuilder();
                builder.orderBy("measureTime", false);
                Where<FetalHeart, Integer> where = builder.where();
                where.eq("master_account_id", getAccountAttached().getId());
                where.and();
                where.eq("stateFlag", 1);
                where.and();
                where.eq("actionFlag", flag);
                where.and();
                where.eq("isTestCreateData", false);
                result = mDao.query(builder.prepare());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public String getSourcePacked(int flag) {
        String result = null;
        // Only flags 1001 and 1201 are packed; any other flag returns null.
        switch (flag) {
            case 1001:
                result = packAdd(getSource(flag));
                break;
            case 1201:
                result = packDelete(getSource(flag));
                break;
        }
        return result;
    }

    @Override
    public String packDelete(List<FetalHeart> source) {
        if (source == null || source.size() == 0)
            return null;
        String result = null;
        boolean isFirst = true;
        // Joins record IDs with commas and skips records that have none. IDs 5, null and 9 give
        // "5,9", and if no record has an ID the result is null.
        for (FetalHeart mSingleFetalHeart : source) {
            Integer mRecoredId;
            if ((mRecoredId = mSingleFetalHeart.getRecordID()) != null) {
                if (isFirst) {
                    result = new String("") + mRecoredId;
                    isFirst = false;
                } else {
                    result += ",";
                    result += mRecoredId;
                }
            }
        }
        return result;
    }

    /**
     * Looks up one record by primary key for any account and ignores rows whose actionFlag is
     * 1201. Returns null when no row matches or the query fails.
     */
    public static FetalHeart queryForId(long id) {
        FetalHeart mFetalHeart = null;
        try {
            CloudDatabaseHelper mCloudDatabaseHelper = CloudDatabaseHelper.getInstance();
            Dao<FetalHeart, Integer> mDao = mCloudDatabaseHelper.getDao(FetalHeart.class);
            QueryBuilder<FetalHeart, Integer> builder = mDao.queryBuilder();
            Where<FetalHeart, Integer> where = builder.where();
            where.eq("id", id);
            where.and();
            where.ne("actionFlag", 1201);
            mFetalHeart = mDao.queryForFirst(builder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return mFetalHeart;
    }

    public static List<FetalHeart> prepareUpgradeData() {
        List<FetalHeart> fhList = null;
        try {
            Dao<FetalHeart, Integer> fhDao = CloudDatabaseHelper.getInstance().getDao(FetalHeart.class);
            // Returns every row for every account with no filter, or null if the query fails.
            fhList = fhDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return fhList;
    }

    public static void runUpgradeDataTransfer(Object[] finishedData, Integer oldUserId, Integer newUserId) {
        // Does nothing unless the array is non-empty and starts with a FetalHeart. Each element is
        // then inserted or updated by primary key, and a SQLException stops the remaining ones.
        if (finishedData != null && finishedData.length > 0 && finishedData[0] instanceof FetalHeart) {

            try {
                Dao<FetalHeart, Integer> fhDao = CloudDatabaseHelper.getInstance().getDao(FetalHeart.class);
                for (Object object : finishedData) {
                    FetalHeart fetalHeart = (FetalHeart) object;
                    fhDao.createOrUpdate(fetalHeart);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }
    }

}
