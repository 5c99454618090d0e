package com.sellarel.cloud.home;

/**
 * Values of the layout_collapseMode attribute read by HomeCollapsingLayout.LayoutParams: a pinned
 * child stays at the top while the header collapses, a parallax child moves at a fraction of the
 * scroll.
 */
final class CollapseMode {

    static final int COLLAPSE_MODE_PIN = 1;

    static final int COLLAPSE_MODE_PARALLAX = 2;

    private CollapseMode() {
    }
}
