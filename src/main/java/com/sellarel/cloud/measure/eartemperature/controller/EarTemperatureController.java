/*
 * Connects the ear temperature module's paging and caching to EarTemperature records. The generic
 * hooks toNavigable, mergeStoredItem and createCache are routed to typed helpers: page keys come
 * from measure time, and merged items are replaced by the cached record with the same measure UID.
 * Queries, counts and statistics all cast getCache() to EarTemperatureCache and read from it.
 * loadStatistics rebuilds the cache's group and child lists month by month for one year, and those
 * lists are then read through cancelUpdate and scheduleUpdate. deleteMeasure removes a record and
 * then reruns loadStatistics and refresh so both views match the cache.
 */
package com.sellarel.cloud.measure.eartemperature.controller;

import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.cloudtask.BaseListTask;
import com.sellarel.cloud.base.controller.PagingCacheController;
import com.sellarel.cloud.base.controller.SyncTask;
import com.sellarel.cloud.base.controller.module.page.provider.ValueCalculator;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.measure.eartemperature.EarTemperatureHistoryFragment;
import com.sellarel.cloud.measure.eartemperature.EarTemperatureDataFragment;
import com.sellarel.cloud.measure.eartemperature.cache.EarTemperatureCache;
import com.sellarel.cloud.measure.MeasureManager;
import com.sellarel.cloud.uselog.UseLogStore;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.base.data.paging.Navigable;
import com.sellarel.mcloud.base.data.cache.FlushableCache;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.bean.BaseIdDatabaseObject;
import com.sellarel.mcloud.base.data.bean.BasePagingContent;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import com.sellarel.pregnancy.R;

/**
 * 耳温枪控制类，用于操作耳温测量模块的数据获取和变更操作 <br>
 *
 * 提供 {@link EarTemperatureHistoryFragment} 和
 * {@link EarTemperatureDataFragment} 两个默认界面
 * <p/>
 *
 * 职责：
 * <ul>
 * <li>更新</li>
 * <li>查询</li>
 * <li>Fragment 转换</li>
 * </ul>
 * 提供方法：
 * <ul>
 * <li>{@link #createFragment(int)}根据模块的指定操作返回不同的 Fragment</li>
 * <li>{@link #newCache()}默认的缓存机制</li>
 * <li>{@link #createDateItem(EarTemperature)}对每一条记录的时间截取做分页</li>
 * <li>{@link #createTask(Object...)}对每一项分页的条目做异步同步</li>
 * <li>{@link #onAccountChanged(Account)}在账户发生变化时候自动从缓存中加载数据</li>
 * <li>{@link #getStatListByYear(Integer year)}在用户查看历史曲线的时候执行</li>
 * <li>{@link #getMonthlyData(Integer, Integer)}测量记录的数据查询</li>
 * <li>{@link #queryByMeasureUID(String)}通过唯一标识做数据查询</li>
 * <li>{@link #getCurrentValue()}获取当前资源</li>
 * <li>{@link #clamp(Integer, Integer)}对测量次数的计算</li>
 * <li>{@link #scale(Integer, Integer)}对测量异常次数的计算</li>
 * <li>{@link #cancelUpdate()}获取分组统计数据</li>
 * <li>{@link #scheduleUpdate()}获取分组下的子项</li>
 * <li>{@link #loadStatistics(long)}通知数据刷新</li>
 * <li>{@link #getFirstMeasureTime()}获取该账户的最早一条开始测量记录的起始时间</li>
 * <li>{@link #deleteMeasure(EarTemperature, long, TaskCallback)}删除测量记录</li>
 * </ul>
 *
 */
public class EarTemperatureController extends PagingCacheController implements ValueCalculator {

    /**
     * 由于耳温模块的数据类型为例子项的{@link EarTemperature} 类型 <br>
     * 因此，将{@link #createDateItem(BasePagingContent)}需要转换成
     * {@link #createDateItem(EarTemperature)}
     */
    @Override
    protected Navigable toNavigable(BasePagingContent data) {
        // Any item reaching this hook must be an EarTemperature; anything else throws
        // ClassCastException.
        return createDateItem((EarTemperature) data);
    }

