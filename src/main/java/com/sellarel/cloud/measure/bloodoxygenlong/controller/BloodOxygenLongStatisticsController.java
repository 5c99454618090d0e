/*
 * Builds the month-by-month statistics shown as groups and children for long blood-oxygen records.
 * reloadStatistics clears the cache's group and child lists. It then walks the chosen year from a
 * top month down to a start month, adding one MeasureStatistical summary and one list of that
 * month's records per month, so group i and child list i describe the same month. Callers read the
 * results through getGroupData2 and getChildData2. removeMeasure deletes a record or marks it for
 * remote deletion, rebuilds the statistics and broadcasts the change.
 */
package com.sellarel.cloud.measure.bloodoxygenlong.controller;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.measure.bloodoxygenlong.cache.BloodOxygenLongCache;
import com.sellarel.cloud.uselog.UseLogStore;
import com.sellarel.framework.Logger;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.base.data.cache.FlushableCache;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.controller.BaseController;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygenLong;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class BloodOxygenLongStatisticsController extends BaseController {

    protected BloodOxygenLongCache ensureFragmentMap() {
        return new BloodOxygenLongCache();
    }

    @Override
    protected FlushableCache createCache() {
        return ensureFragmentMap();
    }

    @Override
    protected void onAccountChanged(Account account) {
        // Keeps the cache's queries scoped to the account now set on the controller.
        super.onAccountChanged(account);
        ((BloodOxygenLongCache) getCache()).setAccountAttached(account);
    }

    public BloodOxygenLongStatisticsController() {
        setAccount(AccountProxy.getInstance().getCurrentAccount());
    }

    public List<MeasureStatistical> getGroupData2() {
        return ((BloodOxygenLongCache) getCache()).getGroupData();
    }

    public List<List<BloodOxygenLong>> getChildData2() {
        return ((BloodOxygenLongCache) getCache()).getChildData();
    }

    public void reloadStatistics(long time) {
        ((BloodOxygenLongCache) getCache()).clearChildData();
        ((BloodOxygenLongCache) getCache()).clearGroupData();

        Calendar now = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;


        // A null start month means no local record exists. In that case both lists stay empty, but
        // observers are still notified at the end.
        Integer startMonth = resolveStartMonth(time);
        if (startMonth != null) {

            List<HashMap<String, String>> stats = queryStatListByYear(currentYear);
            // Months are listed only when the year has at least one stats row.
            if (stats != null && stats.size() > 0) {
                // 已过去的年份从12月开始
                int realStartMonth;
                // For a year already past, the walk starts at December; for the current year it
                // starts at the month of time. For example, in a past year whose first record
                // falls in month 5, months 12 down to 5 are added.
                if (now.get(Calendar.YEAR) > currentYear) {
                    realStartMonth = 12;
                } else {
                    realStartMonth = currentMonth;
                }

                Logger.trace(this.getClass().getSimpleName(), ">>>realStartMonth:" + realStartMonth);

                // The loop counts down, so the newest month becomes group 0.
                for (int i = realStartMonth; i >= startMonth; i--) {
                    fillGroupItem(stats, currentYear, i);
                    fillChildItems(i, currentYear);
                }

            }
        }

        notifyDataChanged();
    }

    /**
     * 计算起始点月份的归属。
     */
    private Integer resolveStartMonth(long time) {

        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(time);

        Calendar calendar = Calendar.getInstance();
        Integer startMonth;
        // getFirstMeasureTime reads the cache on each call. Its value is in seconds, as the
        // multiplication by 1000L into milliseconds shows.
        if (getFirstMeasureTime() == null)
            startMonth = null;
        else {
            // 将自纪元到现在的毫秒数转化为指定日期
            calendar.setTimeInMillis(getFirstMeasureTime() * 1000L);
            // If the first record falls in the same year as time, the list stops at that record's
            // month; otherwise it stops at month 1. Calendar months are 0-based, hence the +1.
            startMonth = calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR) ? calendar.get(Calendar.MONTH) + 1 : 1;
        }
        return startMonth;
    }

    private void fillGroupItem(List<HashMap<String, String>> stats, int currentYear, int currentMonth) {
        MeasureStatistical groupDataItem = new MeasureStatistical();
        groupDataItem.setMeasureMonth(DateUtils.formatMonth(currentMonth));
        // The month is written without zero padding; for example, month 3 gives currentYear +
        // "-3".
        groupDataItem.setMeasureMonthStart(DateUtils.getMonthStart(currentYear + "-" + currentMonth));
        groupDataItem.setMeasureMonthEnd(DateUtils.getMonthEnd(currentYear + "-" + currentMonth));

        //////////////////////////////////////////
        // 添加分组头视图
        //////////////////////////////////////////
        for (int j = stats.size() - 1; j >= 0; j--) {
            // As j counts down, index stats.size()-1-j visits the rows from first to last. When
            // several rows share this month, the last row's counts win, and a month with no row
            // gets no counts from this loop. A non-numeric "month" value throws.
            if (Integer.valueOf(stats.get(stats.size() - 1 - j).get("month")) == currentMonth) {
                groupDataItem.setMeasureSumTimes(stats.get(stats.size() - 1 - j).get("all_count"));
                groupDataItem.setMeasureExceptionTimes(stats.get(stats.size() - 1 - j).get("exception_count"));

            }
        }
        ((BloodOxygenLongCache) getCache()).addGroupDataItem(groupDataItem);
    }


    private void fillChildItems(int currentMonth, int currentYear) {
        List<BloodOxygenLong> localDatas = new ArrayList<>();
        // The query result replaces the empty list and is added even when it is empty. This keeps
        // the child list aligned one-to-one with the group list.
        localDatas = queryMonthlyData(currentYear, currentMonth);
        ((BloodOxygenLongCache) getCache()).addChildDataItem(localDatas);
    }

    /**
     * 查询本地最早的一条数据的测量时间(时间戳)
     */
    public Long getFirstMeasureTime() {
        return ((BloodOxygenLongCache) getCache()).readFirstMeasureTime();
    }

    /**
     * 查询本地该年度各月测量日期分别有多少条数据
     */
    public List<HashMap<String, String>> queryStatListByYear(Integer year) {
        return ((BloodOxygenLongCache) getCache()).readStatListByYear(year);
    }

    /**
     * 查询本地月度所有数据
     */
    public List<com.sellarel.mcloud.data.bean.dbtable.BloodOxygenLong> queryMonthlyData(Integer year, Integer month) {
        return ((BloodOxygenLongCache) getCache()).readMonthlyAllData(year, month);
    }

    public void removeMeasure(com.sellarel.mcloud.data.bean.dbtable.BloodOxygenLong measureItem, long mCurrentMonthInMilliseconds, TaskCallback callback) {
        // 移除本地存储的
        if (measureItem != null) {
            // The record is first tied to the controller's account.
            measureItem.setBelongAccount(getAccount());
            // A record with a record id becomes a soft delete: state 1 and action 1201 put it in
            // the delete pack of the next sync. A record without one is deleted locally outright.
            if (null != measureItem.getRecordID()) {
                measureItem.setStateFlag(1);
                measureItem.setActionFlag(1201);
                measureItem.invalidate();

                ((BloodOxygenLongCache) getCache()).flush(measureItem);
            } else {
                ((BloodOxygenLongCache) getCache()).delete(measureItem);
            }
            ((BloodOxygenLongCache) getCache()).remove(measureItem);
            // Either way the record leaves the in-memory cache before the statistics are rebuilt
            // for the given time, and the rebuild notifies observers.
            reloadStatistics(mCurrentMonthInMilliseconds);

            //广播：刷新我的模块
            PropertyCenter.getInstance().firePropertyChange("property_refresh_my_modules", null, measureItem);

            // Use-log entries for this record id under type code 7 are removed as well.
            UseLogStore.deleteUseLog(measureItem.getId(), 7);

            if (callback != null) {
                // The callback receives event 11403 only after all the local changes above are
                // done. A null measureItem does nothing and fires no callback.
                callback.onTaskEvent(11403, null);
            }
        }
    }
}
