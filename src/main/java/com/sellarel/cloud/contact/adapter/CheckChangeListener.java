/*
 * Callback that reports a new marked state as one boolean.
 */
package com.sellarel.cloud.contact.adapter;

public interface CheckChangeListener {
    void onCheckedChanged(boolean isMarked);
}
