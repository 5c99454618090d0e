/*
 * Shares one ear temperature result. shareMeasure prefers the cached copy of the record, stops
 * when there is no network, and starts a refresh of the ET module's paging controller when the
 * record has no record ID yet. startShare hands the record and share settings to
 * EarTemperatureSingleShare through TemporaryData. The cache is attached to the account again
 * whenever the account changes.
 */
package com.sellarel.cloud.measure.eartemperature.controller;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.PagingCacheController;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.measure.eartemperature.EarTemperatureResultFragment;
import com.sellarel.cloud.measure.eartemperature.cache.EarTemperatureCache;
import com.sellarel.cloud.measure.eartemperature.share.external.EarTemperatureSingleShare;
import com.sellarel.framework.util.NetworkUtil;
import com.sellarel.mcloud.base.data.cache.FlushableCache;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.controller.BaseController;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;

import java.util.HashMap;

public class EarTemperatureShareController extends BaseController {

    /**
     * This field is assigned only in shareMeasure's branch for records without a record ID, and is
     * null until then.
     */
    protected MeasureModule<?> cloudModule;

    @Override
    protected FlushableCache createCache() {
        return newCache();
    }

    @Override
    protected Fragment createFragment(int fragKey) {
        // The base method runs, but its result is dropped, so every key gives a result fragment.
        super.createFragment(fragKey);
        return new EarTemperatureResultFragment();
    }

    @Override
    protected void onAccountChanged(Account account) {
        // The cache is attached to the new account after the base handling.
        super.onAccountChanged(account);
        ((EarTemperatureCache) getCache()).setAccountAttached(account);
    }

    public EarTemperatureShareController() {
        setAccount(AccountProxy.getInstance().getCurrentAccount());
    }

    /**
     * 默认的缓存机制
     *
     * @return {@link EarTemperatureCache}对象
     */
    protected EarTemperatureCache newCache() {
        return new EarTemperatureCache();
    }

    public EarTemperature queryByMeasureUID(String measureUID) {
        return ((EarTemperatureCache) getCache()).queryForMeasureUID(measureUID);
    }

    /**
     * 分享测量结果
     */
    public void shareMeasure(Context context, HashMap<String, EarTemperature> record, final TaskCallback callback) {
        // record must hold an entry under EarTemperature's class name. For an uncached UID the
        // record from the map is used. callback must not be null.
        EarTemperature t = queryByMeasureUID(record.get(EarTemperature.class.getName()).getMeasureUID());
        // If the cache has no record with this UID, the record from the map is shared instead.
        if (t == null) {
            t = record.get(EarTemperature.class.getName());
        }

        // Without a network, the callback gets 18100 and nothing is shared.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            callback.onTaskEvent(18100, null);
            return;
        }

        // For a record without a record ID, the callback gets 18101 and a module refresh is
        // started. Sharing begins at once, without waiting for the refresh to finish.
        if (t.getRecordID() == null) {

            callback.onTaskEvent(18101, null);
            cloudModule = MeasureModuleHelper.getModule(MeasureType.ET);
            ((PagingCacheController) cloudModule.getCacheController()).refresh(null, null, new ShareCallbackTask(this));
            startShare(context, t);
        } else {
            startShare(context, t);
        }

    }

    private void startShare(Context context, EarTemperature t) {
        // The record, share type 0 and the ET measure type key are all saved under these keys
        // before the share is run.
        TemporaryData.save(EarTemperature.class.getName(), t);
        TemporaryData.save("share_type", 0);
        TemporaryData.save("share:measure_type", MeasureType.ET.getKey());
        new EarTemperatureSingleShare(context).execute();
    }
}
