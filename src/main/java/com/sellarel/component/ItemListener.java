package com.sellarel.component;

/**
 * Told which item of a list was tapped.
 */
public interface ItemListener<T> {

	void onItemClick(T item);
}
