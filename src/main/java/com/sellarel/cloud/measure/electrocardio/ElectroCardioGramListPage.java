/*
 * Shows the stored electrocardiogram records as a paged list, drawing items through the ECG
 * adapter and data from the ECG measure module. Besides the base handling of property changes, it
 * shows or hides the empty view when a named refresh event arrives.
 */
package com.sellarel.cloud.measure.electrocardio;

import android.view.View;

import com.sellarel.cloud.base.PagingListCacheAdapter;
import com.sellarel.cloud.base.PagingListFragment;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.measure.electrocardio.adapter.EcgAdapter;
import com.sellarel.cloud.measure.electrocardio.reader.EcgDataReader;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.data.bean.dbtable.ElectroCardioGram;

import java.beans.PropertyChangeEvent;
import com.sellarel.pregnancy.R;

public class ElectroCardioGramListPage extends
        PagingListFragment<ElectroCardioGram, PageKey, EcgDataReader> {

    public ElectroCardioGramListPage() {
        // The layout resource is set in the constructor, before the base fragment creates its
        // view.
        layoutId = R.layout.fragment_measure_record_list;
    }

    @Override
    protected PagingListCacheAdapter<ElectroCardioGram, PageKey, EcgDataReader> createAdapter() {
        return new EcgAdapter(getActivity());
    }

    @Override
    protected MeasureModule<?> createModule() {
        return MeasureModuleHelper.getModule(MeasureType.ECG);
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        super.propertyChange(event);
        if (event.getPropertyName().equals(
                "property_refresh_home_history_empty_view_ecg")) {
            // The event with this name must carry a Boolean new value; true shows the empty view
            // and false removes it from layout.
            boolean isEmpty = (Boolean) event.getNewValue();
            if (isEmpty) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }

    }
}
