/*
 * Shows the paged blood oxygen history list, and leaves paging and caching to PagingListFragment.
 * The constructor picks the layout and the module name. createAdapter and createModule supply the
 * row adapter and the OXY measure module. propertyChange handles one extra property that shows or
 * hides the empty view.
 */
package com.sellarel.cloud.measure.bloodoxygen;

import android.view.View;

import com.sellarel.cloud.base.PagingListCacheAdapter;
import com.sellarel.cloud.base.PagingListFragment;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.measure.bloodoxygen.adapter.BloodOxygenAdapter;
import com.sellarel.cloud.measure.bloodoxygen.cache.BloodOxygenCache;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;

import java.beans.PropertyChangeEvent;

public class BloodOxygenHistoryFragment extends
		PagingListFragment<BloodOxygen, PageKey, BloodOxygenCache> {

	/**
	 * Sets the inherited layoutId and moduleName fields, which the base class reads.
	 */
	public BloodOxygenHistoryFragment() {
		layoutId = R.layout.layout_oxy_history;
		moduleName = BloodOxygenModule.class.getCanonicalName();
	}

	@Override
	protected PagingListCacheAdapter<BloodOxygen, PageKey, BloodOxygenCache> createAdapter() {
		return new BloodOxygenAdapter(getActivity());
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// The base class handles its own properties first; only the oxygen empty-view property is
		// acted on here.
		super.propertyChange(event);
		if (event.getPropertyName().equals(
				"property_refresh_home_history_empty_view_oxy")) {
			// The new value is unboxed, so it must be a non-null Boolean; false uses GONE so the
			// hidden empty view takes no space.
			if ((Boolean) event.getNewValue()) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected MeasureModule<?> createModule() {
		// Takes the shared OXY module from MeasureModuleHelper rather than building one here.
		return MeasureModuleHelper.getModule(MeasureType.OXY);
	}

}
