/*
 * Turns a cached, paged list of fetal movement records into home history rows and reports whether
 * that list is empty. getViewTypeOf gives type 1 to every non-null record, and createView inflates
 * a row only for that type, attaching a FetalMovementDetailHolder as the view's tag. update
 * handles cache changes through the base class and then broadcasts the empty state through
 * PropertyCenter.
 */
package com.sellarel.cloud.measure.fetalmovement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.sellarel.cloud.base.PagingListCacheAdapter;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.measure.fetalmovement.cache.FetalMovementCache;
import com.sellarel.cloud.measure.fetalmovement.holder.FetalMovementDetailHolder;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.data.bean.dbtable.FetalMovement;

import java.util.Observable;

public class FetalMovementAdapter extends PagingListCacheAdapter<FetalMovement, PageKey, FetalMovementCache> {


    public FetalMovementAdapter(Context context) {
        super(context);
    }

    @Override
    public View createView(int type, int position) {
        View convertView = null;
        switch (type) {
            // Only type 1 gets a view; a null record maps to type 0, for which createView returns
            // null.
            case 1:
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_activity_measure_history, null);
                FetalMovementDetailHolder holder = new FetalMovementDetailHolder(convertView, context);
                convertView.setTag(holder);
                break;

            default:
                break;
        }
        return convertView;
    }

    @Override
    public int getViewTypeOf(FetalMovement t) {
        return t == null ? 0 : 1;
    }

    @Override
    public void update(Observable observable, Object data) {
        // The base class handles the change first, and the empty flag is computed only after that.
        super.update(observable, data);
        // Both a null cache and a zero-size cache count as empty, so listeners of the property
        // receive true in either case.
        boolean isListEmpty = cache == null || cache.size() <= 0;
        PropertyCenter.getInstance().firePropertyChange("property_refresh_home_history_empty_view_fh", null, isListEmpty);
    }
}
