package com.sellarel.component.viewpager;

/**
 * A pager adapter that gives each page an icon for its tab.
 */
public interface PageIconProvider {

	int getPageIconResId(int position);
}
