/*
 * Looks up single long blood-oxygen records by measurement UID and provides the result fragment
 * for resource 4098. It binds to the current account at construction. Every account change is
 * passed on to its own BloodOxygenLongCache, so lookups follow that account.
 */
package com.sellarel.cloud.measure.bloodoxygenlong.controller;

import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.measure.bloodoxygenlong.BloodOxygenLongResultFragment;
import com.sellarel.cloud.measure.bloodoxygenlong.cache.BloodOxygenLongCache;
import com.sellarel.mcloud.base.data.cache.FlushableCache;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.controller.BaseController;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygenLong;

public class BloodOxygenLongQueryController extends BaseController {

    public BloodOxygenLongQueryController() {
        setAccount(AccountProxy.getInstance().getCurrentAccount());
    }

    @Override
    protected void onAccountChanged(Account account) {
        // The base handler runs first, then the cache is attached to the new account.
        super.onAccountChanged(account);
        ((BloodOxygenLongCache) getCache()).setAccountAttached(account);
    }

    protected BloodOxygenLongCache ensureFragmentMap() {
        return new BloodOxygenLongCache();
    }

    @Override
    protected FlushableCache createCache() {
        // Each controller creates its own cache instance instead of sharing one.
        return ensureFragmentMap();
    }

    public BloodOxygenLong findByMeasureUID(String uuid) {
        return ((BloodOxygenLongCache) getCache()).queryForMeasureUID(uuid);
    }

    @Override
    protected Fragment createFragment(int resource) {
        Fragment fragment = null;
        switch (resource) {
            case 4098:
                fragment = new BloodOxygenLongResultFragment();
                break;

            default:
                fragment = super.createFragment(resource);
        }
        return fragment;
    }
}
