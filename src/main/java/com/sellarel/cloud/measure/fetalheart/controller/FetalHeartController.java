/*
 * Runs the fetal heart records screen: paging, local cache, sync and monthly statistics. On
 * construction it restarts pending uploads for the current account. Before each data load, records
 * in cache source 1002 are either marked for deletion or marked complete, depending on whether
 * they hold heart-rate samples. Sync tasks carry packets built from cache sources 1001 and 1201,
 * the same codes this class and the recorder set as action flags. Merges during sync match records
 * by measure UID. The statistics methods rebuild per-month group and child lists in the cache,
 * newest month first, then notify listeners.
 */
package com.sellarel.cloud.measure.fetalheart.controller;

import android.support.v4.app.Fragment;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.cloudtask.BaseListTask;
import com.sellarel.cloud.base.controller.PagingCacheController;
import com.sellarel.cloud.base.controller.SyncTask;
import com.sellarel.cloud.base.controller.module.page.provider.ValueCalculator;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.measure.MeasureManager;
import com.sellarel.cloud.measure.fetalheart.FetalHeartHistoryFragment;
import com.sellarel.cloud.measure.fetalheart.cache.FetalHeartCache;
import com.sellarel.cloud.uselog.UseLogStore;
import com.sellarel.component.pulltorefresh.PullToRefreshBase;
import com.sellarel.framework.Logger;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.base.data.paging.PageWindow;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.bean.BaseIdDatabaseObject;
import com.sellarel.mcloud.base.data.bean.BasePagingContent;
import com.sellarel.mcloud.base.task.ProgressHandler;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;
import com.sellarel.mcloud.data.bean.dbtable.UploadEntity;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;
import com.sellarel.mcloud.upload.UploadCache;
import com.sellarel.mcloud.upload.UploadManager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import com.sellarel.pregnancy.R;

