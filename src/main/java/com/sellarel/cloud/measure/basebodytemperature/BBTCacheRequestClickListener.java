/*
 * Starts a server refresh of the cached base body temperature data when the attached view is
 * clicked, and hands the result to a BBTCacheRequestCallback that only logs it.
 */
package com.sellarel.cloud.measure.basebodytemperature;

import android.view.View;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.measure.basebodytemperature.controller.BBTMeasureController;

class BBTCacheRequestClickListener implements View.OnClickListener {
    final BBTMeasureTabsFragment fragment;

    BBTCacheRequestClickListener(BBTMeasureTabsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The result of create is cast to BBTModule, so the module centre must return that type
        // for the given canonical name, or the cast throws.
        BBTModule bbtModule = (BBTModule) CloudMeasureModuleCentreRoot.getInstance().create(AccountProxy.getInstance().getCurrentAccount(), BBTModule.class.getCanonicalName(), true);
        bbtModule.getCacheController().refresh(null, null, new BBTCacheRequestCallback(this));
    }
}
