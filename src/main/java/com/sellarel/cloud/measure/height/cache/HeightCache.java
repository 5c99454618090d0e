/*
 * Reads and packages height records stored through ORMLite for a measure data provider that is
 * also a statistics source. read looks up one record by measure uid, getSource lists the attached
 * account's records in one action state, newest first, and packAdd turns such a list into a JSON
 * array string for upload. Both queries fetch the DAO from the shared database helper on each
 * call. Both return null when isValid() is false or the query throws an SQLException, which is
 * printed rather than passed on.
 */
package com.sellarel.cloud.measure.height.cache;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.sellarel.cloud.datacenter.statistics.StatisticsSource;
import com.sellarel.cloud.measure.MeasureDataProvider;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.data.bean.dbtable.HeightEntity;
import com.sellarel.mcloud.database.CloudDatabaseHelper;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeightCache extends MeasureDataProvider<HeightEntity, PageKey> implements StatisticsSource<HeightEntity> {
    @Override
    public HeightEntity readYearMonthMin(int year, int month) {
        return null;
    }

    /**
     * Matches on measureUID and leaves out rows whose actionFlag is 1201. If several rows match,
     * the first row the query returns is used, since no ordering is set.
     */
    public HeightEntity read(String measureUid) {
        if (!isValid()) {
            return null;
        }

        HeightEntity q = null;
        try {
            Dao<HeightEntity, Integer> dao = CloudDatabaseHelper.getInstance().getDao(HeightEntity.class);
            QueryBuilder<HeightEntity, Integer> b = dao.queryBuilder();
            Where<HeightEntity, Integer> where = b.where();
            where.eq("measureUID", measureUid);
            where.and();
            where.ne("actionFlag", 1201);
            List<HeightEntity> data = dao.query(b.prepare());
            if (data != null && data.size() > 0) {
                q = data.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return q;
    }


    @Override
    public HeightEntity queryMax(long startDate, long endDate) {
        return null;
    }

    @Override
    public HeightEntity queryMin(long startDate, long endDate) {
        return null;
    }

    /**
     * The from argument is compared for equality against actionFlag, so each call selects one
     * action state. Rows must also have stateFlag 1, belong to the attached account and not be
     * marked as test data.
     */
    @Override
    public List<HeightEntity> getSource(int from) {
        if (!isValid()) {
            return null;
        }

        List<HeightEntity> result = null;

        try {
            Dao<HeightEntity, Integer> dao = CloudDatabaseHelper.getInstance().getDao(HeightEntity.class);
            QueryBuilder<HeightEntity, Integer> b = dao.queryBuilder();
            // Passing false sorts measureTime descending, so index 0 of the result is the most
            // recent record.
            b.orderBy("measureTime", false);
            Where<HeightEntity, Integer> where = b.where();
            where.eq("master_account_id", getAccountAttached().getId());
            where.and();
            where.eq("stateFlag", 1);
            where.and();
            where.eq("actionFlag", from);
            where.and();
            where.eq("isTestCreateData", false);
            result = dao.query(b.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Each entity becomes one JSON object, with the height sent under the key value1 and the
     * abnormal status under state. A null or empty list gives null. A JSONException on any entity
     * also gives null, discarding the whole batch rather than returning a partial array.
     */
    @Override
    public String packAdd(List<HeightEntity> sources) {
        if (sources == null || sources.size() == 0) {
            return null;
        }

        JSONArray jArray = new JSONArray();
        try {
            for (HeightEntity eb : sources) {
                JSONObject object = new JSONObject();
                object.put("measureuid", eb.getMeasureUID());
                object.put("source", eb.getSource());
                object.put("readme", eb.getReadme());
                object.put("x", eb.getX());
                object.put("y", eb.getY());
                object.put("z", eb.getZ());

                object.put("value1", eb.getHeight());
                object.put("state", eb.getAbnormal());
                jArray.put(object);
            }
            return jArray.toString();

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public List<HashMap<String, String>> readStatistical(long startTime, long endTime, int field) {
        return null;
    }

    public List<HashMap<String, String>> readStatListByYear(int year) {
        return null;
    }

    public List<HashMap<String, String>> readStatListByMonth(int year, int month) {
        return null;
    }


}
