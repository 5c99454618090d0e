package com.sellarel.mcloud.store;

import com.sellarel.mcloud.base.data.bean.BaseIdDatabaseObject;
import com.sellarel.mcloud.base.data.paging.Navigable;
import com.sellarel.mcloud.base.data.paging.PageWindow;
import com.sellarel.mcloud.sync.DataCache;

import java.util.List;

/**
 * 可按页（PageWindow）从数据库读取的记录缓存。
 */
public abstract class PagingDataStore<K, T extends BaseIdDatabaseObject, S extends Navigable<S>> extends DataCache<K, T> {

	/**
	 * 从数据库读取键为key、落在window中的记录。
	 */
	public abstract List<T> read(K key, PageWindow<S> window);

}
