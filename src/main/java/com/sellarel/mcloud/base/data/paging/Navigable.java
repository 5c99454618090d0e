package com.sellarel.mcloud.base.data.paging;

/**
 * Keys that can step one position either way. PageWindow uses this to shift its bounds.
 */
public interface Navigable<T> extends Comparable<T> {
    /**
     * @return the previous element, e.g. we have two elements 1 and 3. previous of
     * 3 is 2(3 minus 1);
     */
    T previous();

    /**
     * @return the next element, e.g. we have two elements 1 and 3. next of
     * 1 is 2(1 plus 1);
     */
    T next();
}