    /**
     * 由于耳温模块的数据类型为例子项的{@link EarTemperature} 类型 <br>
     * 因此，将{@link #mergeStoredItem(BaseIdDatabaseObject)}需要转换成
     * {@link #prepareRecord(EarTemperature)}
     */
    @Override
    protected BaseIdDatabaseObject mergeStoredItem(BaseIdDatabaseObject data) {
        // The same cast rule holds, and the returned object is the cached record from
        // prepareRecord, not the item passed in.
        return prepareRecord((EarTemperature) data);
    }

    /**
     * 默认的缓存机制：{@link #newCache()}
     */
    @Override
    protected FlushableCache createCache() {
        // The return type of newCache is EarTemperatureCache, so every getCache() cast in this
        // class holds even when a subclass overrides newCache.
        return newCache();
    }

    @Override
    protected Fragment createFragment(int fragKey) {
        // Keys other than 4106 and 4097 go to the superclass.
        switch (fragKey) {
            case 4106:
                return new EarTemperatureDataFragment();// 耳温模块的 record
            // fragment
            case 4097:
                // Only the history fragment is handed this controller; the data fragment is
                // created without one.
                EarTemperatureHistoryFragment historyFragment = new EarTemperatureHistoryFragment(); // 耳温模块中的
                // history
                // fragment
                historyFragment.setController(this);
                return historyFragment;
            default:
                return super.createFragment(fragKey);
        }
    }

    /**
     * 默认的缓存机制
     *
     * @return {@link EarTemperatureCache}对象
     */
    protected EarTemperatureCache newCache() {
        return new EarTemperatureCache();
    }

    /**
     * 对{@link EarTemperature}按测量时间生成分页键
     */
    protected PageKey createDateItem(EarTemperature t) {
        // The key depends only on measure time, so two records measured at the same time get keys
        // built from the same value.
        return new PageKey(t.getMeasureTime());
    }

    /**
     * 创建一个网络请求任务
     *
     * @param args Object subjoin 的值, 此参数必须不为空..
     * @return 请求任务
     */
    @Override
    protected BaseListTask<EarTemperature> createTask(Object... args) {
        // Only args[1] is read, so at least two arguments must be passed. A null second argument
        // gives a null subjoin, and a non-Integer one throws ClassCastException.
        Integer subjoin = args[1] != null ? (Integer) args[1] : null;
        Account account = AccountProxy.getInstance().getCurrentAccount();
        // With no current account, a null token is passed on to the task.
        String accessToken = account != null ? account.getAccessToken() : null;
        // The cache's packed sources for keys 1001 and 1201 become the modified and deleted
        // arguments of the SyncTask, which is tagged "et".
        String modified = ((EarTemperatureCache) getCache()).getSourcePacked(1001);
        String deleted = ((EarTemperatureCache) getCache()).getSourcePacked(1201);

        return new SyncTask<EarTemperature>(null, accessToken, this, "et", modified, deleted, null,
                null, subjoin);
    }

    @Override
    protected void onAccountChanged(Account account) {
        super.onAccountChanged(account);
        // The base class handles the account first, and the paging data is then reloaded from the
        // cache.
        loadFromCache();
    }

    /**
     * 错误次数/总测量次数 查询每月的数据量
     *
     * @param year
     * @return null or :
     * <li>key: month</li>
     * <li>key: exception_count</li>
     * <li>key: all_count</li>
     */
    public List<HashMap<String, String>> getStatListByYear(Integer year) {
        // The cache's list is returned as is; loadStatistics treats both null and empty as having
        // no statistics.
        return ((EarTemperatureCache) getCache()).readStatListByYear(year);
    }

    /**
     * 查询某个账户的月度数据
     *
     * @param month
     * @return
     */
    public List<EarTemperature> getMonthlyData(Integer year, Integer month) {
        return ((EarTemperatureCache) getCache()).readMonthlyAllData(year, month);
    }

    /**
     * 通过{@link EarTemperature}的测量唯一标识查询指定对象
     *
     * @param measureUID 唯一标识
     * @return
     */
    public EarTemperature queryByMeasureUID(String measureUID) {
        return ((EarTemperatureCache) getCache()).queryForMeasureUID(measureUID);
    }

