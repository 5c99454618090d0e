/*
 * Drives paging and cloud sync for long blood-oxygen records stored in a BloodOxygenLongCache.
 * createTask builds a SyncTask. Unless a measurement is running, it first recomputes averages for
 * the records the cache returns under code 1002 and flushes them as new. It then packs the cache's
 * new (1001) and deleted (1201) records for the "oxyl" sync. The controller also supplies a
 * history fragment, monthly measure and exception counts through scale and clamp, an icon
 * resource, and a paging key taken from a record's measure time.
 */
package com.sellarel.cloud.measure.bloodoxygenlong.controller;

import android.support.v4.app.Fragment;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.cloudtask.BaseListTask;
import com.sellarel.cloud.base.controller.PagingCacheController;
import com.sellarel.cloud.base.controller.SyncTask;
import com.sellarel.cloud.base.controller.module.page.provider.ValueCalculator;
import com.sellarel.cloud.measure.bloodoxygenlong.BloodOxygenLongHistoryFragment;
import com.sellarel.cloud.measure.bloodoxygenlong.cache.BloodOxygenLongCache;
import com.sellarel.framework.Logger;
import com.sellarel.mcloud.base.data.cache.FlushableCache;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygenLong;
import com.sellarel.mcloud.util.UnitConverter;

import java.util.List;
import com.sellarel.pregnancy.R;

public class BloodOxygenLongMeasureController extends PagingCacheController<BloodOxygenLong, PageKey, BloodOxygenLongCache> implements ValueCalculator {

    public BloodOxygenLongMeasureController() {
        super();
    }

    @Override
    protected Fragment createFragment(int resource) {
        Fragment fragment = null;
        switch (resource) {
            // Resource 4097 gives the history fragment, wired back to this controller. Every other
            // code goes to the base class.
            case 4097:
                fragment = new BloodOxygenLongHistoryFragment();
                ((BloodOxygenLongHistoryFragment) fragment).setController(this);
                break;
            default:
                fragment = super.createFragment(resource);
        }

        return fragment;
    }

    @Override
    protected BaseListTask<BloodOxygenLong> createTask(Object... params) {

        Integer actionFlag = null;

        // params must have at least two entries, because index 1 is read unconditionally. A
        // non-null second entry must be an Integer action flag, or the cast throws.
        if (params[1] != null) {
            actionFlag = (Integer) params[1];
        }

        Account account = AccountProxy.getInstance().getCurrentAccount();
        // With no current account the token stays null and is passed to the task as is.
        String token = null;
        if (account != null) {
            token = account.getAccessToken();
        }

        // Averages are rebuilt before packing, so the rebuilt records are already marked 1001 when
        // pUpload is read. They are only rebuilt while ApplicationCloud.isMeasuring is false.
        if (!ApplicationCloud.isMeasuring) {
            // 重新计算待更新数据的平均值
            Logger.trace(this.getClass().getSimpleName(), "measuring oxyl");
            List<BloodOxygenLong> source = ((BloodOxygenLongCache) getCache()).getSource(1002);
            saveAverages(source);
        }
        // 1001：新增，1201：删除
        String pUpload = ((BloodOxygenLongCache) getCache()).getSourcePacked(1001);
        String pDelete = ((BloodOxygenLongCache) getCache()).getSourcePacked(1201);
        Logger.trace(BloodOxygenLong.class.getSimpleName(), "AddJson:" + pUpload);

        return new SyncTask<BloodOxygenLong>(null, token, this, "oxyl",
                pUpload, pDelete, null, null, actionFlag);
    }

    /**
     * 根据血氧与心率序列重新计算平均值，标记为新增后写回缓存。
     *
     * @param origins 待处理的数据
     */
    private void saveAverages(List<BloodOxygenLong> origins) {
        // A null list gives a bound of 0, so the loop body never runs.
        for (int i = 0; i < (origins == null ? 0 : origins.size()); i++) {
            BloodOxygenLong bean = origins.get(i);
            if (bean != null) {
                try {
                    // The cast truncates each average to an int; for example, an average of 97.8
                    // is stored as 97.
                    int oxyl = (int) UnitConverter.average(bean.getOxygenLongList());
                    int rate = (int) UnitConverter.average(bean.getRateLongList());

                    bean.setOxygenAverage(oxyl);
                    bean.setPeriod(2);
                    bean.setRateAverage(rate);
                    // Marking the record 1001 places it in the new set that createTask packs for
                    // upload right after this method returns.
                    bean.setActionFlag(1001);

                    bean.invalidate();
                    ((BloodOxygenLongCache) getCache()).flush(bean);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    protected FlushableCache createCache() {
        return createBloodOxygenLongCache();
    }

    protected BloodOxygenLongCache createBloodOxygenLongCache() {
        return new BloodOxygenLongCache();
    }

    @Override
    public int scale(Integer year, Integer month) {
        return ((BloodOxygenLongCache)getCache()).readMonthMeasureCounts(year, month);
    }

    @Override
    public int clamp(Integer year, Integer month) {
        return ((BloodOxygenLongCache)getCache()).readMonthMeasureExceptionCounts(year, month);
    }

    @Override
    public int getCurrentValue() {
        return R.drawable.myxinyunview_ic_oxygen;
    }

    protected PageKey toNavigable(BloodOxygenLong data){
        // Each record is paged by its measure time.
        return new PageKey(data.getMeasureTime());
    }
}
