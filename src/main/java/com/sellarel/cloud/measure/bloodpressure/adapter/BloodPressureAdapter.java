/*
 * Supplies blood pressure records to a paged, cache-backed list and tells the rest of the app
 * whether the history list is empty. Each non-null record gets view type 1. That type inflates the
 * history row layout and attaches a BloodPressureRecordHolder as the view's tag. After every cache
 * change the adapter broadcasts an empty-or-not flag.
 */
package com.sellarel.cloud.measure.bloodpressure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.sellarel.cloud.base.PagingListCacheAdapter;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.measure.bloodpressure.cache.BloodPressureCache;
import com.sellarel.cloud.measure.bloodpressure.holder.BloodPressureRecordHolder;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;

import java.util.Observable;

public class BloodPressureAdapter extends PagingListCacheAdapter<BloodPressure, PageKey, BloodPressureCache> {

    public BloodPressureAdapter(Context context) {
        super(context);
    }

    @Override
    public View createView(int viewType, int position) {
        View view = null;
        // Only type 1 inflates a row. Type 0, which getViewTypeOf gives for a null record, matches
        // no case and returns a null view.
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.item_bloodpressure_history, null);
                BloodPressureRecordHolder holder = new BloodPressureRecordHolder(view, context);
                // The holder is kept as the view's tag so later binding can get it back from the
                // recycled view.
                view.setTag(holder);
                break;
        }
        return view;
    }

    @Override
    public int getViewTypeOf(BloodPressure t) {
        int viewType = 0;
        if (t != null)
            viewType = 1;
        return viewType;
    }
    
    @Override
    public void update(Observable observable, Object data) {
    	// The superclass handles the change first, so the cache is up to date before its size is
    	// read.
    	super.update(observable, data);
    	
    	// A missing cache counts as empty, and so does a size of zero.
    	boolean isEmpty = true;
        if (cache != null && cache.size() > 0) {
            isEmpty = false;
        }
        // Listeners of this property key get true when nothing is cached and false otherwise.
        PropertyCenter.getInstance().firePropertyChange("property_refresh_home_history_empty_view_bp", null, isEmpty);
    }

}