    /**
     * 对{@link EarTemperature}添加 {@link BasePagingContent} 的数据
     */
    protected EarTemperature prepareRecord(EarTemperature t) {
        // After the base merge, only the measure UID and record ID of the incoming item are used.
        // A record with that UID must already be in the cache, and its record ID is copied onto
        // the cached copy.
        super.mergeStoredItem(t);
        String measureUID = t.getMeasureUID();
        // The record ID is unboxed to int here, so the incoming item must carry one.
        int recordID = t.getRecordID();

        EarTemperature record = ((EarTemperatureCache) getCache()).queryForMeasureUID(measureUID);
        record.setRecordID(recordID);

        Integer abnormal = record.getAbnormal();
        // Evaluation runs only when the abnormal value is null or 0, so a record that already has
        // a nonzero value keeps it.
        if (abnormal == null || abnormal.intValue() == 0) {
            MeasureManager.getInstance().evaluate(record);
        }

        // These two flags are set on every merged record, whether or not it was evaluated.
        record.setStateFlag(2);
        record.setActionFlag(1000);
        return record;
    }

    @Override
    public int getCurrentValue() {
        // A drawable resource ID is returned, not a measured value.
        return R.drawable.myxinyunview_ic_earthermometer;
    }

    /**
     * 当前时间分类下的数值
     *
     * @param measureYear
     * @param measureMonth
     * @return
     */
    @Override
    public int clamp(Integer measureYear, Integer measureMonth) {
        // Returns the cache's measurement count for that year and month.
        return ((EarTemperatureCache) getCache()).readMonthMeasureCounts(measureYear, measureMonth);
    }

    /**
     * 当前时间分类下的错误数值
     *
     * @param measureYear
     * @param measureMonth
     * @return
     */
    @Override
    public int scale(Integer measureYear, Integer measureMonth) {
        // Returns the cache's exception count for that year and month.
        return ((EarTemperatureCache) getCache()).readMonthMeasureExceptionCounts(measureYear, measureMonth);
    }

    /**
     * 获取分组统计数据
     *
     * @return
     */
    public List<MeasureStatistical> cancelUpdate() {
        // This list and the one from scheduleUpdate are filled in the same loop of loadStatistics,
        // so group i and child list i describe the same month.
        return ((EarTemperatureCache) getCache()).getGroupData();
    }

    /**
     * 获取子项数据
     *
     * @return
     */
    public List<List<EarTemperature>> scheduleUpdate() {
        return ((EarTemperatureCache) getCache()).getChildData();
    }

    /**
     * 加载统计信息
     */
    public void loadStatistics(long last) {
        ((EarTemperatureCache) getCache()).clearChildData();
        ((EarTemperatureCache) getCache()).clearGroupData();

        // now holds the current time, and nowTemp holds the time given as last.
        Calendar now = Calendar.getInstance();
        Calendar nowTemp = Calendar.getInstance();
        nowTemp.setTimeInMillis(last);

        // 获取要刷新的年份和月份
        int nowYear = nowTemp.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to get 1 to 12.
        int nowMonth = nowTemp.get(Calendar.MONTH) + 1;

        // A null start month means there is no first measure time. The lists stay cleared and
        // notifyDataChanged still runs, so listeners see empty statistics.
        Integer firstMonth = getStartMonth(last);
        if (firstMonth != null) {
            List<HashMap<String, String>> exceptionalList = getStatListByYear(nowYear);
            if (exceptionalList != null && exceptionalList.size() > 0) {
                // If last falls in an earlier year than today, the whole year through December is
                // listed; otherwise the list stops at last's month.
                if (now.get(Calendar.YEAR) > nowYear) {
                    nowMonth = 12;
                }

                // Months run from newest to oldest. For example, firstMonth 3 and nowMonth 6 give
                // months 6, 5, 4 and 3: four groups, each followed by its child list. If
                // firstMonth is greater than nowMonth, nothing is added.
                for (int i = nowMonth; i >= firstMonth; i--) {
                    fillMonthStatistic(exceptionalList, nowYear, i);
                    addChildItems(i, nowYear);
                }
            }
        }
        // Runs on every path, including when nothing was added.
        notifyDataChanged();
    }

