/*
 * Shows a paged list of BloodSugar records backed by a BloodSugarCache, drawing each non-null
 * record as a card from one layout with a BloodSugarCardViewHolder kept in the view's tag. When
 * the cache notifies it, the parent class handles the change first, and then this class broadcasts
 * through PropertyCenter whether the cache is empty.
 */
package com.sellarel.cloud.measure.bloodsugar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.sellarel.cloud.base.PagingListCacheAdapter;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.measure.bloodsugar.cache.BloodSugarCache;
import com.sellarel.cloud.measure.bloodsugar.holder.BloodSugarCardViewHolder;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;

import java.util.Observable;

public class BloodSugarAdapter extends PagingListCacheAdapter<BloodSugar, PageKey, BloodSugarCache> {

	public BloodSugarAdapter(Context context) {
		super(context);

	}

	@Override
	public View createView(int type, int position) {
		View view = null;
		switch (type) {
		// Only type 1 gets a view. Any other type, including the 0 that getViewTypeOf gives a null
		// item, returns null.
		case 1:
			view = LayoutInflater.from(context).inflate(R.layout.item_measurehistory_temperature, null);
			view.setTag(new BloodSugarCardViewHolder(view, context));
			break;
		}
		return view;
	}

	@Override
	public int getViewTypeOf(BloodSugar item) {
		int type = 0;
		if (item != null) {
			type = 1;
		}
		return type;
	}

	/**
	 * 刷新血糖首页数据的空显示！
	 * 
	 */
	@Override
	public void update(Observable observable, Object data) {
		super.update(observable, data);
		// A missing cache counts as empty, the same as a cache of size zero.
		boolean isEmpty = cache == null || cache.size() <= 0;
		PropertyCenter.getInstance().firePropertyChange("property_refresh_home_history_empty_view_bs", null, Boolean.valueOf(isEmpty));
	}
}
