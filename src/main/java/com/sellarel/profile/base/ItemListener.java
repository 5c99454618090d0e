/*
 * Gives an item read access to every item of its questionnaire.
 */
package com.sellarel.profile.base;

import java.util.List;

/**
 * 让一项查看同一问卷中的其他项（显示条件要用到）。
 */
public interface ItemListener {

	List<FormItem> getItems();
}
