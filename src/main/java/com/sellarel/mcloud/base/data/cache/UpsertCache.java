/*
 * Adds to the clear and flush contract a single-item addOrUpdate, which BaseListCache's list
 * overload calls for each element.
 */
package com.sellarel.mcloud.base.data.cache;

/**
 * 支持新增或更新元素的缓存接口。
 */
public interface UpsertCache<T> extends FlushableCache<T> {

    void addOrUpdate(T item);
}
