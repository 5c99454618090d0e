package com.sellarel.mcloud.base.data.cache;

/**
 * 数据缓存接口；
 */
public interface FlushableCache<T> {


    /**
     * 清除所有数据。
     */
    void clear();


    /**
     * 立即刷新数据。
     */
    void flush();

}
