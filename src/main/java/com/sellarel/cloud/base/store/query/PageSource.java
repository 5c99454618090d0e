package com.sellarel.cloud.base.store.query;

import java.util.List;

/**
 * 列表分页的来源获取
 */
public interface PageSource<T> {

    /**
     * 获取此分页来源的源头
     */
    List<T> getSource(int index);

}