/**
 * Every method reaches the cache through getCache() and casts it to FetalHeartCache, which holds
 * because createCache always returns that type.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class FetalHeartController extends PagingCacheController implements ValueCalculator {

    public FetalHeartController() {
        // Runs on every construction, so each new controller re-submits whatever uploads are still
        // pending for the account current at that moment.
        checkPendingUploads();
    }

    private void checkPendingUploads() {
        Logger.info(getClass().getSimpleName(), "--->初始化胎心控制器，检查未上传完成的附件");
        // Asks the upload cache for the current account's entries with type 0 and state 1, then
        // hands each one to UploadManager in list order; a null or empty result only logs.
        List<UploadEntity> pend = UploadCache.queryByTypeAndState(AccountProxy.getInstance().getCurrentAccount(),
                0, 1);
        if (pend != null && pend.size() > 0) {
            Logger.trace(getClass().getSimpleName(), "发现可上传文件" + pend.size() + "个");
            for (int i = 0; i < pend.size(); i++) {
                UploadEntity u = pend.get(i);
                UploadManager.upload(u);
            }
        } else {
            Logger.info(getClass().getSimpleName(), "--->未发现需要上传的文件");
        }
    }

    @Override
    protected Fragment createFragment(int taskCode) {
        Fragment fragment = null;
        switch (taskCode) {
            case 4097:
                FetalHeartHistoryFragment historyFragment = new FetalHeartHistoryFragment();
                historyFragment.setController(this);
                fragment = historyFragment;
                break;
            default:
                fragment = super.createFragment(taskCode);
                break;
        }
        return fragment;
    }

    @Override
    protected FetalHeartCache createCache() {
        return createFetalHeartCache();
    }

    // Binds the new cache to the account current at creation time; after an account switch,
    // onAccountChanged reloads from cache.
    protected FetalHeartCache createFetalHeartCache() {
        FetalHeartCache c = new FetalHeartCache();
        c.setAccountAttached(AccountProxy.getInstance().getCurrentAccount());
        return c;
    }

    @Override
    protected PageKey toNavigable(BasePagingContent pc) {
        FetalHeart fh = (FetalHeart) pc;
        return new PageKey(fh.getMeasureTime());
    }

    @Override
    protected boolean executeDataLoadingTask(int action, ProgressHandler mProgressHandler, PullToRefreshBase mRefreshView,
                                TaskListener taskListenerImpl, PageWindow pageWindow,
                                BasePagingContent context) {
        // Unless the global skip flag is set, unfinished records are settled before every load, so
        // the sync packets built in createTask already reflect them.
        if (!ApplicationCloud.skipUndoneCheck) {
            cancelUpdate();
        }

        return super.executeDataLoadingTask(action, mProgressHandler, mRefreshView, taskListenerImpl, pageWindow, context);
    }

    // Synchronized so two loads cannot settle the same source-1002 records at once. A record
    // without heart-rate values or times gets state 2 and action 1201, loses its type-5 use log
    // and is deleted from the cache. Any other record gets state 1 and action 1001 and is flushed
    // back.
    protected synchronized void cancelUpdate() {
        List<FetalHeart> list = ((FetalHeartCache) getCache()).getSource(1002);
        if (list != null && list.size() > 0) {
            int size = 0;
            int invalidSize = 0;
            for (FetalHeart fh : list) {
                try {
                    List<Integer> avgLines = fh.getHrArray();
                    List<Integer> time = fh.getHrTimeArray();
                    if (avgLines == null || avgLines.size() <= 0 || time == null || time.size() <= 0) {
                        fh.setStateFlag(2);
                        fh.setActionFlag(1201);
                        Logger.trace(getClass().getSimpleName(), ">>>#检查到不合法的数据：" + fh.toString());
                        new UseLogStore().delete(UseLogStore.findUseLog(AccountProxy.getInstance()
                                .getCurrentAccount().getId(), fh.getId(), 5));
                        ((FetalHeartCache) getCache()).delete(fh);
                        invalidSize++;
                    } else {
                        fh.setStateFlag(1);
                        fh.setActionFlag(1001);
                        fh.invalidate();
                        Logger.trace("esspresso", "checkFetalHeartInCompleteTag[ id:" + fh.getId() + " ,recordId:"
                                + fh.getRecordID() + " ,addr:" + fh.getWavAddress() + " ]");
                        ((FetalHeartCache) getCache()).flush(fh);
                    }
                    // Counted only when the branch finishes without throwing; an exception is
                    // printed and the loop moves on, so size can be lower than list.size().
                    size++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // For example, 3 unfinished records, one with an empty sample list and one that
            // throws, logs 3 found, 2 filtered and 1 empty.
            Logger.trace(getClass().getSimpleName(), ">>>#胎心未完成状态有：" + list.size() + "--状态过滤成功：" + size + "个"
                    + ",其中数据为空，不选择上传的个数：" + invalidSize + "个");
        }
    }

    @Override
    protected BaseListTask<FetalHeart> createTask(Object... objs) {
        // objs must have at least two elements, and a non-null objs[1] must be an Integer, or this
        // throws.
        Integer index = objs[1] != null ? (Integer) objs[1] : null;
        Account account = AccountProxy.getInstance().getCurrentAccount();

        // With no current account the task is built with a null access token.
        String accessToken = account != null ? account.getAccessToken() : null;
        String wlPacket = ((FetalHeartCache) getCache()).getSourcePacked(1001);
        String delPacket = ((FetalHeartCache) getCache()).getSourcePacked(1201);
        SyncTask<FetalHeart> task = new SyncTask<FetalHeart>(null, accessToken, this,
                "fh", wlPacket, delPacket, null, null, index);
        return task;
    }

    /**
     * 按年获取月统计结果
     */
    public List<HashMap<String, String>> getStatListByYear(Integer year) {
        return ((FetalHeartCache) getCache()).readStatListByYear(year);
    }

    @Override
    protected void onAccountChanged(Account account) {
        super.onAccountChanged(account);
        // Reloads from the cache bound to the new account right after the parent has handled the
        // switch.
        loadFromCache();
    }

    @Override
    protected FetalHeart mergeStoredItem(BaseIdDatabaseObject phsList) {
        // Sync uses this hook when an uploaded item comes back; the merge logic lives in
        // checkUploadParams.
        return checkUploadParams((FetalHeart) phsList);
    }

    @Override
    protected FetalHeart saveSyncedItem(BaseIdDatabaseObject phsList) {
        return checkDownloadParams((FetalHeart) phsList);
    }

    // Returns the stored copy found by measure UID, not the argument, with the argument's record
    // ID copied onto it; with no stored copy the argument is returned unchanged.
    protected FetalHeart checkUploadParams(FetalHeart fh) {
        super.mergeStoredItem(fh);
        String measureUId = fh.getMeasureUID();
        int recordId = fh.getRecordID();
        FetalHeart tmp = ((FetalHeartCache) getCache()).queryForMeasureUID(measureUId);
        if (tmp == null)
            return fh;
        tmp.setRecordID(recordId);

        // A null or zero abnormal value triggers a fresh evaluation before the stored copy gets
        // state 2 and action 1000.
        Integer abnormal = tmp.getAbnormal();
        if (abnormal == null || abnormal == 0) {
            MeasureManager.getInstance().evaluate(tmp);
        }
        tmp.setStateFlag(2);
        tmp.setActionFlag(1000);

        Logger.trace("esspresso",
                "checkNecessaryParamsUploadBackground[ id:" + tmp.getId() + " ,recordId:" + tmp.getRecordID()
                        + " ,addr:" + tmp.getWavAddress() + " ]");

        return tmp;
    }

    protected FetalHeart checkDownloadParams(FetalHeart fh) {
        Logger.trace("esspresso", "checkNecessaryParamsDownloadBackground++++++++++++");
        Logger.trace("esspresso", "[id:" + fh.getId() + " ,recordId:" + fh.getRecordID() + " ,addr:"
                + fh.getWavAddress() + " ]");
        // Matches on measure UID. When a local copy exists its WAV address replaces the downloaded
        // one before saving, so the stored audio path is kept; otherwise the downloaded address is
        // saved as is.
        FetalHeart local = ((FetalHeartCache) getCache()).queryForMeasureUID(fh.getMeasureUID());
        if (local == null) {
            Logger.trace("esspresso", "本地未存在数据");
        } else {
            Logger.trace("esspresso", "local [id:" + local.getId() + " ,recordId:" + local.getRecordID() + " ,addr:"
                    + local.getWavAddress() + " ]");
            fh.setWavAddress(local.getWavAddress());
        }
        FetalHeart result = (FetalHeart) super.saveSyncedItem(fh);
        Logger.trace("esspresso", "[id:" + fh.getId() + " ,recordId:" + fh.getRecordID() + " ,addr:"
                + fh.getWavAddress() + " ]");
        Logger.trace("esspresso", "-----checkNecessaryParamsDownloadBackground-----");
        return result;
    }

    /**
     * @see com.sellarel.cloud.base.controller.module.page.provider.ValueCalculator#getCurrentValue()
     */
    @Override
    public int getCurrentValue() {
        // Returns a drawable resource id, not a measurement.
        return R.drawable.ic_cardiac;
    }

    @Override
    public int scale(Integer year, Integer month) {
        // Always 0, for any year and month.
        return 0;
    }

    @Override
    public int clamp(Integer year, Integer month) {
        // Returns the cache's measurement count for that year and month.
        return ((FetalHeartCache) getCache()).readMonthMeasureCounts(year, month);
    }

    @Deprecated
    public List<MeasureStatistical> getChildData3Groups() {
        return ((FetalHeartCache) getCache()).getGroupData();
    }

    @Deprecated
    public List<List<FetalHeart>> getChildData3() {
        return ((FetalHeartCache) getCache()).getChildData();
    }

    /**
     * 重新加载统计数据
     */
    public void reloadStatistics(long date) {
        ((FetalHeartCache) getCache()).clearChildData();
        ((FetalHeartCache) getCache()).clearGroupData();

        // calendar holds the requested date, while calendarA holds now and is read only to compare
        // years.
        Calendar calendar = Calendar.getInstance();
        Calendar calendarA = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        // Null when the user has never measured, in which case only the change notification runs.
        Integer firstMonth = getStartMonthOfYear(date);

        if (firstMonth != null) {
            List<HashMap<String, String>> allDatas = getStatListByYear(currentYear);
            if (allDatas != null && allDatas.size() > 0) {
                // For a past year the walk starts at month 12 instead of the date's month.
                if (calendarA.get(Calendar.YEAR) > currentYear) {

                    currentMonth = 12;
                }
                // Walks months downward, adding one group entry and one child list per month. For
                // example, a date in month 5 of the current year with a first measurement in month
                // 3 fills months 5, 4 and 3, in that order.
                for (; currentMonth >= firstMonth; currentMonth--) {
                    fillGroupData(allDatas, currentYear, currentMonth);
                    fillChildData(currentMonth, currentYear);
                }
            }
        }
        notifyDataChanged();
    }

    /**
     * 获取有数据的起始月份
     */
    private Integer getStartMonthOfYear(long date) {
        Integer firstMonth;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        Calendar calendarC = Calendar.getInstance();
        if (getFirstMeasureTime() == null) {
            firstMonth = null;
        } else {
            // The stored first measure time is in seconds, so it is scaled to milliseconds first.
            // A first measurement in the date's year gives that month (1 to 12); any other year
            // gives 1.
            calendarC.setTimeInMillis(getFirstMeasureTime() * 1000);
            if (calendarC.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
                firstMonth = calendarC.get(Calendar.MONTH) + 1;
            } else {
                firstMonth = 1;
            }
        }
        return firstMonth;

    }

    private void fillGroupData(List<HashMap<String, String>> allDatas, int currentYear, int currentMonth) {
        MeasureStatistical ms = new MeasureStatistical();
        ms.setMeasureMonth(DateUtils.formatMonth(currentMonth));
        ms.setMeasureMonthStart(DateUtils.getMonthStart(currentYear + "-" + currentMonth));
        ms.setMeasureMonthEnd(DateUtils.getMonthEnd(currentYear + "-" + currentMonth));
        // The index runs from 0 up to size-1, so rows are scanned in list order and a later row
        // for the same month overwrites earlier counts. With no matching row, the counts stay
        // unset. A non-numeric "month" value throws NumberFormatException.
        for (int i = allDatas.size() - 1; i >= 0; i--) {
            if (Integer.valueOf(allDatas.get(allDatas.size() - 1 - i).get("month")) == currentMonth) {
                ms.setMeasureSumTimes(allDatas.get(allDatas.size() - 1 - i).get("all_count"));
                ms.setMeasureExceptionTimes(allDatas.get(allDatas.size() - 1 - i).get("exception_count"));
            }
        }
        ((FetalHeartCache) getCache()).addGroupDataItem(ms);
    }

    private void fillChildData(int currentMonth, int currentYear) {
        // A null list is still added as the child item for that month, and is logged as size 0.
        List<FetalHeart> list = ((FetalHeartCache) getCache()).readMonthlyAllData(currentYear, currentMonth);
        Logger.debug(getClass().getSimpleName(),
                "fillChildData:(" + currentYear + ":" + currentMonth + ")" + (list != null ? list.size() : 0));
        ((FetalHeartCache) getCache()).addChildDataItem(list);
    }

    /**
     * 获取用户第一次测量的时间
     */
    public Long getFirstMeasureTime() {
        return ((FetalHeartCache) getCache()).readFirstMeasureTime();
    }

    public FetalHeart queryByMeasureUID(String uid) {
        return ((FetalHeartCache) getCache()).queryForMeasureUID(uid);
    }

    public void finishMeasure(FetalHeart fh, long date, TaskCallback callback) {
        // A null record does nothing, and the callback is not called.
        if (fh != null) {
            fh.setBelongAccount(getAccount());
            // A record that already has a server record ID gets state 1 and action 1201 and stays
            // stored; one that was never synced is deleted outright. Both are then removed from
            // the cache.
            if (fh.getRecordID() != null) {
                fh.setStateFlag(1);
                fh.setActionFlag(1201);
                fh.invalidate();
                ((FetalHeartCache) getCache()).flush(fh);
            } else {
                ((FetalHeartCache) getCache()).delete(fh);
            }
            ((FetalHeartCache) getCache()).remove(fh);
            // Statistics are rebuilt for the given date before the page refresh and the
            // notification to the "my modules" listeners.
            reloadStatistics(date);
            refresh(null, null, null);
            // 通知至我的模块
            PropertyCenter.getInstance().firePropertyChange("property_refresh_my_modules", null, fh);
            // Drops the record's type-5 use log, then reports event 11403 to the callback if one
            // was given.
            UseLogStore.deleteUseLog(fh.getId(), 5);
            if (callback != null)
                callback.onTaskEvent(11403, null);
        }
    }
}
