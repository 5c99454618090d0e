/*
 * Paging cache controller for blood pressure records that syncs with the server, merges downloaded
 * records into the local cache and builds statistics for each month. createTask builds a SyncTask,
 * and prepareRecord folds each downloaded record into the cached record with the same measure UID.
 * refreshStatistics rebuilds the cache's group data, one MeasureStatistical per month, and its
 * child data, the record list for each month. Both lists are filled in the same month order, so
 * index i of each refers to the same month; cancelUpdate and scheduleUpdate return them. The
 * ValueCalculator methods count the measurements and the exceptions in a month.
 */
package com.sellarel.cloud.measure.bloodpressure.controller;

import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.cloudtask.BaseListTask;
import com.sellarel.cloud.base.controller.PagingCacheController;
import com.sellarel.cloud.base.controller.SyncTask;
import com.sellarel.cloud.base.controller.module.page.provider.ValueCalculator;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.util.DateHelper;
import com.sellarel.cloud.measure.MeasureManager;
import com.sellarel.cloud.measure.bloodpressure.BloodPressureHistoryFragment;
import com.sellarel.cloud.measure.bloodpressure.cache.BloodPressureCache;
import com.sellarel.cloud.uselog.UseLogStore;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.bean.BaseIdDatabaseObject;
import com.sellarel.mcloud.base.data.bean.BasePagingContent;
import com.sellarel.mcloud.base.data.cache.FlushableCache;
import com.sellarel.mcloud.base.data.paging.Navigable;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import com.sellarel.pregnancy.R;

/**
 * Controller for blood pressure records and their statistical data.
 * 
 */
public class BloodPressureStatisticsController extends PagingCacheController implements ValueCalculator {
    /**
     * Paging is keyed by each record's measure time, through buildPagingContent.
     */
    @SuppressWarnings("unchecked")
	@Override
    protected Navigable toNavigable(BasePagingContent content) {
        return buildPagingContent((BloodPressure) content);
    }

    @Override
    protected BaseIdDatabaseObject mergeStoredItem(BaseIdDatabaseObject content) {
        // Delegates to prepareRecord, which returns the cached record rather than the downloaded
        // one.
        return prepareRecord((BloodPressure) content);
    }

    @Override
    protected FlushableCache createCache() {
        // isAutoUpdateAllowed simply creates a new BloodPressureCache, despite its name.
        return isAutoUpdateAllowed();
    }

    @Override
    protected Fragment createFragment(int classType) {
        // This superclass result is discarded; in the default branch the superclass is called a
        // second time.
        super.createFragment(classType);
        Fragment fragment;
        switch (classType) {
        // Class type 4097 yields a history fragment wired back to this controller.
        case 4097:
            BloodPressureHistoryFragment history = new BloodPressureHistoryFragment();
            fragment = history;
            history.setController(this);
            break;
        default:
            fragment = super.createFragment(classType);
        }
        return fragment;
    }


    /**
     * Creates the blood pressure cache.
     * 
     * @return
     */
    protected BloodPressureCache isAutoUpdateAllowed() {
        return new BloodPressureCache();
    }

    protected PageKey buildPagingContent(BloodPressure content) {
        return new PageKey(content.getMeasureTime());
    }

    @Override
    protected BaseListTask<BloodPressure> createTask(Object... params) {
        // params must have at least two elements, and params[1], when present, must be an Integer.
        Integer msg = null;
        if (params[1] != null) {
            msg = (Integer) params[1];
        }
        Account account = AccountProxy.getInstance().getCurrentAccount();
        // The token is null when there is no current account.
        String token = account != null ? account.getAccessToken() : null;
        // The two packed sources use 1001 and 1201, the action flags set by createRecord in the
        // contact controller and by saveRecord here.
        String typeJson = ((BloodPressureCache) getCache()).getSourcePacked(1001);
        String typeJson2 = ((BloodPressureCache) getCache()).getSourcePacked(1201);
        return new SyncTask<BloodPressure>(null, token, this, "bp", typeJson, typeJson2, null, null, msg);
    }

    @Override
    protected void onAccountChanged(Account argement) {
        super.onAccountChanged(argement);
        // Cached records are reloaded for the new account.
        loadFromCache();
    }

