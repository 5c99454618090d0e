/*
 * Base list adapter that reads its rows from a RecordListCache and redraws whenever an observed
 * object notifies it. Counts and items come straight from the cache, with 0 rows and null items
 * while no cache is set. Subclasses choose a view type per item and build each view, and bindView
 * fills it through the BaseViewHolder stored in the view's tag.
 */
package com.sellarel.cloud.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellarel.cloud.base.store.RecordListCache;
import com.sellarel.framework.Logger;
import com.sellarel.mcloud.base.data.bean.BaseIdDatabaseObject;
import com.sellarel.mcloud.base.data.paging.Navigable;

import java.util.Observable;
import java.util.Observer;

public abstract class PagingListCacheAdapter<T extends BaseIdDatabaseObject, S extends Navigable<S>, C extends RecordListCache<T, S>>
        extends BaseAdapter implements Observer {

    protected C cache;
    protected Context context;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public PagingListCacheAdapter(Context context) {
        this.context = context;
    }

    /**
     * @param cache 监听的数据源
     */
    public void setCache(final C cache) {
        this.cache = cache;
    }

    @Override
    public int getCount() {
        // Without a cache this reports 0 rows, so the list shows nothing until a cache is set and
        // the data set is redrawn.
        return !hasCache() ? 0 : cache.size();
    }

    public T getItemAt(int position) {
        return !hasCache() ? null : cache.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Needs a cache and a non-null item at position, since the id is read from the item
        // directly and narrowed to int.
        return getItemAt(position).getId().intValue();
    }

    private boolean hasCache() {
        if (cache == null) {
            Logger.debug(this.getClass().getSimpleName(), "-->cache is null");
            return false;
        }

        return true;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, and every call builds a fresh view via createView. bindView
        // casts that view's tag to BaseViewHolder, so createView must set one.
        View view = createView(getItemViewType(position), position);
        bindView(view, getItemAt(position));
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        // Falls back to the base view type when there is no cache or the item at position is null;
        // otherwise the subclass decides.
        if (cache != null) {
            BaseIdDatabaseObject item = cache.get(position);
            if (item != null) {
                return getViewTypeOf((T) item);
            }
        }
        return super.getItemViewType(position);
    }


    /**
     * @param view 通过createView创建的view，其tag为BaseViewHolder
     * @param item  cache游标指定的位置元素
     */
    public void bindView(View view, Object item) {
        BaseViewHolder mHolder = (BaseViewHolder) view.getTag();
        mHolder.fillFromItem(item);
    }


    /**
     * @return 该元素对应的view类型
     */
    public abstract int getViewTypeOf(T t);


    /**
     * @param viewType view类型
     * @param position 元素位置
     */
    public abstract View createView(int viewType, int position);

    /**
     * As a java.util.Observer, any notification, whatever its data, triggers notifyDataSetChanged
     * and a full redraw.
     */
    @Override
    public void update(Observable observable, Object data) {
        notifyDataSetChanged();
    }


}
