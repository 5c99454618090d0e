/*
 * Shows cached weight records in a paged list built on PagingListCacheAdapter. Each entity gets
 * view type 1 and a row with a WeightItemHolder, while a null entry gets type 0. When the cache
 * signals a change, update logs the cached ids in debug builds, broadcasts through PropertyCenter
 * whether the cache is empty, and then lets the base class refresh.
 */
package com.sellarel.cloud.measure.weight.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.sellarel.cloud.base.PagingListCacheAdapter;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.measure.weight.cache.WeightCache;
import com.sellarel.cloud.measure.weight.view.WeightItemHolder;
import com.sellarel.framework.Logger;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.paging.PageKey;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;

import java.util.Observable;

public class WeightAdapter extends PagingListCacheAdapter<WeightEntity, PageKey, WeightCache> {

    public WeightAdapter(Context context) {
        super(context);
    }

    @Override
    public int getViewTypeOf(WeightEntity entity) {
        // Null slots get type 0, for which createView builds no view.
        if (entity == null)
            return 0;
        else
            return 1;
    }

    @Override
    public View createView(int viewType, int position) {
        View customView = null;

        switch (viewType) {
            case 1:
                customView = LayoutInflater.from(context).inflate(R.layout.item_weight_cview, null);
                // This holder type comes from the view package by import, which takes precedence
                // over the same-named class in this package.
                customView.setTag(new WeightItemHolder(customView, context));
                break;

            default:
                break;
        }
        return customView;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (AppConfig.DEBUG) {
            StringBuilder stringBuilder = new StringBuilder();
            if (cache != null) {
                // The debug text is the size followed by each id, e.g. a cache holding ids 5 and 7
                // logs "2>>>5,7,".
                stringBuilder.append(cache.size() + ">>>");
                for (WeightEntity entity : cache.snapshot()) {
                    stringBuilder.append(entity.getId());
                    stringBuilder.append(",");
                }
            }

            Logger.debug(
                    WeightAdapter.this.getClass().getSimpleName(),
                    stringBuilder.toString()
            );
        }
        // A missing cache counts as empty, so listeners get true both before a cache exists and
        // when it holds no records.
        boolean isEmpty = cache == null || cache.size() <= 0;

        //顺便做一下属性变更的通知吧
        PropertyCenter.getInstance().firePropertyChange("property_refresh_home_history_empty_view_weight", null, isEmpty);

        super.update(observable, data);
    }

    @Override
    public int getViewTypeCount() {
        // Adds room for the two types returned by getViewTypeOf on top of whatever the base class
        // declares.
        return super.getViewTypeCount() + 2;
    }

}
