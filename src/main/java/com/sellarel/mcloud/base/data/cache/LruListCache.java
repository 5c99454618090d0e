/*
 * Groups values into lists keyed by K inside an Android LruCache, which creates a group on first
 * access and drops the least recently used groups once it is over capacity; subclasses supply
 * flush and countOf.
 */
package com.sellarel.mcloud.base.data.cache;

import android.support.v4.util.LruCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @功能描述 按key分组的LRU列表缓存。
 */
public abstract class LruListCache<K, V> implements KeyedCache<K, V> {


    /**
     * Read only by the constructor; because LruCache counts each entry as one by default, this
     * caps the number of key groups at 24, not the number of values.
     */
    private int maxSize = 24;
    /**
     * 按key分组存储object list；
     */
    protected final LruCache<K, List<V>> cache;

    public LruListCache() {
        this.cache = new LruCache<>(this.maxSize);
    }

    /**
     * Returns the cached list itself, so adding to it fills the group; each get also marks the key
     * as recently used.
     */
    public List<V> valuesFor(K key) {
        if (cache.get(key) == null) {
            cache.put(key, new ArrayList<V>());
        }

        return cache.get(key);
    }

    @Override
    public void clear() {
        cache.evictAll();
    }

    public List<V> allValues() {
        synchronized (cache) {
            List<V> result = new ArrayList<V>();
            // snapshot copies the entries, so the loop doesn't walk the live map.
            for (Map.Entry<K, List<V>> entry : cache.snapshot().entrySet()) {
                if ((entry != null) && (entry.getValue() != null)) {
                    result.addAll(entry.getValue());
                }
            }

            return result;
        }
    }


}
