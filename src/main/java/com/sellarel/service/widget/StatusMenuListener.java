package com.sellarel.service.widget;

import android.view.View;

/**
 * Told which cell of a StatusMenu was tapped.
 */
public interface StatusMenuListener {

    void onMenuClick(View view, PriceUrlBuilder item);
}
