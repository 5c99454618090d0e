/*
 * Abstract account cache of database records read through a PageWindow; read() delegates to the
 * paged read with a new default window. remove deletes every cached item that isSameRecord
 * matches, not only the instance passed in.
 */
package com.sellarel.cloud.base.store;

import com.sellarel.framework.util.Preconditions;
import com.sellarel.mcloud.base.data.bean.BaseIdDatabaseObject;
import com.sellarel.mcloud.base.data.paging.Navigable;
import com.sellarel.mcloud.base.data.paging.PageWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 带有索引摘要的列表读取
 */
public abstract class RecordListCache<T extends BaseIdDatabaseObject, S extends Navigable<S>> extends AccountCache<T> {

    public T readMin(int whichfield) {
        return null;
    }

    public T readMax(int whichfield) {
        return null;
    }

    public List<T> readDistinct(PageWindow<S> window) {
        return null;
    }

    @Override
    public List<T> read() {
        return read(new PageWindow<S>());
    }

    public abstract List<T> read(PageWindow<S> window);

    @Override
    public void remove(T remove) {
        // A null item is rejected before any scan.
        Preconditions.checkNotNull(remove, "item");

        List<T> removeList = null;
        // Matches are gathered in one pass and removed in a second, so nothing is removed while
        // the loop runs; null entries are skipped.
        List<T> snapshot = snapshot();
        for (T item : snapshot) {
            if (item == null) {
                continue;
            }
            if (item.isSameRecord(remove)) {
                if (removeList == null) {
                    removeList = new ArrayList<>();
                }
                removeList.add(item);
            }
        }

        // removeList stays null when nothing matches, so super.remove is not called; several
        // entries for one record are all removed.
        if (removeList != null) {
            for (T rmitem : removeList) {
                super.remove(rmitem);
            }
        }
    }

}
