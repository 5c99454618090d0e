/*
 * Paging cache controller for basal body temperature readings that creates history fragments,
 * syncs pending changes with the server and builds month-by-month statistics. A sync task takes
 * the cache's packed pending updates (action 1001) and deletes (action 1201). mergeStoredItem
 * copies a stored item's record id onto its cached row and sets state 2 and action 1000, and
 * evaluates the row if it has no abnormal value. loadStatistics clears and refills the cache's
 * parallel group and child lists, which cancelUpdate and scheduleUpdate return. deleteMeasure
 * marks or removes a reading, reloads statistics, starts a sync and fires a refresh event.
 */
package com.sellarel.cloud.measure.basebodytemperature.controller;

import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.cloudtask.BaseListTask;
import com.sellarel.cloud.base.controller.PagingCacheController;
import com.sellarel.cloud.base.controller.SyncTask;
import com.sellarel.cloud.base.controller.module.page.provider.ValueCalculator;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.measure.MeasureManager;
import com.sellarel.cloud.measure.basebodytemperature.BBTHistoryFragment;
import com.sellarel.cloud.measure.basebodytemperature.BodyTemperatureHistoryFragment;
import com.sellarel.cloud.measure.basebodytemperature.cache.BBTCache;
import com.sellarel.cloud.uselog.UseLogStore;
import com.sellarel.framework.Logger;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.bean.BaseIdDatabaseObject;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.data.bean.dbtable.BaseBodyTemperature;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class BBTMeasureController extends PagingCacheController<BaseBodyTemperature, PageKey, BBTCache> implements ValueCalculator {

    @Override
    protected Fragment createFragment(int type) {
        Fragment fragment = null;

        // Type 4097 gives a history fragment wired to this controller, and 4106 a plain
        // BodyTemperatureHistoryFragment; other types fall back to the superclass.
        switch (type) {
        case 4097:

            BBTHistoryFragment historyFragment = new BBTHistoryFragment();
            historyFragment.setController(this);
            fragment = historyFragment;
            break;
        case 4106:
            fragment = new BodyTemperatureHistoryFragment();
            break;
        default:
            fragment = super.createFragment(type);
            break;
        }

        return fragment;
    }

    @Override
    protected BBTCache createCache() {
        return new BBTCache();
    }

    @Override
    protected PageKey toNavigable(BaseBodyTemperature t) {
        // Pages are keyed by each reading's measure time.
        return new PageKey(t.getMeasureTime());
    }

    @Override
    protected BaseListTask<BaseBodyTemperature> createTask(Object... objs) {
        // objs[1] is read as the contact person id, so callers must pass at least two arguments; a
        // null second argument syncs with no contact id.
        Integer contactPersonId = null;
        if (objs[1] != null) {
            contactPersonId = (Integer) objs[1];
        }

        Account account = AccountProxy.getInstance().getCurrentAccount();
        // Stays null when no account is logged in, and is passed to the sync task as it is.
        String accessToke = null;
        if (account != null) {
            accessToke = account.getAccessToken();
        }
        // Pending rows are packed by action flag, 1001 for updates and 1201 for deletes.
        String update = ((BBTCache) getCache()).getSourcePacked(1001);
        String delete = ((BBTCache) getCache()).getSourcePacked(1201);
        return new SyncTask<BaseBodyTemperature>(null, accessToke, this, "bbt", update, delete, null, null, contactPersonId);
    }

    @Override
    protected void onAccountChanged(Account account) {
        super.onAccountChanged(account);
        // After the account switch, the cached readings are reloaded from the cache.
        loadFromCache();
    }

    public List<HashMap<String, String>> getStatListByYear(Integer accountID) {
        return ((BBTCache) getCache()).readStatListByYear(accountID);
    }

    public List<BaseBodyTemperature> getMonthlyData(Integer accountID, Integer month) {
        return ((BBTCache) getCache()).readMonthlyAllData(accountID, month);
    }

    public BaseBodyTemperature getByMeasureUid(String measureUid) {
        return ((BBTCache) getCache()).queryForMeasureUID(measureUid);
    }

    @Override
    protected BaseBodyTemperature mergeStoredItem(BaseIdDatabaseObject item) {
        BaseBodyTemperature t = (BaseBodyTemperature) item;
        // The stored row is read back by uid after super.mergeStoredItem. If it is not found,
        // setRecordID throws NullPointerException.
        super.mergeStoredItem(t);
        // 获取添加状态
        String measureUID = t.getMeasureUID();
        // The record id is read from the incoming item after the super call, then copied to the
        // row re-read by measure uid.
        int recordId = t.getRecordID();

        BaseBodyTemperature measure = ((BBTCache) getCache()).queryForMeasureUID(measureUID);
        measure.setRecordID(recordId);
        Integer abnormal = measure.getAbnormal();
        // Both null and 0 count as not yet evaluated, so a row stored with 0 is evaluated again on
        // every merge.
        if (abnormal == null || abnormal == 0) {
            MeasureManager.getInstance().evaluate(measure);
        }

        // The pending flags set by buildTemperature (1 and 1001) are replaced here.
        measure.setStateFlag(2);
        measure.setActionFlag(1000);

        return measure;
    }

    @Override
    public int getCurrentValue() {
        return R.color.mzgray;
    }

    @Override
    public int clamp(Integer accountId, Integer month) {
        // Total readings for the account in that month; scale gives the abnormal count for the
        // same month.
        return ((BBTCache) getCache()).readMonthMeasureCounts(accountId, month);
    }

    @Override
    public int scale(Integer accountId, Integer month) {
        return ((BBTCache) getCache()).readMonthMeasureExceptionCounts(accountId, month);
    }

    /**
     * Group list filled by loadStatistics, one MeasureStatistical per month, newest month first.
     */
    public List<MeasureStatistical> cancelUpdate() {
        return ((BBTCache) getCache()).getGroupData();
    }

    /**
     * Child list parallel to the group list: entry i holds the readings of the month in group
     * entry i.
     */
    public List<List<BaseBodyTemperature>> scheduleUpdate() {
        return ((BBTCache) getCache()).getChildData();
    }

    /**
     * Clears both lists first, so an empty result leaves them empty; notifyDataChanged fires in
     * every case.
     */
    public void loadStatistics(long lastTimeMillis) {

        ((BBTCache) getCache()).clearChildData();
        ((BBTCache) getCache()).clearGroupData();

        Calendar c = Calendar.getInstance();

        Calendar currentTime = Calendar.getInstance();
        currentTime.setTimeInMillis(lastTimeMillis);

        int yy = currentTime.get(Calendar.YEAR);
        int mm = currentTime.get(Calendar.MONTH) + 1;

        // Null when no reading has been stored, which skips the loop.
        Integer measureMonths = findFirstMonth(lastTimeMillis);

        if (measureMonths != null) {
            List<HashMap<String, String>> result = getStatListByYear(yy);
            if (result != null && result.size() > 0) {
                int firstmonth = measureMonths;
                int lastmonth = 0;

                // For the current year the loop stops at the month of lastTimeMillis, otherwise it
                // runs to December. For example, June of the current year with the first reading
                // in March gives months 6, 5, 4, 3.
                if (c.get(Calendar.YEAR) <= yy) {
                    lastmonth = mm;
                } else {
                    lastmonth = 12;
                }

                // 添加父Item
                for (int hop = lastmonth; hop >= firstmonth; hop--) {

                    // The statistic and the detail for each month are added together, so both
                    // lists keep the same order and length.
                    addMonthStatistic(result, yy, hop);

                    addMonthDetail(hop, yy);

                }

            }
        }

        notifyDataChanged();

    }

    /**
     * Returns the 1-based month of the first stored reading when it lies in the same year as
     * lastTimeMillis, otherwise 1; a first reading from an earlier year therefore starts the range
     * at January.
     */
    private Integer findFirstMonth(long lastTimeMillis) {
        Calendar currentTime = Calendar.getInstance();
        currentTime.setTimeInMillis(lastTimeMillis);
        // 根据当前时间戳，获取日历表
        Calendar cFirst = Calendar.getInstance();
        Integer measureMonth = null;
        if (getFirstMeasureTime() == null) {
            return null;
        } else {
            // The first measure time is stored in seconds, so it is scaled to milliseconds for
            // Calendar.
            cFirst.setTimeInMillis(getFirstMeasureTime() * 1000L);
            // 如果首次记录月跟当前时间月处于同年份
            if (cFirst.get(Calendar.YEAR) == currentTime.get(Calendar.YEAR)) {
                measureMonth = cFirst.get(Calendar.MONTH) + 1;
            } else {
                // 否则以1月作为参考
                measureMonth = Calendar.JANUARY + 1;
            }
        }
        return measureMonth;
    }

    private void addMonthStatistic(List<HashMap<String, String>> result, int yy, int hop) {
        MeasureStatistical measureStatistical = new MeasureStatistical();
        measureStatistical.setMeasureMonth(DateUtils.formatMonth(hop));
        // The period string is the year and an unpadded month joined by a dash.
        measureStatistical.setMeasureMonthStart(DateUtils.getMonthStart(yy + "-" + hop));
        measureStatistical.setMeasureMonthEnd(DateUtils.getMonthEnd(yy + "-" + hop));
        for (int i = result.size() - 1; i >= 0; i--) {
            // Walks the rows from first to last and parses each month column as an integer. If
            // several rows match hop, the last one's counts win; a month with no row keeps its
            // counts unset.
            if (Integer.valueOf(result.get(result.size() - 1 - i).get("month")) == hop) {
                measureStatistical.setMeasureSumTimes(result.get(result.size() - 1 - i).get("all_count"));
                measureStatistical.setMeasureExceptionTimes(result.get(result.size() - 1 - i).get("exception_count"));
            }
        }

        ((BBTCache) getCache()).addGroupDataItem(measureStatistical);
    }

    private void addMonthDetail(int hop, int yy) {
        List<BaseBodyTemperature> allDataList = new ArrayList<BaseBodyTemperature>();
        // The list allocated above is replaced by the query result.
        allDataList = getMonthlyData(yy, hop);
        ((BBTCache) getCache()).addChildDataItem(allDataList);
    }

    public Long getFirstMeasureTime() {
        return ((BBTCache) getCache()).readFristMeasureTime();
    }

    /**
     * @description 删除测量数据
     * @param da
     */
    public void deleteMeasure(BaseBodyTemperature da, long lastTimeStamp, final TaskCallback callback) {

        // A null reading is ignored.
        if (da != null) {

            // 将构造的同款对象，设置为帐号对象的一部分
            da.setBelongAccount(getAccount());
            // 判断此对象是否已经被存储过，存储过的就进行更新，确定标记为删除状态
            if (da.getRecordID() != null) {
                // A row with a record id has been through a sync merge, so it is kept and marked
                // for deletion to be packed as action 1201 by the next sync. A row without one is
                // deleted from the cache directly.
                da.setStateFlag(1);
                da.setActionFlag(1201);
                da.invalidate();
                // 将打包好的对象持久化
                ((BBTCache) getCache()).flush(da);
            } else {
                // 如果是没有上传过的，如果是完成删除操作。
                ((BBTCache) getCache()).delete(da);
            }

            // 同时保证缓存里面的数据跟数据库里面的数据同步
            ((BBTCache) getCache()).remove(da);

            // 重新刷新数据，读取数据库，然后刷新页面，添加等待dialog，在完成之后，dialog 隐藏
            loadStatistics(lastTimeStamp);

            // 发送数据删除事件，等待回调的时候，关闭进度条，发送通知，刷新首页界面
            refresh(null, null, new TaskListener() {
                @Override
                public void onPostExecute(int taskHashCode, StatusInfo status) {
                    super.onPostExecute(taskHashCode, status);
                    Logger.trace("rainbow", status.getCode() + "," + status.getMessage());
                }
            });

            // 发送属性变化事件，刷新首页界面
            PropertyCenter.getInstance().firePropertyChange("property_refresh_my_modules", null, null);
            // 删除对应使用记录
            UseLogStore.deleteUseLog(da.getId(), 10);
            // Event 11403 is sent after the sync has been requested and the refresh event fired.
            if (callback != null) {
                // 通知页面可以关闭，Dialog
                callback.onTaskEvent(11403, null);
            }
        }
    }

}
