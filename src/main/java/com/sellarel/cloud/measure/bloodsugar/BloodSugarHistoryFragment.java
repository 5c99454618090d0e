/*
 * Shows blood sugar history as a paged list. The base PagingListFragment drives paging and caching
 * over BloodSugarCache. This subclass supplies the layout, the module name, a BloodSugarAdapter
 * for rows and the BS measure module, and toggles the empty view on one property event.
 */
package com.sellarel.cloud.measure.bloodsugar;

import android.view.View;

import com.sellarel.cloud.base.PagingListCacheAdapter;
import com.sellarel.cloud.base.PagingListFragment;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.measure.bloodsugar.adapter.BloodSugarAdapter;
import com.sellarel.cloud.measure.bloodsugar.cache.BloodSugarCache;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;

import java.beans.PropertyChangeEvent;

/**
 * @describe 血糖历史记录View
 * 
 */
public class BloodSugarHistoryFragment extends
        PagingListFragment<BloodSugar, PageKey, BloodSugarCache> {

    public BloodSugarHistoryFragment() {
        super();
        // Both base-class fields are set in the constructor, before any lifecycle call runs.
        layoutId = R.layout.fragment_measure_home_history;
        moduleName = BloodSugarModule.class.getCanonicalName();
    }

    @Override
    protected PagingListCacheAdapter<BloodSugar, PageKey, BloodSugarCache> createAdapter() {
        return new BloodSugarAdapter(getActivity());
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // The base class handles every event first; only the empty-view event is handled here as
        // well.
        super.propertyChange(event);
        if (event.getPropertyName().equals("property_refresh_home_history_empty_view_bs")) {
            // The new value must be a Boolean. True shows the empty view, and false removes it
            // from layout.
            if ((Boolean) event.getNewValue()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected MeasureModule<?> createModule() {
        return MeasureModuleHelper.getModule(MeasureType.BS);
    }

}