    /**
     * Returns the first month to show for last's year. If the first measurement fell in that year,
     * its month is returned: a first measurement in July with last in the same year gives 7, and
     * with last in a later year gives 1. Returns null if there has never been a measurement.
     */
    private Integer getStartMonth(long last) {
        Calendar nowTemp = Calendar.getInstance();
        nowTemp.setTimeInMillis(last);
        Integer startMonth = null;

        Calendar c = Calendar.getInstance();
        if (getFirstMeasureTime() == null) {
            return startMonth;
        }
        // The first measure time is treated as seconds and multiplied by 1000 for setTimeInMillis.
        c.setTimeInMillis(getFirstMeasureTime() * 1000);
        int year = c.get(Calendar.YEAR);
        if (year == nowTemp.get(Calendar.YEAR)) {
            startMonth = c.get(Calendar.MONTH) + 1;
        } else {
            startMonth = 1;
        }
        return startMonth;
    }

    /**
     * Builds one group entry for the month and appends it to the cache. The range comes from a
     * "year-month" string without zero padding, such as "2024-3".
     */
    private void fillMonthStatistic(List<HashMap<String, String>> exceptionalList, int nowYear, int month) {
        MeasureStatistical groupData = new MeasureStatistical();
        groupData.setMeasureMonth(DateUtils.formatMonth(month));
        groupData.setMeasureMonthStart(DateUtils.getMonthStart(nowYear + "-" + month));
        groupData.setMeasureMonthEnd(DateUtils.getMonthEnd(nowYear + "-" + month));

        // The index size-1-j walks the list from first to last. Each entry whose "month" parses to
        // the target month overwrites both counts, so the last match wins, and with no match the
        // counts stay unset. A "month" value that is not a number throws NumberFormatException.
        for (int j = exceptionalList.size() - 1; j >= 0; j--) {
            if (Integer.valueOf(exceptionalList.get(exceptionalList.size() - 1 - j).get("month")).intValue() == month) {
                groupData.setMeasureSumTimes(exceptionalList.get(exceptionalList.size() - 1 - j).get("all_count"));
                groupData.setMeasureExceptionTimes(exceptionalList.get(exceptionalList.size() - 1 - j)
                        .get("exception_count"));
            }
        }
        ((EarTemperatureCache) getCache()).addGroupDataItem(groupData);
    }

    private void addChildItems(int month, int nowYear) {
        // The month's records are appended right after the group entry that fillMonthStatistic
        // added for that month.
        List<EarTemperature> monthData = getMonthlyData(nowYear, month);
        ((EarTemperatureCache) getCache()).addChildDataItem(monthData);
    }

    /**
     * 检索已有历史测量的第一次测量时间
     */
    public Long getFirstMeasureTime() {
        // loadStatistics treats a null result as having no history.
        return ((EarTemperatureCache) getCache()).readFristMeasureTime();
    }

    /**
     * 删除指定数据
     *
     * @param t
     */
    public void deleteMeasure(EarTemperature t, long last, TaskCallback callback) {
        // A null record does nothing, and the callback is not called.
        if (t == null) {
            return;
        }
        // The record is tied to this controller's account before it is flushed or deleted.
        t.setBelongAccount(getAccount());

        // Both branches then fall through to remove the record from the in-memory data.
        if (t.getRecordID() != null) {
            // 本地保存的数据，但是还保存着服务器的表的主键信息，需要将状态置为删除
            t.setStateFlag(1);
            t.setActionFlag(1201);
            t.invalidate();
            ((EarTemperatureCache) getCache()).flush(t);
        } else {
            // 本地保存的数据，没有服务器的表的主键信息，立即删除
            ((EarTemperatureCache) getCache()).delete(t);
        }
        // 从内存中的数据集中删除数据
        ((EarTemperatureCache) getCache()).remove(t);

        // 刷新统计数据
        loadStatistics(last);

        // 刷新分页类容
        refresh(null, null, null);

        // 刷新我的模块界面
        PropertyCenter.getInstance().firePropertyChange("property_refresh_my_modules", null, null);

        // 删除使用日志
        UseLogStore.deleteUseLog(t.getId(), 3);

        // The callback gets 11403 only after the statistics, paging and module refreshes are done;
        // a null callback is skipped.
        if (callback != null) {
            callback.onTaskEvent(11403, null);
        }
    }
}
