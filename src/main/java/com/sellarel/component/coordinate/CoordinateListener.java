package com.sellarel.component.coordinate;

/**
 * A screen that follows the collapsing of its app bar.
 */
public interface CoordinateListener extends OnOffsetChangedListener {
}
