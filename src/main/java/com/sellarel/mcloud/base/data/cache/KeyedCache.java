/*
 * Adds to the clear and flush contract a countOf query that takes a key and returns an int.
 */
package com.sellarel.mcloud.base.data.cache;

/**
 * 根据特定Key维护数据集操作的缓存接口描述。
 */
public interface KeyedCache<K, V> extends FlushableCache<V> {


    int countOf(K key);
}
