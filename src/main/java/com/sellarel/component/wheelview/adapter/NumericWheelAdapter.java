package com.sellarel.component.wheelview.adapter;

import android.content.Context;

/**
 * 数值滚轮适配器
 */
public class NumericWheelAdapter extends TextWheelAdapter {

    // Values
    private int minValue;
    /**
     * Both bounds are inclusive. For example, min 1 and max 12 give 12 items. If maxValue is below
     * minValue the count is zero or negative, so getItemText returns null for every index.
     */
    private int maxValue;

    // format
    private String format;

    /**
     * 构造函数 0-9
     *
     * @param context the current context
     */
    public NumericWheelAdapter(Context context) {
        this(context, 0, 9);
    }

    /**
     * 构造函数 minValue-maxValue
     *
     * @param context  the current context
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     */
    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    /**
     * 构造函数 minValue-maxValue
     *
     * @param context  the current context
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     * @param format   the format string
     */
    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);

        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;
            // A format such as "%02d" renders value 5 as "05". Without a format the plain decimal
            // string is used.
            return format != null ? String.format(format, value) : Integer.toString(value);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }
}
