/*
 * Lists stored base body temperature records page by page. The constructor sets the layout and
 * module name for PagingListFragment, createAdapter supplies a BBTAdapter, and createModule
 * returns the BBT measure module. propertyChange passes every event to the base class first, then
 * shows or hides the empty view when the history-empty property changes.
 */
package com.sellarel.cloud.measure.basebodytemperature;

import android.view.View;

import com.sellarel.cloud.base.PagingListCacheAdapter;
import com.sellarel.cloud.base.PagingListFragment;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.measure.basebodytemperature.adapter.BBTAdapter;
import com.sellarel.cloud.measure.basebodytemperature.cache.BBTCache;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.data.bean.dbtable.BaseBodyTemperature;

import java.beans.PropertyChangeEvent;

public class BBTHistoryFragment extends PagingListFragment<BaseBodyTemperature, PageKey, BBTCache> {

    public BBTHistoryFragment() {
        super();
        this.layoutId = R.layout.mcloud_pagelistbase;
        this.moduleName = BBTModule.class.getCanonicalName();
    }

    @Override
    protected PagingListCacheAdapter<BaseBodyTemperature, PageKey, BBTCache> createAdapter() {
        return new BBTAdapter(getActivity());
    }


    @Override
    public void propertyChange(PropertyChangeEvent event) {
        super.propertyChange(event);
        String propertyEvent = event.getPropertyName();
        // A null property name would throw here. The new value is unboxed as a Boolean, so it must
        // be a non-null Boolean.
        if (propertyEvent.equals("property_refresh_home_history_empty_view_et")) {
            boolean isShow = (Boolean) event.getNewValue();
            if (isShow) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected MeasureModule<?> createModule() {
        return MeasureModuleHelper.getModule(MeasureType.BBT);
    }

}
