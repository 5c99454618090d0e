/*
 * Base for wheel adapters that keeps the DataSetObservers registered with it. The list is created
 * lazily. getEmptyItem supplies no view by default.
 */
package com.sellarel.component.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮基类适配器
 */
public abstract class ObservableWheelAdapter implements WheelAdapter {
    /**
     * DataSet观察者
     **/
    private List<DataSetObserver> observers;

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (observers == null) {
            // Created on the first registration, so an adapter nobody observes holds no list.
            observers = new LinkedList<DataSetObserver>();
        }
        // Duplicates are kept; LinkedList.remove drops only the first matching entry.
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Unregistering before any registration is a no-op.
        if (observers != null) {
            observers.remove(observer);
        }
    }

}
