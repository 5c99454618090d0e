package com.sellarel.cloud.home;

import android.view.View;

/**
 * Receives the layout itself as carouselView, with a 1-based index from MomChangePageListener.
 */
public interface OnChangeListener {

	/**
	 * When the content of the ViewPager is changed, this method will be called.
	 * 
	 * @param carouselView
	 *            The content view set in ViewPager.
	 * @param newIndex
	 *            The index of the newly-selected item.
	 */
	void onChange(View carouselView, int newIndex);

}
