/*
 * Keeps a SettingCollapsingLayout in step with app bar scrolling: it stores the offset, feeds a
 * collapse fraction to the layout's collapsing helper, and gives the app bar its target elevation
 * only when fully collapsed.
 */
package com.sellarel.cloud.home;

import android.support.v4.view.ViewCompat;

import com.sellarel.component.coordinate.AppBarLayout;
import com.sellarel.component.coordinate.OnOffsetChangedListener;

class AppBarOffsetListener implements OnOffsetChangedListener {

	final SettingCollapsingLayout layout;

	AppBarOffsetListener(SettingCollapsingLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
		// The parameter layout is the AppBarLayout, while this.layout is the
		// SettingCollapsingLayout whose height sets the fraction.
		this.layout.scrollOffset = verticalOffset;

		final int insetTop = this.layout.lastInsets != null ? this.layout.lastInsets
				.getSystemWindowInsetTop() : 0;

		final int scrollRange = layout.getTotalScrollRange();
		int heightWithScroll = (this.layout.getHeight() - ViewCompat
				.getMinimumHeight(this.layout));
		int t = heightWithScroll - insetTop;

		int abs = Math.abs(verticalOffset);
		// Example: height 600, minimum height 200 and top inset 50 give t = 350, so an offset of
		// -175 gives a fraction of 0.5.
		float collapsingRatio = abs / (float) t;
		this.layout.collapsingHelper.setExpansionFraction(collapsingRatio);

		if (Math.abs(verticalOffset) == scrollRange) {
			// If we have some scrolling range, and we're currently collapsed
			// then update the shadow
			ViewCompat.setElevation(layout, layout.getTargetElevation());
		} else {
			ViewCompat.setElevation(layout, 0f);
		}

		this.layout.setCollapsed(false);
	}
}
