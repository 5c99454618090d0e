/*
 * LRU cache of PorterDuffColorFilter objects keyed by a (color, mode) pair, so filters with equal
 * settings can be reused. The pair is folded into one int key with a 31-multiplier hash.
 */
package com.sellarel.component;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.util.LruCache;

class ColorFilterCache extends LruCache<Integer, PorterDuffColorFilter> {
    public ColorFilterCache(int maxSize) {
        super(maxSize);
    }

    PorterDuffColorFilter getFilter(int color, PorterDuff.Mode mode) {
        return this.get(Integer.valueOf(createKey(color, mode)));
    }

    PorterDuffColorFilter putFilter(int color, PorterDuff.Mode mode, PorterDuffColorFilter filter) {
        return this.put(Integer.valueOf(createKey(color, mode)), filter);
    }

    /**
     * The key is (31·1 + color)·31 + mode.hashCode() in wrapping int arithmetic. For color 0 this
     * is 961 + mode.hashCode().
     */
    private static int createKey(int color, PorterDuff.Mode mode) {
        byte hashCode = 1;
        int key = (31 * hashCode + color) * 31 + mode.hashCode();
        return key;
    }
}
