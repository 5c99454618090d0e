/*
 * Maps keys to lists of values and keeps a separate key list that fixes section order: section i
 * is keyAt(i) and its items are groupAt(i). add derives a value's key with the KeyExtractor, while
 * put sets a whole group at once. Only put and setKeyComparator sort the keys, so add leaves keys
 * in first-seen order.
 */
package com.sellarel.cloud.contact.sort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class GroupedIndex<K, V> {
    private HashMap<K, List<V>> groups;
    private List<K> keys;
    private KeyExtractor<K, V> keyFunction;
    private Comparator<K> keyComparator;

    public GroupedIndex(KeyExtractor<K, V> keyFunction) {
        super();
        keys = new ArrayList<>();
        groups = new HashMap<>();
        this.keyFunction = keyFunction;
    }

    public K keyOf(V person) {
        return keyFunction.extractKey(person);
    }

    /**
     * An existing key keeps its place and only has its list replaced. A new key is appended, and
     * the whole key list is re-sorted if a comparator is set.
     */
    public void put(K key, List<V> values) {
        if (keys.contains(key)) {
            // update values
        } else {
            keys.add(key);
            if (keyComparator != null) {
                Collections.sort(keys, keyComparator);
            }
        }
        groups.put(key, values);
    }

    public void setKeyComparator(Comparator<K> comparator) {
        keyComparator = comparator;
        // Sorts immediately. With a null comparator, Collections.sort uses natural ordering, which
        // requires Comparable keys.
        Collections.sort(keys, keyComparator);
    }

    // For section labels
    public K keyAt(int i) {
        return keys.get(i);
    }

    // For section items
    public List<V> groupAt(int i) {
        K key = keyAt(i);
        return groups.get(key);
    }

    /**
     * Throws IndexOutOfBoundsException for a section or position outside the current lists.
     */
    public V itemAt(int section, int position) {
        return groupAt(section).get(position);
    }

    public List<K> getKeys() {
        return keys;
    }

    public int size() {
        return keys.size();
    }

    public void clear() {
        groups.clear();
        keys.clear();
    }

    /**
     * make a group map.
     */
    public boolean add(V v) {


        // The first value for a key creates its list and appends the key. Later values join that
        // list in arrival order.
        K k = keyOf(v);

        if (!groups.containsKey(k)) {
            List<V> vSet = new ArrayList<>();
            vSet.add(v);

            keys.add(k);
            groups.put(k, vSet);
        } else {
            List<V> vSet = groups.get(k);
            vSet.add(v);
        }


        return false;
    }

    public int indexOf(K k) {
        return keys.indexOf(k);
    }

}
