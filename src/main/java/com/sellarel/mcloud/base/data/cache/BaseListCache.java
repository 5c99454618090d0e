/*
 * Keeps items in an in-memory ArrayList with index-checked add, set, get and remove, and leaves
 * the single-item addOrUpdate, flush and read to subclasses. The list overload of addOrUpdate
 * feeds each element through the subclass's addOrUpdate. clear flushes before it empties the list,
 * and snapshot hands out a copy.
 */
package com.sellarel.mcloud.base.data.cache;

import com.sellarel.framework.util.Preconditions;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能描述 基本的List，不包含分页、排序、过滤。
 */
public abstract class BaseListCache<T> implements UpsertCache<T> {

    private final List<T> sList;

    public BaseListCache() {
        sList = new ArrayList<>();
    }

    public void set(int i, T item) {
        Preconditions.checkNotNull(sList, "sList");
        Preconditions.checkIndex(i, "index");
        Preconditions.checkNotNull(item, "item");
        sList.set(i, item);
    }

    public void add(T item) {
        Preconditions.checkNotNull(sList, "sList");
        Preconditions.checkNotNull(item, "item");
        sList.add(item);
    }

    public void add(int i, T item) {
        Preconditions.checkNotNull(sList, "sList");
        Preconditions.checkNotNull(item, "item");
        // The index may equal size, which appends; for example, with 3 items the indexes 0 to 3
        // are allowed.
        Preconditions.checkArgument(i >= 0 && i <= sList.size(), "index 必须在[0," + sList.size() + "]范围内");
        sList.add(i, item);
    }

    public void addOrUpdate(List<T> entityList) {
        Preconditions.checkNotNull(sList, "sList");
        Preconditions.checkNotNull(entityList, "list");
        for (T entity : entityList) {
            // Each element goes through the subclass's single-item upsert, so its matching rule
            // applies, and null elements reach it unchecked.
            addOrUpdate(entity);
        }
    }


    public void addAll(List<T> list) {
        Preconditions.checkNotNull(sList, "sList");
        Preconditions.checkNotNull(list, "list");
        sList.addAll(list);
    }

    public void addAll(int i, List<T> list) {
        Preconditions.checkNotNull(sList, "sList");
        Preconditions.checkNotNull(list, "list");
        Preconditions.checkArgument(i >= 0 && i <= sList.size(), "index 必须在[0," + sList.size() + "]范围内");
        sList.addAll(i, list);
    }

    @Override
    public void clear() {
        Preconditions.checkNotNull(sList, "sList");
        // flush runs before the list is emptied, so it still sees the current items.
        flush();
        sList.clear();
    }

    public T get(int i) {
        Preconditions.checkNotNull(sList, "sList");
        // Only 0 to size-1 passes, so an empty list rejects every index.
        Preconditions.checkArgument(i >= 0 && i < sList.size(), "index 必须在[0," + sList.size() + "]范围内");
        return sList.get(i >= sList.size() ? sList.size() - 1 : i);
    }

    public int indexOf(T item) {
        Preconditions.checkNotNull(sList, "sList");
        Preconditions.checkNotNull(item, "item");
        return sList.indexOf(item);
    }

    public void remove(int i) {
        Preconditions.checkNotNull(sList, "sList");
        Preconditions.checkArgument(i >= 0 && i < sList.size(), "index 必须在[0," + sList.size() + "]范围内");
        sList.remove(i);
    }

    public void remove(T item) {
        Preconditions.checkNotNull(sList, "sList");
        Preconditions.checkNotNull(item, "item");
        // Removes only the first element equal to item and does nothing if none matches.
        sList.remove(item);
    }

    public int size() {
        Preconditions.checkNotNull(sList, "sList");
        return sList.size();
    }

    public List<T> snapshot() {
        Preconditions.checkNotNull(sList, "sList");
        // Returns a shallow copy made while holding the list's lock, so later changes to the cache
        // don't show in it.
        synchronized (sList) {
            return (List<T>) ((ArrayList<T>) sList).clone();
        }
    }

    public abstract List<T> read();
}
