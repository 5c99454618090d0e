package com.sellarel.cloud.base.store.query;

import java.util.List;

public interface ListPacker<T, S> {

    /**
     * Turns one page of items into a single result of type S.
     */
    S packAdd(List<T> page);

    /**
     * Turns items to delete into a single result of type S.
     */
    S packDelete(List<T> page);

}
