/*
 * Supplies the paged fetal heart history list. Rows come from a FetalHeartCache through the
 * PagingListCacheAdapter base, and each non-null record is inflated into a holder-backed row.
 * Every cache notification also broadcasts whether the list is empty, so another view can show or
 * hide an empty state.
 */
package com.sellarel.cloud.measure.fetalheart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.sellarel.cloud.base.PagingListCacheAdapter;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.measure.fetalheart.cache.FetalHeartCache;
import com.sellarel.cloud.measure.fetalheart.holder.FetalHeartItemHolder;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;

import java.util.Observable;

public class FetalHeartAdapter extends PagingListCacheAdapter<FetalHeart, PageKey, FetalHeartCache> {

	public FetalHeartAdapter(Context context) {
		super(context);
	}

	@Override
	public View createView(int viewType, int position) {
		View result = null;
		// Only type 1 gets a view. Type 0, which getViewTypeOf gives to a null record, falls
		// through and returns null.
		switch (viewType) {
		// 1: 普通数据项
		case 1:
			result = LayoutInflater.from(context).inflate(R.layout.v_home_history_listviewitem_fh, null);
			result.setTag(new FetalHeartItemHolder(result, context));
			break;
		}
		return result;
	}

	@Override
	public int getViewTypeOf(FetalHeart source) {
		return source == null ? 0 : 1;
	}
	
	@Override
    public void update(Observable observable, Object data) {
    	super.update(observable, data);
    	// A missing cache counts as empty, the same as a cache with zero rows; the flag is sent as
    	// the new value of the property.
    	boolean isEmptyList = cache == null || (cache.size() <= 0);
    	PropertyCenter.getInstance().firePropertyChange("property_refresh_home_history_empty_view_fh", null, isEmptyList);
    }
}
