package com.sellarel.component.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮适配器接口
 */
public interface WheelAdapter {

    /**
     * Valid item indexes run from 0 to this count minus one. The adapters shown return null
     * outside that range.
     */
    int getItemsCount();

    // Get a view for the item at index
    View getItemView(int index, View cachedView, ViewGroup parent);

    //填充数据为空时使用
    View getEmptyItem(View convertView, ViewGroup parent);

    // Register a DataSet observer
    void registerDataSetObserver(DataSetObserver observer);

    // Unregister a DataSet observer
    void unregisterDataSetObserver(DataSetObserver observer);

}