    public List<MeasureStatistical> cancelUpdate() {
        // Returns the group data list built by refreshStatistics, one entry per month.
        return ((BloodPressureCache) getCache()).getGroupData();
    }

    public List<List<BloodPressure>> scheduleUpdate() {
        // Returns the child data list, parallel to the group data from cancelUpdate.
        return ((BloodPressureCache) getCache()).getChildData();
    }

    /**
     * Calendar field 1 is YEAR and field 2 is the 0-based MONTH, so 1 is added. For example, if
     * the selected month is 5 of the current year and the first measurement was in month 2 of that
     * year, months 5, 4, 3 and 2 are built in that order. If the selected year is earlier than the
     * current year, iteration starts at month 12. With no first measure time, or no stats for the
     * year, both lists stay empty, but listeners are still notified.
     */
    public void refreshStatistics(long currentSelectTime) {
        ((BloodPressureCache) getCache()).clearChildData();
        ((BloodPressureCache) getCache()).clearGroupData();
        Calendar calendar = Calendar.getInstance();
        Calendar tempCalendar = Calendar.getInstance();
        tempCalendar.setTimeInMillis(currentSelectTime);
        int currentSelectYear = tempCalendar.get(1);
        int currentSelectMonth = tempCalendar.get(2) + 1;
        Integer firstMonth = getStartMonth(currentSelectTime);
        if (firstMonth != null) {
            List<HashMap<String, String>> tempStatList = getStatListByYear(currentSelectYear);
            if (tempStatList != null && tempStatList.size() > 0) {
                if (calendar.get(1) > currentSelectYear) {
                    currentSelectMonth = 12;
                }
                for (int i = currentSelectMonth; i >= firstMonth; --i) {
                    buildMonthStatistic(tempStatList, currentSelectYear, i);
                    loadMonthRecords(i, currentSelectYear);
                }
            }
        }
        notifyDataChanged();
    }

