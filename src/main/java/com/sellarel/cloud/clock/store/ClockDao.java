/*
 * Database-backed cache of Clock rows scoped to the attached account: every query filters on
 * accountID and sorts by timemillis in ascending order. Reads return null when isValid() fails or
 * the query throws, so callers must handle null as well as an empty list. Writes go through
 * saveClock, which updates the in-memory cache and then the table with createOrUpdate, and the
 * deprecated addOrUpdate overrides route to it.
 */
package com.sellarel.cloud.clock.store;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.sellarel.cloud.base.store.AccountCache;
import com.sellarel.cloud.clock.bean.Clock;
import com.sellarel.framework.util.DebugLog;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.base.data.bean.BaseDatabaseObject;
import com.sellarel.mcloud.database.CloudDatabaseHelper;

import java.util.List;

public class ClockDao extends AccountCache {

    @Deprecated
    @Override
    public void addOrUpdate(BaseDatabaseObject target) {
        // The argument is cast to Clock, so anything else throws ClassCastException.
        saveClock((Clock) target);
    }

    @Deprecated
    @Override
    public void addOrUpdate(Object obj) {
        saveClock((Clock) obj);
    }

    @Override
    public List<Clock> read() {
        if (!isValid()) {
            // Null, not an empty list, tells callers that no valid account is attached.
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Dao<Clock, String> clockDao = (Dao<Clock, String>) CloudDatabaseHelper.getInstance().getDao(Clock.class);
            QueryBuilder<Clock, String> mBuilder = clockDao.queryBuilder();
            // timemillis holds the HHMM clock time as a number, so this sorts clocks by time of
            // day.
            mBuilder.orderBy("timemillis", true);
            Where<Clock, String> mWhere = mBuilder.where();
            mWhere.eq("accountID", getAccountAttached().getId());
            return clockDao.query(mBuilder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param switchState true正在启用，false已停止
     */
    public List<Clock> findBySwitchState(boolean switchState) {
        if (!isValid()) {
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Dao<Clock, String> clockDao = (Dao<Clock, String>) CloudDatabaseHelper.getInstance().getDao(Clock.class);
            QueryBuilder<Clock, String> builder = clockDao.queryBuilder();
            builder.orderBy("timemillis", true);
            Where<Clock, String> mWhere = builder.where();
            mWhere.eq("accountID", getAccountAttached().getId());
            mWhere.and();
            mWhere.eq("switchState", switchState);
            // The same account filter and sort as read(), narrowed to clocks whose switchState
            // equals the argument.
            return clockDao.query(builder.prepare());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Deprecated
    public void saveClock(Clock clock) {
        // The in-memory cache is updated before the table, so the cache changes even when the
        // database write fails.
        super.addOrUpdate(clock);
        if (AppConfig.DEBUG) {
            DebugLog.log(false, "不推荐重写addOrUpdate方法将内存与DB操作并行；");
        }
        try {
            @SuppressWarnings("unchecked")
            Dao<Clock, String> clockDao = (Dao<Clock, String>) CloudDatabaseHelper.getInstance().getDao(Clock.class);
            // Inserts a new row or updates an existing one with the same id, so calling this twice
            // does not create duplicates.
            clockDao.createOrUpdate(clock);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Clock findById(int id) {
        if (!isValid()) {
            return null;
        }
        Clock clock = null;
        try {
            @SuppressWarnings("unchecked")
            Dao<Clock, String> clockDao = (Dao<Clock, String>) CloudDatabaseHelper.getInstance().getDao(Clock.class);
            QueryBuilder<Clock, String> builder = clockDao.queryBuilder();
            builder.orderBy("timemillis", true);
            Where<Clock, String> mWhere = builder.where();
            mWhere.eq("accountID", getAccountAttached().getId());
            mWhere.and();
            mWhere.eq("id", id);
            // The first row matching both the account and the id, or null if none matches or the
            // query throws.
            clock = clockDao.queryForFirst(builder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clock;
    }

    public int deleteAll() {
        int result = -1;
        if (isValid()) {
            try {
                @SuppressWarnings("unchecked")
                Dao<Clock, String> clockDao = (Dao<Clock, String>) CloudDatabaseHelper.getInstance().getDao(Clock.class);
                DeleteBuilder<Clock, String> db = clockDao.deleteBuilder();
                Where<Clock, String> where = db.where();
                where.eq("accountID", getAccountAttached().getId());
                // Returns the number of rows removed, or -1 when the DAO is invalid or the delete
                // throws.
                result = clockDao.delete(db.prepare());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
