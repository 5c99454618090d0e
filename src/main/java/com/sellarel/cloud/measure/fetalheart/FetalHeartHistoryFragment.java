/*
 * Shows past fetal heart records in a paged list built on PagingListFragment, with
 * FetalHeartAdapter drawing the rows and the FH measure module supplying them. The constructor
 * sets only the layout and the module name, and the two overrides hand the adapter and module to
 * the base class.
 */
package com.sellarel.cloud.measure.fetalheart;

import android.view.View;

import com.sellarel.cloud.base.PagingListCacheAdapter;
import com.sellarel.cloud.base.PagingListFragment;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.measure.fetalheart.adapter.FetalHeartAdapter;
import com.sellarel.cloud.measure.fetalheart.cache.FetalHeartCache;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;

import java.beans.PropertyChangeEvent;

public class FetalHeartHistoryFragment extends
        PagingListFragment<FetalHeart, PageKey, FetalHeartCache> {

    public FetalHeartHistoryFragment() {
        this.layoutId = R.layout.fragment_fetalheart_history;
        this.moduleName = FetalHeartModule.class.getCanonicalName();
    }

    @Override
    protected PagingListCacheAdapter<FetalHeart, PageKey, FetalHeartCache> createAdapter() {
        return new FetalHeartAdapter(getActivity());
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        super.propertyChange(event);
        // The base class handles every event first. For this event the new value must be a
        // Boolean: true shows the empty view and false removes it with GONE.
        if (event.getPropertyName().equals(
                "property_refresh_home_history_empty_view_fh")) {
            if ((boolean) event.getNewValue()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected MeasureModule<?> createModule() {
        return MeasureModuleHelper.getModule(MeasureType.FH);
    }
}
