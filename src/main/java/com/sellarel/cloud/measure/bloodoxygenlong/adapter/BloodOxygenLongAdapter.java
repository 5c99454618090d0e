/*
 * Displays the paged long blood-oxygen records held in a BloodOxygenLongCache as a list, with a
 * summary row for each non-null entry. When the cache notifies its observers, update logs the
 * cache contents in debug builds. It then broadcasts whether the cache is empty, so a home screen
 * can switch its empty view, and finally lets the base class refresh the list.
 */
package com.sellarel.cloud.measure.bloodoxygenlong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.sellarel.cloud.base.PagingListCacheAdapter;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.measure.bloodoxygenlong.viewholder.BloodOxygenLongSummaryHolder;
import com.sellarel.cloud.measure.bloodoxygenlong.cache.BloodOxygenLongCache;
import com.sellarel.framework.Logger;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygenLong;

import java.util.List;
import java.util.Observable;
import com.sellarel.pregnancy.R;

public class BloodOxygenLongAdapter extends PagingListCacheAdapter<BloodOxygenLong, PageKey, BloodOxygenLongCache> {

    public BloodOxygenLongAdapter(Context context) {
        super(context);
    }

    @Override
    public int getViewTypeOf(BloodOxygenLong key) {
        // A null key maps to type 0, for which createView inflates nothing. Any record maps to
        // type 1, the summary row.
        return key == null ? 0 : 1;
    }

    @Override
    public View createView(int type, int position) {
        View v = null;
        switch (type) {
            case 1:
                v = LayoutInflater.from(context).inflate(R.layout.item_bloodoxygen_long_history, null);
                {
                    // The holder is stored as the view's tag so that code reusing this view can
                    // get it back through getTag.
                    BloodOxygenLongSummaryHolder holder = new BloodOxygenLongSummaryHolder(v, context);
                    v.setTag(holder);
                }
                break;
        }
        return v;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (AppConfig.DEBUG) {
            StringBuilder sb = new StringBuilder();
            if (cache != null) {
                sb.append(cache.size() + ">>>");
                List<BloodOxygenLong> values = cache.snapshot();
                for (BloodOxygenLong e : values) {
                    sb.append(e.getId() + ",");
                }
            }
            Logger.debug(this.getClass().getSimpleName(), sb.toString());
        }
        // A missing cache counts as empty, as does a cache of size 0. The flag is fired before
        // super.update, so listeners learn the empty state in the same notification pass.
        boolean isEmpty = cache == null ? true : (cache.size() > 0 ? false : true);
        PropertyCenter.getInstance().firePropertyChange("property_refresh_home_history_empty_view_oxyl", null, isEmpty);
        super.update(observable, data);
    }

    /**
     * Adds the two types that getViewTypeOf can return (0 and 1) to whatever count the base class
     * reports.
     */
    @Override
    public int getViewTypeCount() {
        // 0 -> 不存在
        // 1 -> 状态
        return super.getViewTypeCount() + 2;
    }

}
