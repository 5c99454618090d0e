/*
 * Shows a paged, cached list of BloodOxygenLong records. The base paging fragment takes its
 * layout, module name, row adapter and the OXYL measure module from this subclass. The subclass
 * also shows or hides the empty view when a property-change event with the matching property name
 * arrives.
 */
package com.sellarel.cloud.measure.bloodoxygenlong;

import android.view.View;

import com.sellarel.cloud.base.PagingListCacheAdapter;
import com.sellarel.cloud.base.PagingListFragment;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.measure.bloodoxygenlong.adapter.BloodOxygenLongAdapter;
import com.sellarel.cloud.measure.bloodoxygenlong.cache.BloodOxygenLongCache;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygenLong;

import java.beans.PropertyChangeEvent;

/**
 * 血氧动态的历史数据列表
 *
 */
public class BloodOxygenLongHistoryFragment extends PagingListFragment<BloodOxygenLong, PageKey, BloodOxygenLongCache> {
    public BloodOxygenLongHistoryFragment() {
        layoutId = R.layout.generic_paging_listview;
        moduleName = BloodOxygenLongModule.class.getCanonicalName();
    }

    @Override
    protected PagingListCacheAdapter<BloodOxygenLong, PageKey, BloodOxygenLongCache> createAdapter() {
        return new BloodOxygenLongAdapter(getActivity());
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // The base class handles every event first; only the one named property is acted on here.
        super.propertyChange(event);
        if (event.getPropertyName().equals("property_refresh_home_history_empty_view_oxyl")) {
            // The new value is cast and unboxed, so events for this property must carry a non-null
            // Boolean. True shows the empty view, and false removes it from the layout.
            boolean isEmpty = (Boolean) event.getNewValue();
            if (isEmpty) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected MeasureModule<?> createModule() {
        // The module comes from MeasureModuleHelper for the OXYL measure type, the same type other
        // oxygen screens use.
        return MeasureModuleHelper.getModule(MeasureType.OXYL);
    }
}
