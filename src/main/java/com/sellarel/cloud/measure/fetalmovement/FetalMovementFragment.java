/*
 * Paged list screen of fetal-movement records. The constructor picks the layout and module name,
 * and the factory methods supply the FM measure module and the list adapter. Property events
 * handled by the base class can also show or hide the empty view here.
 */
package com.sellarel.cloud.measure.fetalmovement;

import android.view.View;

import com.sellarel.cloud.base.PagingListCacheAdapter;
import com.sellarel.cloud.base.PagingListFragment;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.measure.fetalmovement.adapter.FetalMovementAdapter;
import com.sellarel.cloud.measure.fetalmovement.cache.FetalMovementCache;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.data.bean.dbtable.FetalMovement;

import java.beans.PropertyChangeEvent;

/**
 * 孕妇胎动数据列表,继续翻页功能
 */
public class FetalMovementFragment
        extends PagingListFragment<FetalMovement, PageKey, FetalMovementCache> {

    public FetalMovementFragment() {
        layoutId = R.layout.fragment_measure_record_list;
        moduleName = FetalMovementModule.class.getCanonicalName();
    }

    @Override
    protected MeasureModule<?> createModule() {
        // The module is looked up by measure type, not by the moduleName set in the constructor.
        return MeasureModuleHelper.getModule(MeasureType.FM);
    }

    @Override
    protected PagingListCacheAdapter<FetalMovement, PageKey, FetalMovementCache> createAdapter() {
        return new FetalMovementAdapter(getActivity());
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // The base class handles every event first; only the one named property below is acted on
        // here.
        super.propertyChange(evt);
        if (evt.getPropertyName().equals("property_refresh_home_history_empty_view_fh")) {
            // The new value must be a Boolean; a null value throws NullPointerException when it is
            // unboxed.
            boolean isVisibility = (Boolean) evt.getNewValue();
            if (isVisibility) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }
}
