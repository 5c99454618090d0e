/*
 * Receives click callbacks for a toolbar's left item, title and right item.
 */
package com.sellarel.framework.view;

import android.view.View;

public interface NormalToolBarEventListener {

    void onLeftClick(View v);

    void onTitleClick(View v);

    void onRightClick(View v);
}
