/*
 * Adapts a cache of blood-oxygen records into a paged history list. A null entry becomes a header
 * row and any other record becomes a content row, which inflates an item layout and holds a
 * BloodOxygenItemHolder as its tag. When the observed cache changes, update logs the cached IDs in
 * debug builds and tells PropertyCenter listeners whether the history empty view should show. It
 * then passes the change to the base class.
 */
package com.sellarel.cloud.measure.bloodoxygen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.sellarel.cloud.base.PagingListCacheAdapter;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.measure.bloodoxygen.cache.BloodOxygenCache;
import com.sellarel.cloud.measure.bloodoxygen.holder.BloodOxygenItemHolder;
import com.sellarel.framework.Logger;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;

import java.util.List;
import java.util.Observable;

public class BloodOxygenAdapter extends PagingListCacheAdapter<BloodOxygen, PageKey, BloodOxygenCache> {

    /**
     * View type codes returned by getViewTypeOf; createView switches on them.
     */
    static final int HEAD = 0;
    static final int CONTENT = 1;

    public BloodOxygenAdapter(Context context) {
        super(context);
    }

    /**
     * A null entry maps to HEAD and any other record maps to CONTENT.
     */
    @Override
    public int getViewTypeOf(BloodOxygen bloodOxygen) {
        if (bloodOxygen == null) {
            return HEAD;
        }

        return CONTENT;
    }

    /**
     * The first parameter is compared against the view type codes. Only CONTENT inflates a layout
     * here, so for any other value, HEAD included, the method returns null.
     */
    @Override
    public View createView(int position, int index) {
        View view = null;
        switch (position) {
            case CONTENT:
                view = LayoutInflater.from(context).inflate(R.layout.item_blood_oxygen_list_item, null);
                view.setTag(new BloodOxygenItemHolder(view,context));
                break;
        }
        return view;
    }


    @Override
    public void update(Observable o, Object arg) {

        // Debug builds log the cache size followed by every cached record ID, for example
        // "3>>>12,15,20," for three records.
        if (AppConfig.DEBUG) {
            StringBuilder builder1 = new StringBuilder();
            if (this.cache != null) {
                builder1.append(cache.size() + ">>>");
                List<BloodOxygen> bloods = cache.snapshot();
                for (BloodOxygen bs : bloods) {
                    builder1.append(bs.getId());
                    builder1.append(",");
                }
            }
            Logger.debug(getClass().getSimpleName(), builder1.toString());
        }

        /**
         * 判断当前缓存是否为空，如果为空的情况下仍然需要显示 history empty view
         */
        boolean shouldShowEmptyView = cache == null || cache.size() <= 0;

        // The flag is sent as the new value with a null old value. It goes out before
        // super.update, so listeners get the empty state before the base class handles the change.
        PropertyCenter.getInstance().firePropertyChange(
                "property_refresh_home_history_empty_view_oxy"
                , null
                , shouldShowEmptyView);

        super.update(o, arg);
    }

    @Override
    public int getViewTypeCount() {
        // Adds room for the two view types defined here to the base count; a base count of 1 gives
        // 3.
        int c = super.getViewTypeCount();
        return c + 2;// 保留两个
    }


}
