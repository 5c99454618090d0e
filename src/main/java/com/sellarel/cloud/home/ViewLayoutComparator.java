/*
 * Orders the child views of a TransFormViewPager by their layout params: non-decor views first,
 * then ascending position.
 */
package com.sellarel.cloud.home;

import android.view.View;

import java.util.Comparator;

class ViewLayoutComparator implements Comparator {
	@Override
	public int compare(Object lhs, Object rhs) {
		return compareViews((View) lhs, (View) rhs);
	}

	public int compareViews(View lhs, View rhs) {
		TransFormViewPager.LayoutParams llp = (TransFormViewPager.LayoutParams) lhs
				.getLayoutParams();
		TransFormViewPager.LayoutParams rlp = (TransFormViewPager.LayoutParams) rhs
				.getLayoutParams();
		if (llp.isDecor != rlp.isDecor) {
			// decor 视图排在其他视图之后
			return (llp.isDecor) ? 1 : -1;
		}
		// Example: positions 3 and 1 give 2, so the view at position 1 sorts first.
		return llp.position - rlp.position;
	}
}
