/*
 * Paged list screen for stored ear temperature records, built on the shared paging list fragment.
 * The base class drives paging and calls back here for the list adapter and the measure module.
 * This class supplies the ear temperature adapter and the module registered under the ET measure
 * type. It also listens for one property-change event that shows or hides the empty view.
 */
package com.sellarel.cloud.measure.eartemperature;

import android.view.View;

import com.sellarel.cloud.base.PagingListCacheAdapter;
import com.sellarel.cloud.base.PagingListFragment;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.measure.eartemperature.adapter.EarTemperatureAdapter;
import com.sellarel.cloud.measure.eartemperature.cache.EarTemperatureCache;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;

import java.beans.PropertyChangeEvent;

/**
 * 描述：耳温历史记录功能模块Fragment</br>
 */
public class EarTemperatureHistoryFragment extends
		PagingListFragment<EarTemperature, PageKey, EarTemperatureCache> {
	/**
	 * 创建一个{@link EarTemperatureHistoryFragment}实例，并设置布局和模块名。
	 */
	public EarTemperatureHistoryFragment() {
		layoutId = R.layout.fragment_measure_record_list;
		this.moduleName = EarTemperatureModule.class.getCanonicalName();
	}

	@Override
	protected PagingListCacheAdapter<EarTemperature, PageKey, EarTemperatureCache> createAdapter() {
		return new EarTemperatureAdapter(getActivity());
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);
		// This event only toggles the empty view: a new value of true shows it and false hides it.
		// The base handler has already run. A null new value would throw when the Boolean is
		// unboxed.
		if (evt.getPropertyName().equals(
				"property_refresh_home_history_empty_view_et")) {
			if ((Boolean) evt.getNewValue()) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
		}

	}

	@Override
	protected MeasureModule<?> createModule() {
		return MeasureModuleHelper.getModule(MeasureType.ET);
	}

}
