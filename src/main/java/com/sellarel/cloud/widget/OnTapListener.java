/*
 * Tap callback; HorizontalPageLinearLayout passes itself as the view.
 */
package com.sellarel.cloud.widget;

import android.view.View;

public interface OnTapListener {

    void onTap(View view);
}
