/*
 * Called by HorizontalPageLinearLayout when a leftward swipe is released.
 */
package com.sellarel.cloud.widget;

public interface OnNextListener {

    void next();

}
