/*
 * Maps a value to the key GroupedIndex groups it under.
 */
package com.sellarel.cloud.contact.sort;

public interface KeyExtractor<K, V> {
    K extractKey(V value);
}
