/*
 * Callback that reports whether an item is now selected.
 */
package com.sellarel.cloud.contact.adapter;

/**
 * 选择
 */
public interface SelectionChangeListener {
    void onSelectionChanged(boolean selected);
}
