package com.sellarel.component.viewpager;

/**
 * How an AnimViewPager moves pages while swiping.
 */
public enum TransitionEffect {
	Standard, Tablet
}
