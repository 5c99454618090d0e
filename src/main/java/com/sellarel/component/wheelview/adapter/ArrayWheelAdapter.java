/*
 * Adapter for a wheel that shows one row per array element. A CharSequence element is shown as it
 * is, and any other element through toString().
 */
package com.sellarel.component.wheelview.adapter;

import android.content.Context;

/**
 * 字符滚轮适配器
 */
public class ArrayWheelAdapter<T> extends TextWheelAdapter {

    // Text values
    private T values[];

    /**
     * 构造函数
     *
     * @param context the current context
     * @param items   the items
     */
    public ArrayWheelAdapter(Context context, T items[]) {
        // The one-argument super constructor selects EMPTY_ITEM_RESOURCE, so each row is a plain
        // TextView styled by configureTextView.
        super(context);

        this.values = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < values.length) {
            T value = values[index];
            return value instanceof CharSequence ? (CharSequence) value
                    : value.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return values.length;
    }

}
