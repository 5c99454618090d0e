/*
 * Called by HorizontalPageLinearLayout when a rightward swipe is released.
 */
package com.sellarel.cloud.widget;

public interface OnPreviousListener {

    public void previous();

}
