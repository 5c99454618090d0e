package com.sellarel.component;

/**
 * Told which item of a list was tapped.
 */
public interface ItemListener<T> {

	void onItemClick(T item);

	/**
	 * The item's detail was tapped; nothing by default.
	 */
	default void onDetailClick(T item) {
	}

	/**
	 * The item's count was tapped; nothing by default.
	 */
	default void onCountClick(T item) {
	}
}
