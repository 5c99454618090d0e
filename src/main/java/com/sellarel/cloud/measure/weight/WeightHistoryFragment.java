/*
 * Shows the weight history as a paged, cached list: the constructor sets the layout and module
 * name, while WeightAdapter and the weight MeasureModule supply rows and data to the
 * PagingListFragment base. It also shows or hides the empty view when the weight-history empty
 * property changes.
 */
package com.sellarel.cloud.measure.weight;

import android.view.View;

import com.sellarel.cloud.base.PagingListCacheAdapter;
import com.sellarel.cloud.base.PagingListFragment;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.measure.weight.adapter.WeightAdapter;
import com.sellarel.cloud.measure.weight.cache.WeightCache;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;

import java.beans.PropertyChangeEvent;

public class WeightHistoryFragment extends
		PagingListFragment<WeightEntity, PageKey, WeightCache> {

	public WeightHistoryFragment() {
		super();
		layoutId = R.layout.fragment_subappmeasure_history;
		moduleName = WeightModule.class.getCanonicalName();
	}

	@Override
	protected PagingListCacheAdapter<WeightEntity, PageKey, WeightCache> createAdapter() {
		return new WeightAdapter(getActivity());

	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		super.propertyChange(event);

		if (event.getPropertyName().equals(
				"property_refresh_home_history_empty_view_weight")) {
			// The new value is cast and unboxed, so it must be a non-null Boolean for this event.
			// Other property names are left to the base class.
			if ((Boolean) event.getNewValue() == true) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected MeasureModule<?> createModule() {
		return MeasureModuleHelper.getModule(MeasureType.WEIGHT);
	}
}
