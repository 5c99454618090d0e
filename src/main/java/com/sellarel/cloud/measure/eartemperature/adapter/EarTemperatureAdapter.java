/*
 * Adapts a paged, cached list of ear-temperature records for a history list. getViewTypeOf maps a
 * null entry to type 0 and a record to type 1, and createView inflates a row with an
 * EarTemperatureListHolder only for type 1, returning null for any other type. After the base
 * handling of each cache notification, update broadcasts through PropertyCenter whether the cache
 * is empty so another view can react.
 */
package com.sellarel.cloud.measure.eartemperature.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.sellarel.cloud.base.PagingListCacheAdapter;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.measure.eartemperature.cache.EarTemperatureCache;
import com.sellarel.cloud.measure.eartemperature.holder.EarTemperatureListHolder;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;

import java.util.Observable;

public class EarTemperatureAdapter extends PagingListCacheAdapter<EarTemperature, PageKey, EarTemperatureCache> {

	public EarTemperatureAdapter(Context context) {
		super(context);
	}

	@Override
	public View createView(int viewType, int itemType) {
		View convertView = null;
		// Only view type 1 gets an inflated row; the holder is stored as the row's tag so the base
		// adapter can reach it when binding.
		switch (viewType) {
		case 1:
			convertView = LayoutInflater.from(context).inflate(R.layout.cp_list_item_et_history, null);
			EarTemperatureListHolder holder = new EarTemperatureListHolder(convertView, context);
			convertView.setTag(holder);
			break;
		}

		return convertView;
	}

	// 0: no item, 1: normal item
	@Override
	public int getViewTypeOf(EarTemperature e) {
		int result = 0;
		if (e == null) {
			return result;
		} else {
			result = 1;
		}

		return result;
	}

	@Override
	public void update(Observable observable, Object data) {
		super.update(observable, data);
		// A null cache counts as empty, just like a size of zero, so the broadcast sends true
		// instead of throwing.
		boolean isEmpty = cache == null || cache.size() <= 0;
		PropertyCenter.getInstance().firePropertyChange("property_refresh_home_history_empty_view_et", null, isEmpty);
	}

}
