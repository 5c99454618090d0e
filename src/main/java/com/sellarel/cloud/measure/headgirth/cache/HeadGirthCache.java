/*
 * Reads and serializes head girth records stored in the local ORMLite database, for the measure
 * data provider and statistics framework. read finds one record by measure UID and skips rows
 * whose actionFlag is 1201. getSource lists the attached account's records for a given actionFlag,
 * newest first. packAdd turns a list of records into a JSON array string. Both queries check
 * isValid() first and return null when it fails; an SQLException is printed and also ends in null.
 */
package com.sellarel.cloud.measure.headgirth.cache;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.sellarel.cloud.datacenter.statistics.StatisticsSource;
import com.sellarel.cloud.measure.MeasureDataProvider;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.data.bean.dbtable.HeadGirth;
import com.sellarel.mcloud.database.CloudDatabaseHelper;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeadGirthCache extends MeasureDataProvider<HeadGirth,PageKey> implements StatisticsSource<HeadGirth> {
    /**
     * Adds two conditions joined by AND: measureUID equals value, and actionFlag is not 1201. No
     * ordering is set, so if several rows share the UID, which one comes back is up to the
     * database. The result is null when the provider is invalid, when nothing matches, or when the
     * query throws.
     */
    public HeadGirth read(String value) {
        if (!isValid()) {
            return null;
        }
        HeadGirth result = null;
        try {
            Dao<HeadGirth, String> heightDao = CloudDatabaseHelper.getInstance().getDao(HeadGirth.class);
            QueryBuilder<HeadGirth, String> queryBuilder = heightDao.queryBuilder();
            Where<HeadGirth, String> where = queryBuilder.where();
            where.eq("measureUID", value);
            where.and();
            where.ne("actionFlag", 1201);
            List<HeadGirth> list = heightDao.query(queryBuilder.prepare());
            if (list != null && list.size() > 0) {
                result = list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;

    }

    @Override
    public String packAdd(List<HeadGirth> list) {
        // A null or empty input gives null, not "[]", so callers must check for null before
        // sending the result.
        if (list == null || list.size() == 0) {
            return null;
        }
        String result = null;
        JSONArray jArray = new JSONArray();
        JSONObject temp = null;
        try {
            // Each record becomes one object with lowercase keys. The girth value goes under
            // "value1" and the abnormal flag under "state", so a reader of this JSON must use
            // those keys.
            for (HeadGirth r : list) {
                temp = new JSONObject();
                temp.put("measureuid", r.getMeasureUID());
                temp.put("source", r.getSource());
                temp.put("readme", r.getReadme());
                temp.put("x", r.getX());
                temp.put("y", r.getY());
                temp.put("z", r.getZ());
                temp.put("value1", r.getHeadGirth());
                temp.put("state", r.getAbnormal());
                jArray.put(temp);
            }
            // Only reached when every put succeeds. A JSONException leaves result null, so a
            // partly built array is never returned.
            result = jArray.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    @Override
    public HeadGirth queryMax(long startTimeOrYear, long endTime) {
        return null;
    }

    @Override
    public HeadGirth queryMin(long startTimeOrYear, long endTime) {
        return null;
    }

    @Override
    public List<HashMap<String, String>> readStatistical(long time, long dateTime, int way) {
        return null;
    }



    @Override
    public HeadGirth readYearMonthMin(int year, int month) {
        return null;
    }

    public List<HashMap<String, String>> readStatListByYear(int year) {
        return null;
    }

    public List<HashMap<String, String>> readStatListByMonth(int year, int month) {
        return null;
    }


    @Override
    public List<HeadGirth> getSource(int actionFlag) {
        // Stays null when the provider is invalid or the query throws. A null therefore means "no
        // query ran", as distinct from an empty list.
        List<HeadGirth> list = null;
        if (isValid()) {
            try {
                Dao<HeadGirth, String> dao = CloudDatabaseHelper.getInstance().getDao(HeadGirth.class);
                QueryBuilder<HeadGirth, String> builder = dao.queryBuilder();
                // false makes the order descending, so the newest measureTime comes first.
                builder.orderBy("measureTime", false);
                // Four conditions joined by AND: the attached account's id, stateFlag 1, the given
                // actionFlag, and rows not marked as test data.
                Where<HeadGirth, String> where = builder.where();
                where.eq("master_account_id", getAccountAttached().getId());
                where.and();
                where.eq("stateFlag", 1);
                where.and();
                where.eq("actionFlag", actionFlag);
                where.and();
                where.eq("isTestCreateData", false);
                list = dao.query(builder.prepare());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return list;
    }
}
