package com.sellarel.mcloud.base.data.paging;

/**
 * @功能描述 分页标志类型定义；
 */
public class PageKey implements Navigable<PageKey> {
    /**
     * Boxed, and left null by the no-arg constructor.
     */
    private Long value;

    @Override
    public int compareTo(PageKey other) {
        return compareValue(other);
    }

    public PageKey() {
    }

    public PageKey(long value) {
        this.value = value;
    }

    public int compareValue(PageKey other) {
        // A null other sorts before this key.
        if (other == null) {
            return 1;
        }
        return value.compareTo(other.value);
    }

    /**
     * @return the value
     */
    public long getValue() {
        return value;
    }

    public static long maxValue() {
        return Long.MAX_VALUE;
    }

    public static long minValue() {
        return 0;
    }

    /**
     * @return value of window's next if <code>page</code> and its next are not null,
     * PageKey.maxValue() otherwise.
     */
    public static long upperBound(PageWindow<PageKey> page) {
        // A missing window or next means no upper limit, e.g. a null window gives Long.MAX_VALUE.
        return (page == null) || (page.getNext() == null) ? PageKey.maxValue() : page.getNext().getValue();
    }

    /**
     * @return value of window's prev if <code>prev</code> and its prev are not null,
     * minValue() otherwise.
     */
    public static long lowerBound(PageWindow<PageKey> prev) {
        // A missing window or prev falls back to minValue(), which is 0.
        return (prev == null) || (prev.getPrev() == null) ? PageKey.minValue() : prev.getPrev().getValue();
    }

    @Override
    public PageKey next() {
        // Capped below maxValue(), e.g. the next of MAX_VALUE - 1 stays MAX_VALUE - 1.
        return new PageKey(Math.min(Long.MAX_VALUE - 1, value + 1));
    }

    @Override
    public PageKey previous() {
        // Never goes below minValue(), so the previous of 0 is 0.
        return new PageKey(Math.max(0, value - 1));
    }
}
