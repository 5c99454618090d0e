/*
 * Shares a single blood pressure record and prefers the cached copy that has the same measure UID.
 * shareRecord checks the network first. For a record with no server record ID, it starts a refresh
 * of the blood pressure module's paging controller and then shares at once, without waiting for
 * that refresh. Sharing puts the record and the share settings into TemporaryData and then runs
 * BloodPressureSingleShare. The cache is created without an account and gets one only in
 * onAccountChanged.
 */
package com.sellarel.cloud.measure.bloodpressure.controller;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.PagingCacheController;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.measure.bloodpressure.BloodPressureDetailFragment;
import com.sellarel.cloud.measure.bloodpressure.cache.BloodPressureCache;
import com.sellarel.cloud.measure.bloodpressure.share.external.BloodPressureSingleShare;
import com.sellarel.framework.util.NetworkUtil;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.cache.FlushableCache;
import com.sellarel.mcloud.base.data.controller.BaseController;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;

import java.util.HashMap;

/**
 * 对外界提供先分享再上传的控制器
 * 
 */
public class BloodPressureShareController extends BaseController {
    /**
     * Assigned only when shareRecord meets a record without a record ID; it holds the blood
     * pressure module that is looked up there.
     */
    protected MeasureModule<?> measureModule;

    @Override
    protected FlushableCache createCache() {
        return ensureFragmentMap();
    }

    @Override
    protected Fragment createFragment(int classType) {
        // The fragment returned by the superclass call is discarded.
        super.createFragment(classType);
        return new BloodPressureDetailFragment();
    }

    public BloodPressureShareController() {
        setAccount(AccountProxy.getInstance().getCurrentAccount());
    }

    protected BloodPressureCache ensureFragmentMap() {
        // Unlike the contact controller, this cache starts unattached; onAccountChanged attaches
        // the account.
        return new BloodPressureCache();
    }

    @Override
    protected void onAccountChanged(Account account) {
        // Keeps the cache's attached account in step with the controller's account after every
        // change.
        super.onAccountChanged(account);
        ((BloodPressureCache) getCache()).setAccountAttached(account);
    }

    /**
     * Looks up the cached record with the given measure UID.
     * 
     * @param measureUID
     * @return
     */
    public BloodPressure findByMeasureUid(String measureUID) {
        return ((BloodPressureCache) getCache()).queryForMeasureUID(measureUID);
    }

    /**
     * The map's record under the BloodPressure class name is only the fallback. taskCallback is
     * called in the offline and no-record-ID branches, so it must be non-null whenever those
     * branches can run.
     */
    public void shareRecord(Context context, HashMap<String, BloodPressure> content, TaskCallback taskCallback) {
        // content must hold an entry under the BloodPressure class name. For an uncached UID the
        // record from the map is used.
        BloodPressure bloodPressure = findByMeasureUid(content.get(BloodPressure.class.getName()).getMeasureUID());
        if (bloodPressure == null) {
            bloodPressure = content.get(BloodPressure.class.getName());
        }
        // When offline, event 18100 is reported and nothing is shared.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            taskCallback.onTaskEvent(18100, null);
        } else if (bloodPressure.getRecordID() == null) {
            taskCallback.onTaskEvent(18101, null);
            // The refresh is only started. The share below runs immediately, and
            // BloodPressureShareCallback overrides nothing, so completion does not trigger the
            // share.
            measureModule = MeasureModuleHelper.getModule(MeasureType.BP);
            ((PagingCacheController) measureModule.getCacheController()).refresh(null, null, new BloodPressureShareCallback(this));
            shareRecordDirectly(context, bloodPressure);
        } else {
            shareRecordDirectly(context, bloodPressure);
        }
    }

    public void shareRecordDirectly(Context context, BloodPressure bloodPressure) {
        // Stores the record, share type 0 and the blood pressure measure-type key in TemporaryData
        // before the share task is created and executed.
        TemporaryData.save(BloodPressure.class.getName(), bloodPressure);
        TemporaryData.save("share_type", 0);
        TemporaryData.save("share:measure_type", MeasureType.BP.getKey());
        new BloodPressureSingleShare(context).execute();
    }

}
