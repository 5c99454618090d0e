package com.sellarel.mcloud.base.data.paging;

import java.io.Serializable;

/**
 * A window over ordered keys. prev and next bound the range, and offset and limit set the load
 * size.
 */
public class PageWindow<T extends Navigable<T>> implements Serializable {

    private int offset = 0;
    /**
     * Loads 8 items by default, and reset() restores this value.
     */
    private int limit = 8; // default showing 8 items in each load
    private T prev = null;
    private T next = null;

    public PageWindow() {
        super();
    }

    public PageWindow(int offset, int limit, T prev, T next) {
        super();
        this.offset = offset;
        this.limit = limit;
        this.prev = prev;
        this.next = next;
    }

    /**
     * Keeps only an upper bound one step below the current prev, so the window moves to earlier
     * keys. Offset and limit carry over.
     */
    public PageWindow<T> backwardWindow() {
        T prevOfprev = prev != null ? prev.previous() : null;
        return new PageWindow<T>(offset, limit, null, prevOfprev);
    }

    /**
     * @return the next
     */
    public T getNext() {
        return next;
    }

    /**
     * @return the prev
     */
    public T getPrev() {
        return prev;
    }

    /**
     * @return the offset
     */
    public int getOffset() {
        return offset;
    }

    /**
     * The number of the page the window starts at (offset / limit), from 0.
     */
    public int getPage() {
        return limit <= 0 ? 0 : offset / limit;
    }

    /**
     * @return the limit
     */
    public int getLimit() {
        return limit;
    }

    /**
     * Mirrors backwardWindow, with a lower bound one step past next and no upper bound.
     */
    public PageWindow<T> forwardWindow() {
        T nextOfNext = next != null ? next.next() : null;
        return new PageWindow<T>(offset, limit, nextOfNext, null);
    }

    /**
     * @param next the next to set
     */
    public void setNext(T next) {
        this.next = next;
    }

    /**
     * @param prev the prev to set
     */
    public void setPrev(T prev) {
        this.prev = prev;
    }

    /**
     * @param limit the limit to set
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * 重置分页信息;
     */
    public void reset() {
        this.offset = 0;
        this.prev = null;
        this.next = null;
        this.limit = 8;
    }

}