    /**
     * The first measure time is in seconds, hence the multiplication by 1000. The result is null
     * when there is none, and 1 when it falls in a different year from the selected one.
     */
    private Integer getStartMonth(long currentSelectTime) {
        Integer firstMonth = null;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentSelectTime);
        Calendar temp = Calendar.getInstance();
        if (getFirstMeasureTime() != null) {
            temp.setTimeInMillis(getFirstMeasureTime() * 1000l);
            if (temp.get(1) == calendar.get(1)) {
                firstMonth = temp.get(2) + 1;
            } else {
                firstMonth = 1;
            }
        }
        return firstMonth;
    }

    /**
     * The reversed index cancels out, so the list is read front to back; if several entries match
     * the month, the last one wins. With no match, the counts stay unset. Each entry's "month"
     * value must parse as an integer.
     */
    private void buildMonthStatistic(List<HashMap<String, String>> tempStatList, int currentSelectYear, int iterateMonth) {
        MeasureStatistical statistic = new MeasureStatistical();
        statistic.setMeasureMonth(DateUtils.formatMonth(iterateMonth));
        statistic.setMeasureMonthStart(DateUtils.getMonthStart(currentSelectYear + "-" + iterateMonth));
        statistic.setMeasureMonthEnd(DateUtils.getMonthEnd(currentSelectYear + "-" + iterateMonth));

        for (int i = tempStatList.size() - 1; i >= 0; i--) {
            if (Integer.valueOf(tempStatList.get(tempStatList.size() - 1 - i).get("month")).intValue() == iterateMonth) {
                statistic.setMeasureSumTimes(tempStatList.get(tempStatList.size() - 1 - i).get("all_count"));
                statistic.setMeasureExceptionTimes(tempStatList.get(tempStatList.size() - 1 - i).get("exception_count"));
            }
        }
        ((BloodPressureCache) getCache()).addGroupDataItem(statistic);
    }

    /**
     * The new list is replaced at once by the query result.
     */
    private void loadMonthRecords(int iterateMonth, int currentSelectYear) {
        List<BloodPressure> tempRecordList = new ArrayList<BloodPressure>();
        tempRecordList = getRecordsInMonth(currentSelectYear, iterateMonth);
        ((BloodPressureCache) getCache()).addChildDataItem(tempRecordList);
    }

    @Override
    public int getCurrentValue() {
        // string resource id
        return R.drawable.myxinyunview_ic_bloodpressure;
    }

    @Override
    public int clamp(Integer year, Integer month) {
        // Counts all measurements in the month range that DateHelper gives for the year and
        // month.
        long[] times = DateHelper.getMonthRange(year, month);
        return ((BloodPressureCache) getCache()).readMeasureCounts(times[0], times[1]);
    }

    /**
     * Null arguments throw NullPointerException. Unlike clamp, the range is computed here in the
     * default time zone: from the first millisecond of the month to 1 ms before the next month.
     * For month 2, for instance, Calendar.MONTH is 1 and the range ends at the last millisecond of
     * February.
     */
    @Override
    public int scale(Integer year, Integer month) {
        if (year == null || month == null) {
            throw new NullPointerException();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // month is 1-based, as in clamp; Calendar.MONTH is 0-based.
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        long from = calendar.getTimeInMillis();
        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.MILLISECOND, -1);
        long to = calendar.getTimeInMillis();

        return ((BloodPressureCache) getCache()).readMeasureExceptionCounts(from, to);
    }


    public List<HashMap<String, String>> getStatListByYear(Integer year) {
        return ((BloodPressureCache) getCache()).readStatListByYear(year);
    }

    /**
     * The bounds come from DateHelper, the same range that clamp uses.
     */
    public List<BloodPressure> getRecordsInMonth(Integer year, Integer month) {
        long[] times = DateHelper.getMonthRange(year, month);
        return ((BloodPressureCache) getCache()).retrieveData(times[0], times[1]);
    }

    public Long getFirstMeasureTime() {
        // The value is in seconds, as getStartMonth treats it.
        return ((BloodPressureCache) getCache()).readFirstMeasureTime();
    }


    /**
     * Merges a downloaded record into the cached record with the same measure UID.
     * 
     * @param bloodPressure
     */
    protected BloodPressure prepareRecord(BloodPressure bloodPressure) {
        // The superclass merge's return value is ignored. A cached record with this measure UID
        // must exist, and the downloaded record ID must be non-null, because it is unboxed to int;
        // otherwise a NullPointerException follows.
        super.mergeStoredItem(bloodPressure);
        String measureUID = bloodPressure.getMeasureUID();
        int recordId = bloodPressure.getRecordID();

        BloodPressure compare = ((BloodPressureCache) getCache()).queryForMeasureUID(measureUID);
        // Append server-downloaded-id
        compare.setRecordID(recordId);
        Integer abnormal = compare.getAbnormal();
        // Records are evaluated only when their abnormal value is missing or 0, so an existing
        // evaluation is kept.
        if (abnormal == null || abnormal == 0)
            MeasureManager.getInstance().evaluate(compare);
        // State 2 and action 1000 are set on the cached copy, which is what the merge returns.
        compare.setStateFlag(2);
        compare.setActionFlag(1000);

        return compare;
    }

    /**
     * A null record is ignored. A record with a server record ID gets state 1 and action 1201 and
     * is flushed to storage; one without an ID is deleted from storage. In both cases it is then
     * removed from the cache and the statistics are rebuilt for the selected time. After that come
     * the refresh, the property event, use-log removal and event 11403.
     */
    public void saveRecord(BloodPressure bloodPressure2, long currentSelectTime, TaskCallback taskCallback) {
        if (bloodPressure2 != null) {
            // If update && server-record-id is not null.
            bloodPressure2.setBelongAccount(getAccount());
            if (bloodPressure2.getRecordID() != null) {
                // update local
                bloodPressure2.setStateFlag(1);
                bloodPressure2.setActionFlag(1201);
                bloodPressure2.invalidate();
                // write to database.
                ((BloodPressureCache) getCache()).flush(bloodPressure2);
            } else {
                ((BloodPressureCache) getCache()).delete(bloodPressure2);
            }
            // Remove from cache.
            ((BloodPressureCache) getCache()).remove(bloodPressure2);

            refreshStatistics(currentSelectTime);
            refresh(null, null, null);

            PropertyCenter.getInstance().firePropertyChange("property_refresh_my_modules", null, bloodPressure2);
            UseLogStore.deleteUseLog(bloodPressure2.getId(), 1);

            if (taskCallback != null) {
                taskCallback.onTaskEvent(11403, null);
            }
        }
    }

}
