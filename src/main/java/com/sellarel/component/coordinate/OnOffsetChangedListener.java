package com.sellarel.component.coordinate;

/**
 * Told each time an AppBarLayout's vertical offset changes: 0 when fully expanded, down to minus
 * its total scroll range when fully collapsed.
 */
public interface OnOffsetChangedListener {

	void onOffsetChanged(AppBarLayout layout, int verticalOffset);
}
