package com.sellarel.cloud.comp.widget;

/**
 * 提供了选定年月、日后的跳转方法。
 * 
 *
 */
public interface NavigationListener {

	/**
	 * 向前
	 */
	void onPrevious();

	/**
	 * 向后
	 */
	void onNext();

}
