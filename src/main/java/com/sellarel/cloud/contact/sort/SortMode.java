/*
 * Mode for the index bar: ALL shows the full label set, and any other mode shows only the letters
 * and #.
 */
package com.sellarel.cloud.contact.sort;

public enum SortMode {
    ALL,
    ONLINE,;
}
