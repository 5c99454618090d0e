/*
 * Paged list adapter over the basal body temperature cache that inflates one row layout per
 * record, with a BodyTemperatureItemHolder as each row's tag. When the cache notifies it, the
 * superclass update runs first and then a property change reports whether any records remain.
 */
package com.sellarel.cloud.measure.basebodytemperature.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.sellarel.cloud.base.PagingListCacheAdapter;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.measure.basebodytemperature.cache.BBTCache;
import com.sellarel.cloud.measure.basebodytemperature.viewholder.BodyTemperatureItemHolder;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.data.bean.dbtable.BaseBodyTemperature;

import java.util.Observable;

public class BBTAdapter extends
		PagingListCacheAdapter<BaseBodyTemperature, PageKey, BBTCache> {

	public BBTAdapter(Context context) {
		super(context);
	}

	/**
	 * 页面的View 类型
	 */
	private static final int TYPE_CHILE_ITEM = 0x001;

	@Override
	public View createView(int viewType, int position) {
		View view = null;

		switch (viewType) {
		case TYPE_CHILE_ITEM:
			view = LayoutInflater.from(context).inflate(
					R.layout.viewstub_base_bodytemperature_item, null);
			view.setTag(new BodyTemperatureItemHolder(view, context));
			break;

		default:
			break;
		}
		return view;
	}

	/**
	 * Null records map to type 0, for which createView's default branch returns null. Every other
	 * record gets the single item type.
	 */
	@Override
	public int getViewTypeOf(BaseBodyTemperature temperature) {
		return temperature == null ? 0 : TYPE_CHILE_ITEM;
	}

	@Override
	public void update(Observable observable, Object data) {
		super.update(observable, data);
		// True when no cache is attached or it has no entries. It is sent as the new value, with
		// null as the old one.
		boolean isEmptyView = (cache == null || cache.size() <= 0);

		PropertyCenter.getInstance().firePropertyChange(
				"property_refresh_home_history_empty_view_et",
				null, isEmptyView);
	}

}
