/*
 * Lists stored blood-pressure records page by page by giving the generic paging list fragment a
 * blood-pressure layout, adapter and measure module. It also listens for a property-change event
 * that says whether the list is empty, and shows or hides the empty view to match.
 */
package com.sellarel.cloud.measure.bloodpressure;

import android.view.View;

import com.sellarel.cloud.base.PagingListCacheAdapter;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.PagingListFragment;
import com.sellarel.cloud.measure.bloodpressure.adapter.BloodPressureAdapter;
import com.sellarel.cloud.measure.bloodpressure.cache.BloodPressureCache;
import com.sellarel.framework.Logger;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;

import java.beans.PropertyChangeEvent;

public class BloodPressureHistoryFragment extends PagingListFragment<BloodPressure, PageKey, BloodPressureCache> {

	public BloodPressureHistoryFragment() {
		Logger.error(getClass().getSimpleName(), "-->construct");
		// The inherited layout and module-name fields are set in the constructor, so they hold
		// values before any lifecycle callback runs.
		layoutId = R.layout.fragment_bloodpressure_history;
		moduleName = BloodPressureModule.class.getCanonicalName();
	}

	@Override
	protected PagingListCacheAdapter<BloodPressure, PageKey, BloodPressureCache> createAdapter() {
		return new BloodPressureAdapter(getActivity());
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		super.propertyChange(event);
		if (event.getPropertyName().equals("property_refresh_home_history_empty_view_bp")) {
			// The event's new value must be a Boolean: any other type would throw
			// ClassCastException, and null would throw on unboxing.
			boolean isSomebodyEmpty = ((Boolean) event.getNewValue()).booleanValue();
			if (isSomebodyEmpty)
				emptyView.setVisibility(View.VISIBLE);
			else
				emptyView.setVisibility(View.GONE);
		}
	}

	@Override
	protected MeasureModule<?> createModule() {
		return MeasureModuleHelper.getModule(MeasureType.BP);
	}

}
