package com.sellarel.profile.base;

/**
 * 日期项，value为"yyyy-MM-dd"。
 */
public class DateItem extends FormItem {
}
