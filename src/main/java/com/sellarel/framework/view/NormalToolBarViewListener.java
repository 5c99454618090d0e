/*
 * Supplies a toolbar's title plus the text and drawable for its left and right items.
 */
package com.sellarel.framework.view;

import android.graphics.drawable.Drawable;

public interface NormalToolBarViewListener {
    String getTitle();

    String getLeftText();

    Drawable getLeftDrawable();

    String getRightText();

    Drawable getRightDrawable();
}
